/*
 * Builds image URLs from a scheme-relative path, a scheme and query parameters. A requested width
 * is optionally scaled by the clamped screen density, then rounded to a multiple of 40 and stored
 * as the "w" parameter. toString assembles the final string, and buildQuery reads the path
 * whenever params exist, so setPath or setUrl must come first.
 */
package com.zalmerix.app.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageUrlBuilder {

    final private float density;

    private String path;

    private boolean secure = true;

    /**
     * Public and filled by the add methods; a repeated key overwrites its earlier value, and
     * HashMap iteration decides the order of parameters in the query.
     */
    public Map<String, String> params = new HashMap<>();

    public ImageUrlBuilder(Context context) {
        // Screen density is clamped to the 220-600 dpi range.
        this.density = computeDensity(context);
    }

    private float computeDensity(Context context) {
        if (context == null) {
            return 220;
        }
        return Math.min(Math.max(context.getResources().getDisplayMetrics().densityDpi, 220), 600);
    }

    public ImageUrlBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public ImageUrlBuilder setUrl(String url) {
        this.path = replaceImageFormats(url);
        return this;
    }

    private String replaceImageFormats(String url) {
        // The pattern is a regular expression applied to the whole URL, so each occurrence
        // anywhere, not only in the extension, becomes "WebP"; for example "//h/a.jpg" becomes
        // "//h/a.WebP".
        return url.replaceAll("jpeg|jpg|png", "WebP");
    }

    public static ImageUrlBuilder of(Context context) {
        return new ImageUrlBuilder(context);
    }

    public ImageUrlBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ImageUrlBuilder addFlagParam(String flag) {
        params.put(flag, flag);
        return this;
    }

    public ImageUrlBuilder setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    @Override
    public String toString() {
        String queryParams = buildQuery();
        String protocol = "http";
        if (secure) {
            protocol = "https";
        }
        return String.format("%s:%s%s", protocol, path, queryParams);
    }

    public ImageUrlBuilder withScaledWidth(int width) {
        int roundedWidth = roundToStep( scaleToDensity(width) );
        return addParam("w", Integer.toString(roundedWidth));
    }

    public ImageUrlBuilder withWidth(int width) {
        int roundedWidth = roundToStep(width);
        return addParam("w", Integer.toString(roundedWidth));
    }

    private int roundToStep(float width) {
        // Math.round picks the nearest step, with halves rounding up: 300 gives 7.5, which rounds
        // to 8 and returns 320.
        return (int)(Math.round(width / 40f) * 40);
    }

    private float scaleToDensity(int width) {
        // Width is scaled by 330 over density and never increased: at 440 dpi, 400 becomes 300,
        // while at 220 dpi the product 600 exceeds 400, so 400 is kept.
        float newWidth = (width / density * 330);
        if (newWidth > width) {
            return width;
        }
        return newWidth;
    }
    
    /**
     * Returns the query part of the URL, starting with "?" or "&", or an empty string when there are no params.
     */
    private String buildQuery() {
        StringBuilder builder = new StringBuilder("");

        if (params.isEmpty()) {
            return builder.toString();
        }
        if (!path.contains("?")) {
            builder.append("?");
        } else {
            builder.append("&");
        }

        Iterator<Map.Entry<String,String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> e = iterator.next();
            builder.append(String.format("%s=%s", e.getKey(), e.getValue()));
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    public ImageUrlBuilder removeQuery() {
        // Keeps everything before the first "?", dropping any existing query; a path without "?"
        // is unchanged.
        path = path.split("\\?")[0];
        return this;
    }

    public ImageUrlBuilder build() {
        return this;
    }
}
