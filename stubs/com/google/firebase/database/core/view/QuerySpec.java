// Stand-in for Firebase's QuerySpec: a path and its filter, null for all data.
package com.google.firebase.database.core.view;

import com.google.firebase.database.core.Path;

/**
 * Identity equality, unlike Firebase.
 */
public class QuerySpec {
    public final Path path;
    public final String filter;

    public QuerySpec(Path path, String filter) {
        this.path = path;
        this.filter = filter;
    }

    public boolean loadsAllData() {
        return filter == null;
    }
}
