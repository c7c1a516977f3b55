// Stand-in for the outside sign-in services (Google sign-in and Facebook login), which are not part of this program:
// a sign-in answers "cancelled", as when the user closes the service's screen, unless an account was picked for that
// service first (pickAccount); then it answers that account's id, once.
package com.signin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SignInService {
    public static final String GOOGLE = "google";
    public static final String FACEBOOK = "facebook";

    public interface Callback {
        void onSignedIn(String accountId);

        void onCancel();
    }

    private static final Map<String, String> picked = new HashMap<String, String>();

    /** The user will pick this account at the service's next sign-in. */
    public static synchronized void pickAccount(String service, String accountId) {
        picked.put(service, accountId);
    }

    /** The answer comes later on the main thread, as from the service's own screen. */
    public static void signIn(final String service, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String accountId;
                synchronized (SignInService.class) {
                    accountId = picked.remove(service);
                }
                if (accountId == null) {
                    callback.onCancel();
                } else {
                    callback.onSignedIn(accountId);
                }
            }
        });
    }
}
