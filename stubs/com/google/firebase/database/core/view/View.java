// Stand-in for Firebase's database View.
package com.google.firebase.database.core.view;

/**
 * Holds only its query, unlike Firebase's View.
 */
public class View {
    private final QuerySpec query;

    public View(QuerySpec query) {
        this.query = query;
    }

    public QuerySpec getQuery() {
        return query;
    }
}
