package it.dralefen.sdk.internal;

import android.content.Context;
import android.hardware.Camera;

import it.dralefen.sdk.DralefenLensSettings;
import it.dralefen.sdk.DralefenScanner;
import it.dralefen.sdk.exception.lens.DralefenLensException;

/** Makes the camera scanner of a lens for a session. */
public interface DralefenScannerFactory {
    DralefenScanner create(DralefenSessionInternal session, Camera camera, Context context, DralefenLensSettings settings, String lensId) throws DralefenLensException;
}
