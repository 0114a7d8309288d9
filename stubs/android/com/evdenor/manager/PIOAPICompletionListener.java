// Stand-in for the EvdeNor push manager's API completion listener: the answer to one API request.
package com.evdenor.manager;

interface PIOAPICompletionListener {
    void onSuccess(String response);

    void onFailure(String error);
}
