// Stand-in for the EvdeNor push manager's result receiver: passes an API request's outcome to its listener.
package com.evdenor.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** A result code from 200 to 299 is a success with the extra "response"; any other a failure with "error". */
class PIOAPIResultReceiver extends ResultReceiver {
    private PIOAPICompletionListener listener;

    PIOAPIResultReceiver(Handler handler) {
        super(handler);
    }

    void registerPIOCompletionListener(PIOAPICompletionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener == null) return;
        if (resultCode >= 200 && resultCode < 300) {
            listener.onSuccess(resultData.getString("response"));
        } else {
            listener.onFailure(resultData.getString("error"));
        }
    }
}
