package it.dralefen.sdk.internal;

/**
 * The drawer's state as the bottom sheet states: expanded 3, collapsed 4, hidden 5.
 */
interface DralefenDrawerController {
    int getDrawerState();

    void setDrawerState(int state);

    void resetDrawer();
}
