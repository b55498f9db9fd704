// Stand-in for androidx MenuProvider.
package androidx.core.view;

import androidx.appcompat.view.menu.MenuBuilder;

public interface MenuProvider {
    /**
     * androidx also requires onCreateMenu and onMenuItemSelected.
     */
    void onPrepareMenu(MenuBuilder menu);
}
