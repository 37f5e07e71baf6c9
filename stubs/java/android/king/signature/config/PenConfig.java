// Replacement of the handwriting library android.king.signature, written for this app: pen settings.
package android.king.signature.config;

import android.graphics.Color;

public class PenConfig {
    public static final int THEME_COLOR = 0xFF3F51B5;
    public static final int[] PAINT_COLORS = {Color.BLACK, 0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA};
    /** Eraser width in dp. */
    public static final int ERASER_SIZE = 20;
}
