package it.dralefen.sdk;

/** What the left of the SDK screens' header shows. */
public enum DralefenHeaderStyleLeft {
    BACK_BUTTON,
    HIDDEN
}
