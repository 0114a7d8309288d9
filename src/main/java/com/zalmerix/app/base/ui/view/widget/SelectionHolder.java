/*
 * Holds only the selection mode enum, which has a single value and a multiple value and is passed
 * to setSelectionMode.
 */
package com.zalmerix.app.base.ui.view.widget;

public class SelectionHolder {
    public enum SelectionMode {
        Single, Multiple
    }
}
