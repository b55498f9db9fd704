/*
 * Turns one object into bytes and back with Java serialization, wrapping the caller's stream in a
 * fresh object stream on each call.
 */
package codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/** Java object serialization; the streams given are flushed, never closed. */
public class ObjectSerializer {
    public void write(OutputStream out, Object value) throws IOException {
        ObjectOutputStream objects = new ObjectOutputStream(out);
        objects.writeObject(value);
        objects.flush();
    }

    public Object read(InputStream in) throws IOException {
        try {
            return new ObjectInputStream(in).readObject();
        } catch (ClassNotFoundException e) {
            // A class not found while reading becomes an IOException, the one checked type callers
            // handle.
            throw new IOException(e);
        }
    }
}
