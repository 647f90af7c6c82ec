package io.github.telrotra.bulkmine;

/**
 * RGB colour constants shared across the mod.
 *
 * <p>{@link #opaque(int)} adds the full-alpha byte where an ARGB value is needed.
 */
public final class Colours {
    public static final int ON = 0x55ff55;       // ChatFormatting.GREEN
    public static final int OFF = 0xaaaaaa;      // ChatFormatting.GRAY
    public static final int ALERT = 0xff5555;    // ChatFormatting.RED

    private Colours() {
    }

    /**
     * Forces alpha to 0xff, e.g. opaque(ON) gives 0xff55ff55.
     */
    public static int opaque(int rgb) {
        return 0xff000000 | rgb;
    }
}
