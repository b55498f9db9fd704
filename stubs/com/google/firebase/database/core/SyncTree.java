// Stand-in for Firebase's SyncTree: the listens it hands on.
package com.google.firebase.database.core;

import com.google.firebase.database.core.view.QuerySpec;

import java.util.HashMap;
import java.util.Map;

public class SyncTree {
    public interface ListenProvider {
        void stopListening(QuerySpec query);
    }

    public final ListenProvider listenProvider;
    private final Map<QuerySpec, Long> queryToTagMap = new HashMap<>();

    public SyncTree(ListenProvider listenProvider) {
        this.listenProvider = listenProvider;
    }

    /** The query a listen is kept under; these queries have no ordering to drop, so it is the query itself. */
    public static QuerySpec queryForListening(QuerySpec query) {
        return query;
    }

    /**
     * Always null here, since nothing fills the map.
     */
    public Long tagForQuery(QuerySpec query) {
        return queryToTagMap.get(query);
    }
}
