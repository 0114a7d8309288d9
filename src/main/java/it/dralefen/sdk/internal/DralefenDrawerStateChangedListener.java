package it.dralefen.sdk.internal;

/**
 * Told when the drawer settles open (expanded or collapsed, given as the state) or closed.
 */
interface DralefenDrawerStateChangedListener {
    void onDrawerOpened(DralefenDrawer drawer, int settleResult);

    void onDrawerClosed(DralefenDrawer drawer);
}
