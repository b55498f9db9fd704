// Stand-in for androidx WindowInsetsCompat: wraps Android's insets.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    private final WindowInsets mInsets;

    private WindowInsetsCompat(WindowInsets insets) {
        mInsets = insets;
    }

    /**
     * The view is ignored; androidx uses an attached view to record root insets.
     */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        return new WindowInsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return mInsets;
    }

    public int getSystemWindowInsetLeft() {
        return mInsets.getSystemWindowInsetLeft();
    }

    public int getSystemWindowInsetTop() {
        return mInsets.getSystemWindowInsetTop();
    }

    public int getSystemWindowInsetRight() {
        return mInsets.getSystemWindowInsetRight();
    }

    public int getSystemWindowInsetBottom() {
        return mInsets.getSystemWindowInsetBottom();
    }

    public static class BuilderImpl {
        private final WindowInsets.Builder mBuilder;

        BuilderImpl(WindowInsetsCompat insets) {
            mBuilder = new WindowInsets.Builder(insets.mInsets);
        }

        public void setSystemWindowInsets(Insets insets) {
            mBuilder.setSystemWindowInsets(insets.platform);
        }

        public WindowInsetsCompat build() {
            return new WindowInsetsCompat(mBuilder.build());
        }
    }

    public static class BuilderImpl20 extends BuilderImpl {
        /**
         * Uses WindowInsets.Builder, which exists only from API 29; androidx's level-20 builder
         * does not.
         */
        public BuilderImpl20(WindowInsetsCompat insets) {
            super(insets);
        }
    }

    public static class BuilderImpl29 extends BuilderImpl {
        public BuilderImpl29(WindowInsetsCompat insets) {
            super(insets);
        }
    }

    public static class BuilderImpl30 extends BuilderImpl29 {
        public BuilderImpl30(WindowInsetsCompat insets) {
            super(insets);
        }
    }
}
