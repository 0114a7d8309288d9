package it.dralefen.sdk.internal;

public class DralefenModeUtil {
    public static boolean DRALEFEN_IS_LITE = true;

    public static boolean isValidLens(String lens) {
        // Only the "dralefen.2D" lens is rejected in lite mode. A null lens throws only in that mode.
        return !DRALEFEN_IS_LITE || !lens.equals("dralefen.2D");
    }
}
