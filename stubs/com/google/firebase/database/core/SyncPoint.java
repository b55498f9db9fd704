// Stand-in for Firebase's SyncPoint: the views open at one location.
package com.google.firebase.database.core;

import com.google.firebase.database.core.view.View;

import java.util.ArrayList;
import java.util.List;

public class SyncPoint {
    public final List<View> views = new ArrayList<>();

    public boolean hasCompleteView() {
        return getCompleteView() != null;
    }

    /** The view whose query loads all data at this location, if any. */
    public View getCompleteView() {
        for (View view : views) {
            if (view.getQuery().loadsAllData()) {
                return view;
            }
        }
        return null;
    }

    /** The views whose queries filter the data. */
    public List<View> getQueryViews() {
        List<View> queryViews = new ArrayList<>();
        for (View view : views) {
            if (!view.getQuery().loadsAllData()) {
                queryViews.add(view);
            }
        }
        return queryViews;
    }
}
