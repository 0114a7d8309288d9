package it.dralefen.sdk.internal;

/**
 * Log tags. Every tag but GENERAL is "Dralefen." plus a subsystem name, so filtering on "Dralefen"
 * matches all of them.
 */
public class LogTag {

    public static final String GENERAL = "Dralefen";

    public static final String ANALYTICS = "Dralefen.Analytics";
    public static final String CAMERA = "Dralefen.Camera";
    public static final String DETECTION = "Dralefen.Detection";
    public static final String IMAGEMATCH = "Dralefen.ImageMatching";
    public static final String INITIALIZATION = "Dralefen.Initialization";
    public static final String LENS = "Dralefen.Lens";
    public static final String NET = "Dralefen.Net";
    public static final String SCANNER = "Dralefen.Scanner";
    public static final String STORAGE = "Dralefen.Storage";
    public static final String WORKFLOW = "Dralefen.Workflow";

}
