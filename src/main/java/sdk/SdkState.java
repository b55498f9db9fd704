package sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkState {
    /** False until the SDK is initialized. */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
