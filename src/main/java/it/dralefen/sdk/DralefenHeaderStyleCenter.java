package it.dralefen.sdk;

/** What the middle of the SDK screens' header shows. */
public enum DralefenHeaderStyleCenter {
    TITLE,
    HIDDEN
}
