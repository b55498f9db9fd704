/*
 * Receives an outcome: a serializable result, or a message with details.
 */
package sdk;

import java.io.Serializable;
import java.util.HashMap;

public interface OperationCallback {
    void sendSuccess(Serializable result);

    void sendError(String message, HashMap<?, ?> details);
}
