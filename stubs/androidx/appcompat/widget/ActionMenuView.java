// Stand-in for androidx ActionMenuView (mPresenter is private there).
package androidx.appcompat.widget;

public class ActionMenuView {
    public ActionMenuPresenter mPresenter;
}
