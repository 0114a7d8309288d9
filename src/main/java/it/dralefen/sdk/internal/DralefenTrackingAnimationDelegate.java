package it.dralefen.sdk.internal;

/** Animates what a lens tracks in the camera picture; handed from the lens view to its lens controller. */
public interface DralefenTrackingAnimationDelegate {
}
