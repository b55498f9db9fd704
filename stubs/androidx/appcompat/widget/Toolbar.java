// Stand-in for androidx Toolbar: its menu view, menu host and callback.
package androidx.appcompat.widget;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuHostHelper;

public class Toolbar {
    public ActionMenuView mMenuView = new ActionMenuView();
    public final MenuHostHelper mMenuHostHelper = new MenuHostHelper();
    public MenuBuilder.Callback mMenuBuilderCallback;
}
