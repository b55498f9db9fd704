// Stand-in for androidx ViewUtils: View's hidden method, by reflection.
package androidx.appcompat.widget;

import android.graphics.Rect;
import android.view.View;

import java.lang.reflect.Method;

public class ViewUtils {
    public static Method sComputeFitSystemWindowsMethod;

    static {
        // A missing method is ignored without androidx's debug log line.
        try {
            sComputeFitSystemWindowsMethod =
                    View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
            sComputeFitSystemWindowsMethod.setAccessible(true);
        } catch (NoSuchMethodException ignored) {
        }
    }
}
