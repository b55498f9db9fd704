// Stand-in for Firebase's database Path.
package com.google.firebase.database.core;

public class Path {
    private final String[] pieces;

    public Path(String path) {
        pieces = path.replaceAll("^/+|/+$", "").split("/+");
    }

    public boolean isEmpty() {
        return pieces.length == 1 && pieces[0].isEmpty();
    }
}
