// Stand-in for the Flutter Firebase auth plugin's messages.
package io.flutter.plugins.firebase.auth;

public class GeneratedAndroidFirebaseAuth {
    public static final class AuthPigeonFirebaseApp {
        public String appName;
        public String tenantId;
    }
}
