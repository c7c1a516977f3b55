/*
 * Drives MainActivity's sharing calls under Robolectric and checks what they do: which ACTION_SEND
 * intent the activity starts, and what it logs under the tags "MOYE" and "Unity". Each test calls
 * once with no matching app, then registers a fake target with install and calls again, so both
 * the failing and the succeeding path are seen. setUp empties the started-intent queue and the
 * captured log before each test, so positional checks such as get(0) count only that test's
 * entries.
 */
package com.welbetec.gaeagame.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.norravex.shelter.MainActivity;
import com.welbetec.gaeagame.base.android.GaeaConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GaeaGameShareTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With activity checking on, starting an intent that no registered activity resolves
        // throws ActivityNotFoundException, as on a device without the target app; the first call
        // in each test relies on this failing path.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clearNextStartedActivities();
        ShadowLog.clear();
    }

    /**
     * Registers a fake activity whose filter matches ACTION_SEND with the default category and the
     * given MIME type, so intents aimed at pkg resolve; addDataType can throw on a malformed type,
     * hence the throws clause.
     */
    private void install(String pkg, String cls, String type) throws Exception {
        ComponentName c = new ComponentName(pkg, cls);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataType(type);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    private List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void facebookShareLinkStartsShareAndReportsResult() throws Exception {
        String url = "https://game.example/event";
        activity.FacebookShareLink(url);
        assertTrue(logs("MOYE").get(0).startsWith("###-分享链接失败 -1"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        install(GaeaGameShare.FACEBOOK_PACKAGE, "com.facebook.Share", "text/plain");
        activity.FacebookShareLink(url);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(GaeaGameShare.FACEBOOK_PACKAGE, sent.getPackage());
        assertEquals(url, sent.getStringExtra(Intent.EXTRA_TEXT));

        // Hands RESULT_OK for the sent intent back to the activity, as if the share screen had
        // closed, and the activity must then log the success line.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        assertTrue(logs("MOYE").contains("###-分享链接成功"));
    }

    /**
     * Runs one photo share through three stages and returns the one intent started: a missing file
     * sends no Unity message, an existing file with no target gives code -1, and an installed
     * target gives code 0. For platform 6 the last line expected is
     * SDKMsgHandler.sharePhotoCallback {"code":0,"platform":6}, at index 1 because index 0 holds
     * the -1 line.
     */
    private Intent checkPhotoShare(String pkg, String cls, int platform, boolean facebook) throws Exception {
        File file = File.createTempFile("shot", ".png");
        String msg = "SDKMsgHandler.sharePhotoCallback {\"code\":%d,\"platform\":" + platform + "}";
        sharePhoto(facebook, file.getPath() + ".missing");
        assertTrue(logs("Unity").isEmpty());

        sharePhoto(facebook, file.getPath());
        assertEquals(String.format(msg, -1), logs("Unity").get(0));

        install(pkg, cls, "image/*");
        sharePhoto(facebook, file.getPath());
        assertEquals(String.format(msg, 0), logs("Unity").get(1));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", sent.getType());
        // The extra must be a file-scheme Uri of the temp file itself, not a content Uri.
        assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(shadowOf(activity).getNextStartedActivity());
        return sent;
    }

    private void sharePhoto(boolean facebook, String path) throws Exception {
        if (facebook) {
            activity.FacebookSharePhoto(path);
        } else {
            activity.InsSharePhoto(path);
        }
    }

    @Test
    public void facebookSharePhotoSharesToFacebook() throws Exception {
        Intent sent = checkPhotoShare(GaeaGameShare.FACEBOOK_PACKAGE, "com.facebook.Share", 6, true);
        assertEquals(GaeaGameShare.FACEBOOK_PACKAGE, sent.getPackage());
    }

    @Test
    public void insSharePhotoSharesToConfiguredInstagramActivity() throws Exception {
        GaeaConfig.INS_SHAREACTIVITY_NAME = "com.instagram.Share";
        try {
            Intent sent = checkPhotoShare(GaeaGameShare.INSTAGRAM_PACKAGE, "com.instagram.Share", 7, false);
            assertEquals(new ComponentName(GaeaGameShare.INSTAGRAM_PACKAGE, "com.instagram.Share"), sent.getComponent());
        } finally {
            // Resets the static setting in finally, so a failed assertion cannot leak the activity
            // name into other tests.
            GaeaConfig.INS_SHAREACTIVITY_NAME = "";
        }
    }
}
