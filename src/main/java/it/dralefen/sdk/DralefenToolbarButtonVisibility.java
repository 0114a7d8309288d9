package it.dralefen.sdk;

/** Whether a toolbar button (history, gallery) is shown. */
public enum DralefenToolbarButtonVisibility {
    VISIBLE,
    HIDDEN
}
