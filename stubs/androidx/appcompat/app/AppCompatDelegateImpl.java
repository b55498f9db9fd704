// Stand-in for androidx AppCompatDelegateImpl: the window decor state.
package androidx.appcompat.app;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class AppCompatDelegateImpl {
    public final Context mContext;
    public View mActionModeView;
    public ViewGroup mSubDecor;
    public View mStatusGuard;
    public boolean mOverlayActionMode;
    public Rect mTempRect1;
    public Rect mTempRect2;

    /**
     * Only a context; androidx's constructors also need a callback.
     */
    public AppCompatDelegateImpl(Context context) {
        mContext = context;
    }
}
