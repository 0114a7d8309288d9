package it.dralefen.sdk.internal;

import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.internal.config.Config;

/**
 * Reports the outcome of initialization: the loaded Config on success, or a DralefenError on failure.
 */
interface InitializationListener {

    /**
     * Will be invoked when the initialization is
     * completed with success.
     * @param config
     */
    void onDralefenInitialized(Config config);

    /**
     * Will be invoked when the initialization is failed.
     * @param error
     */
    void onDralefenInitializationFailed(DralefenError error);
}
