package it.dralefen.sdk.internal.lens;

/** Shows the user what a lens's local detectors found; handed from the lens view to its lens controller. */
public interface LocalDetectorNotificationController {
}
