// Stand-in for androidx ViewCompat.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    public static class Api20Impl {
        public static WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
            return view.onApplyWindowInsets(insets);
        }
    }

    public static class Api23Impl {
        public static WindowInsetsCompat getRootWindowInsets(View view) {
            WindowInsets insets = view.getRootWindowInsets();
            // Skips the root-insets and root-bounds setup androidx adds here.
            return insets == null ? null : WindowInsetsCompat.toWindowInsetsCompat(insets, view);
        }
    }
}
