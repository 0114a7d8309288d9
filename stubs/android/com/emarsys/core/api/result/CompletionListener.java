// Stand-in for Emarsys' CompletionListener: told when a call finished, with its error or null.
package com.emarsys.core.api.result;

public interface CompletionListener {
    void onCompleted(Throwable errorCause);
}
