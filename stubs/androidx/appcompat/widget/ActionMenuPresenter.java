// Stand-in for androidx ActionMenuPresenter: whether the overflow menu shows.
package androidx.appcompat.widget;

public class ActionMenuPresenter {
    private boolean mOverflowShowing;

    /**
     * Always shows; androidx's returns whether it could.
     */
    public void showOverflowMenu() {
        mOverflowShowing = true;
    }

    public boolean isOverflowMenuShowing() {
        return mOverflowShowing;
    }
}
