// Stand-in for androidx Insets: wraps Android's own.
package androidx.core.graphics;

public final class Insets {
    public final android.graphics.Insets platform;

    private Insets(android.graphics.Insets platform) {
        this.platform = platform;
    }

    /**
     * Zeros make a new object, not androidx's NONE.
     */
    public static Insets of(int left, int top, int right, int bottom) {
        return new Insets(android.graphics.Insets.of(left, top, right, bottom));
    }
}
