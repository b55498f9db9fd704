// Stand-in for androidx MenuBuilder: a menu and the callback told of its events.
package androidx.appcompat.view.menu;

import android.view.MenuItem;

public class MenuBuilder {
    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

        void onMenuModeChange(MenuBuilder menu);
    }
}
