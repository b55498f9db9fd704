// Stand-in for androidx ActionMenuView.
package androidx.appcompat.widget;

public class ActionMenuView {
    public ActionMenuPresenter mPresenter;
}
