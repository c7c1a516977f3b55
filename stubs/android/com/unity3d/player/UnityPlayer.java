// Stand-in for the Unity engine's UnityPlayer (the engine is a host program, not rebuilt here):
// it keeps the activity that runs the game and writes each message sent to a Unity object to the log (tag "Unity").
// As the engine does, it loads the engine's native il2cpp library (the stand-in built from stubs/native/il2cpp.c,
// found on java.library.path) when its class loads.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    static {
        System.loadLibrary("il2cpp");
    }

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /** Unity scripts hear this as a call of their object's method with the message. */
    public static void UnitySendMessage(String obj, String method, String message) {
        Log.i("Unity", obj + "." + method + " " + message);
    }

    /** Ends the player: the engine's view leaves the screen. */
    public void quit() {
        removeAllViews();
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }
}
