package it.dralefen.sdk.internal;

/**
 * Provides access to a {@link CodeDetail_ViewRevealManager}.
 */
interface ViewRevealManagerProvider {
    /**
     * Lets callers get the reveal manager without depending on the implementing class.
     */
    CodeDetail_ViewRevealManager getViewRevealManager();
}
