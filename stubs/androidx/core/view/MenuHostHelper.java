// Stand-in for androidx MenuHostHelper.
package androidx.core.view;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No constructor callback, unlike androidx's Runnable.
 */
public class MenuHostHelper {
    public final CopyOnWriteArrayList<MenuProvider> mMenuProviders = new CopyOnWriteArrayList<>();
}
