// The start: plays the Unity engine's part and no more. It starts the passport stand-in on 127.0.0.1, points the game
// at it, builds MainActivity on the Android host (Robolectric), calls GaeaInit(2) as a Unity script does, and prints
// MainActivity's log and each message that comes back through UnitySendMessage.
// Run: mvn -B -Pstart test
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.norravex.shelter.MainActivity;
import com.welbetec.gaeagame.base.android.constant.GameURL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.PassportServer;

@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        PassportServer passport = new PassportServer(new JSONObject("{\"app-init\":{\"other\":{\"loginbtn_ext\":25},"
                + "\"facebook\":{\"key\":\"204981156735120\"}},\"app-config\":{}}"));
        GameURL.PASSPORT_HOST = passport.url();
        // the player grants the storage permission that MainActivity asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.GaeaInit(2);
        // Polls up to 100 times with a 100 ms sleep, about ten seconds, and stops at the first log
        // under the "Unity" tag.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("Unity").isEmpty(); i++) {
            // Tasks posted to the main looper run only when the test idles it. The sleep leaves
            // time for worker threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        passport.stop();

        // Only the "MOYE" and "Unity" tags are printed, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("MOYE") || item.tag.equals("Unity")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
