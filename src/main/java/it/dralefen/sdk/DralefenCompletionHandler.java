package it.dralefen.sdk;

import it.dralefen.sdk.exception.DralefenError;

/** Called once an asynchronous SDK operation ends: a null error means success. */
public interface DralefenCompletionHandler {
    void onCompletion(DralefenError error);
}
