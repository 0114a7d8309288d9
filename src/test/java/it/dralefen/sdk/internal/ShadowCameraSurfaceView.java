package it.dralefen.sdk.internal;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for Robolectric runs, whose SurfaceView holder has no surface: a holder with a
 * surface, as a device's window gives a shown SurfaceView, so a camera can preview into it.
 */
@Implements(SurfaceView.class)
public class ShadowCameraSurfaceView extends ShadowSurfaceView {

    private final Surface surface = new Surface(new SurfaceTexture(0));

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
