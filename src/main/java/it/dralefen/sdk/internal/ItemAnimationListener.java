/*
 * Notified when an item's animation finishes, and receives the holder that ran it.
 */
package it.dralefen.sdk.internal;

interface ItemAnimationListener {
    void onItemAnimationComplete(AnimationHolder item);
}
