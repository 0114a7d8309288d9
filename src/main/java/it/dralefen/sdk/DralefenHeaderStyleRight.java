package it.dralefen.sdk;

/** What the right of the SDK screens' header shows. */
public enum DralefenHeaderStyleRight {
    HELP,
    HIDDEN
}
