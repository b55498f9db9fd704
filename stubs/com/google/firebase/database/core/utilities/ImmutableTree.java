// Stand-in for Firebase's ImmutableTree: its visitor.
package com.google.firebase.database.core.utilities;

import com.google.firebase.database.core.Path;

public class ImmutableTree<T> {
    public interface TreeVisitor<T, R> {
        R onNodeValue(Path relativePath, T value, R accum);
    }
}
