package it.dralefen.sdk;

/** The camera of a lens view: start and stop its preview, and zoom. */
public interface DralefenCameraControls {
    boolean start();

    void stop();

    int getZoom();

    boolean setZoom(int level);
}
