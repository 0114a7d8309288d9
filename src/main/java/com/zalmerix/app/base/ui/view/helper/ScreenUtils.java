/*
 * Reads the default display's size in pixels from a WindowManager. Each call fills a fresh Point
 * and returns only its width or height.
 */
package com.zalmerix.app.base.ui.view.helper;

import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenWidth(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.x;
    }

    public static int getScreenHeight(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.y;
    }
}
