/*
 * Declares writing an object to a stream and reading one back.
 */
package serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Serializer {
    void writeGzip(OutputStream out, Object value) throws IOException;

    Object readGzip(InputStream in) throws IOException;
}
