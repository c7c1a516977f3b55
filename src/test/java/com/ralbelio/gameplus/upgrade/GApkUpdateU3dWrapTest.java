/*
 * Drives the update wrapper the way a Unity script would. It runs against a local VersionServer
 * that announces a 64 KiB random package as version 2.0.0, and an EventServer that collects the
 * events the wrapper reports. setUp configures the wrapper with both servers' URLs, and the tests
 * then call its static entry points; a check has to come before a download, since startUpdate
 * after failed checks only answers onError. Answers to Unity appear as log lines tagged "Unity" in
 * the form "Updater.<method> <json>", which the polling helpers read while idling the main looper,
 * and reported events are polled from the EventServer by code.
 */
package com.ralbelio.gameplus.upgrade;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;

import com.norravex.shelter.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import stub.EventServer;
import stub.VersionServer;

/** The update jobs as Unity runs them through GApkUpdateU3dWrap; Unity's object is "Updater". */
@RunWith(RobolectricTestRunner.class)
public class GApkUpdateU3dWrapTest {
    /**
     * Collects what the wrapper posts to its datasubmiturl; awaitEvent polls it and tearDown stops
     * it.
     */
    private EventServer events;
    /**
     * Gives each test a fresh folder for the package file, removed after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    /**
     * 64 * 1024 = 65536 bytes of package content; its length is what the check reports as size and
     * what the last progress must reach.
     */
    private byte[] data = new byte[64 * 1024];
    private File pkg;
    /**
     * Replaced in some tests by one announcing another version; tearDown stops whichever is
     * current.
     */
    private VersionServer server;

    @Before
    public void setUp() throws Exception {
        // Started before the config is built because its URL goes in as datasubmiturl.
        events = new EventServer();
        // EventSubmit takes the submit URL at its first report after it is constructed
        new EventSubmit();
        // The activity whose started activities and dialogs the tests inspect through its shadow.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A mounted external storage plus 1000 total, free and available blocks for its directory,
        // so storage checks see a mounted card with free blocks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // A fixed seed gives the same package bytes on every run.
        new Random(3).nextBytes(data);
        pkg = tmp.newFile("package.apk");
        Files.write(pkg.toPath(), data);
        // Announces 2.0.0, which also ends up in the stored file's name, as writePartial and the
        // install URI show.
        server = new VersionServer(pkg, "2.0.0");
        // gameid 7 and channelid 3 come back in the 12204 event as projectid and channelid.
        GApkUpdateU3dWrap.InitUpdateConfig(new JSONObject().put("gameid", "7").put("channelid", "3")
                .put("datasubmiturl", events.getSubmitUrl()).put("verctrlurl", server.getVerCtrlUrl()).toString());
    }

    @After
    public void tearDown() {
        server.stop();
        events.stop();
    }

    @Test
    public void checkReturnsWhetherTheServerHasAnotherVersion() throws Exception {
        // The local version "1" is older than the announced 2.0.0, so an update is needed.
        assertEquals(UpgradeUtility.UPGRADE_STATE_NEED_UPDATE, GApkUpdateU3dWrap.InitUpgrade("1"));
        server.stop();
        server = new VersionServer(pkg, "1.0.0");
        // The replacement server listens at its own URL, so the wrapper has to be pointed at it;
        // against 1.0.0 the check finds nothing newer.
        GApkUpdateU3dWrap.SetVerCtrlUrl(server.getVerCtrlUrl());
        assertEquals(UpgradeUtility.UPGRADE_STATE_NO_UPDATE, GApkUpdateU3dWrap.InitUpgradeEx(3000));
    }

    @Test
    public void asyncCheckAnswersOnUpgradeInfoResult() throws Exception {
        // The async check answers through onUpgradeInfoResult: code 1 when an update exists, with
        // msg holding the version info as a JSON string whose size is the package length, 65536.
        GApkUpdateU3dWrap.InitUpgradeAsync("Updater", 3000, "1");
        JSONObject found = await("onUpgradeInfoResult");
        assertEquals(1, found.getInt("code"));
        assertEquals(data.length, new JSONObject(found.getString("msg")).getLong("size"));

        // await returns the first matching log line, so without clearing the log the second await
        // would read the earlier code 1 again.
        ShadowLog.clear();
        server.stop();
        server = new VersionServer(pkg, "1.0.0");
        GApkUpdateU3dWrap.SetVerCtrlUrl(server.getVerCtrlUrl());
        GApkUpdateU3dWrap.CheckForUpdates("Updater", 3000, "1");
        assertEquals(0, await("onUpgradeInfoResult").getInt("code"));
    }

    @Test
    public void versionServerFailuresGiveErrorStatesAndEvents() throws Exception {
        // A path the server does not serve gives a 404, reported both as the HTTP error state and
        // in the 129923 event's httpresponse.
        GApkUpdateU3dWrap.SetVerCtrlUrl(server.getBaseUrl() + "/none");
        assertEquals(UpgradeUtility.UPGRADE_STATE_HTTP_ERROR, GApkUpdateU3dWrap.InitUpgrade("1"));
        assertEquals("404", awaitEvent("129923").getString("httpresponse"));

        // With the server gone the connection is refused, giving the connect error state and a
        // 129922 event naming the loopback address.
        server.stop();
        assertEquals(UpgradeUtility.UPGRADE_STATE_CONNECT_ERROR, GApkUpdateU3dWrap.InitUpgrade("1"));
        assertEquals("127.0.0.1", awaitEvent("129922").getString("serverip"));
        // Neither check found a version, so starting a download only answers onError.
        GApkUpdateU3dWrap.startUpdate("Updater");
        assertTrue(await("onError").getString("msg").contains("check for updates first"));
    }

    @Test
    public void downloadFromAServerThatIsGoneFails() throws Exception {
        GApkUpdateU3dWrap.InitUpgrade("1");
        // The check succeeded, but the download then has no server to reach: onDownloadFinish
        // answers 0 and the 12207 event carries the ConnectException.
        server.stop();
        GApkUpdateU3dWrap.StartUpdate("Updater");
        assertEquals(0, await("onDownloadFinish").getInt("code"));
        assertTrue(awaitEvent("12207").getString("msg").contains("ConnectException"));
    }

    @Test
    public void downloadResumesPassesMd5AndInstallsAfterThePermission() throws Exception {
        GApkUpdateU3dWrap.InitUpgrade("1");
        // Half of the right bytes are already on disk, so a resuming download starts past 32768:
        // the first progress exceeds half and the last equals 65536.
        writePartial(false);
        GApkUpdateU3dWrap.startUpdate("Updater");
        // The resumed file matches the package, so the MD5 check passes with code 1.
        assertEquals(1, await("onMD5CheckFinish").getInt("code"));
        assertEquals(1, await("onDownloadFinish").getInt("code"));
        List<String> heard = heard("onDownloadChange");
        assertTrue(progress(heard.get(0)) > data.length / 2);
        assertEquals(data.length, progress(heard.get(heard.size() - 1)));

        // Installing waits for the unknown-sources settings screen; answering it with RESULT_OK
        // lets the install go on.
        ShadowActivity.IntentForResult ask = started(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, 100);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent install;
        // Other started activities are skipped until the ACTION_VIEW install intent appears.
        do {
            install = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(install.getAction()));
        // The package is handed over as a content URI of the update file provider, not as a file
        // path.
        assertEquals("content://com.norravex.shelter.update.fileprovider/update/com.norravex.shelter_2.0.0.apk",
                install.getData().toString());
        // The install start event carries the version with the configured game and channel ids;
        // 12206 and 12020008 only need to arrive.
        JSONObject start = awaitEvent("12204");
        assertEquals("2.0.0 7 3", start.getString("apktversion") + " " + start.get("projectid") + " " + start.get("channelid"));
        awaitEvent("12206");
        awaitEvent("12020008");
    }

    @Test
    public void corruptDownloadFailsMd5AndIsReset() throws Exception {
        GApkUpdateU3dWrap.InitUpgrade("1");
        // The first half on disk is zeros, so the completed file cannot match and the MD5 check
        // answers 0.
        File apk = writePartial(true);
        GApkUpdateU3dWrap.startUpdate("Updater");
        assertEquals(0, await("onMD5CheckFinish").getInt("code"));
        await("onResetDownload");
        // The reset deletes the bad file, and within one try no permission request has been made.
        assertFalse(apk.exists());
        assertNull(started(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, 1));
    }

    @Test
    public void stopCancelsTheDownload() throws Exception {
        GApkUpdateU3dWrap.InitUpgrade("1");
        // ShadowLog writes every log line to ShadowLog.stream, so this stream sees each Unity
        // message as it is logged.
        PrintStream log = ShadowLog.stream;
        // Unity stops as soon as it hears the first progress
        ShadowLog.stream = new PrintStream(System.out) {
            @Override
            public void println(String line) {
                super.println(line);
                if (line.contains("Updater.onDownloadChange")) {
                    // StopUpdate runs on the thread that logged the first progress, before that
                    // thread can report again, which is why exactly one progress is heard.
                    GApkUpdateU3dWrap.StopUpdate();
                }
            }
        };
        try {
            GApkUpdateU3dWrap.startUpdate("Updater");
            await("onDownloadCancel");
        } finally {
            ShadowLog.stream = log;
        }
        assertEquals(1, heard("onDownloadChange").size());
        // Cancelling reports the same 12207 code as a failed download, told apart by the message
        // "cancel".
        assertEquals("cancel", awaitEvent("12207").getString("msg"));
    }

    @Test
    public void networkStatusAndItsDialog() {
        // Robolectric's default network: mobile of unknown type
        assertEquals(3, GApkUpdateU3dWrap.checkNetworkStatus());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network reads as 0 through the second spelling of the status method.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, GApkUpdateU3dWrap.CheckNetWorkStatus());
        // With no network the UI update shows an alert instead of offering the update; the dialog
        // is posted, so the looper must run before it can be read.
        GApkUpdateU3dWrap.UpdateWithUI("1", 0);
        shadowOf(getMainLooper()).idle();
        // The expected text is looked up by resource name at runtime.
        assertEquals(activity.getString(activity.getResources().getIdentifier("gapk_update_no_network", "string",
                activity.getPackageName())), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void updateWithUIAsksWarnsOnMobileDataShowsProgressAndInstalls() throws Exception {
        // The flow goes dialog by dialog: the offer naming 2.0.0, then, because the default
        // network is mobile, a mobile-data warning, then a progress dialog.
        GApkUpdateU3dWrap.UpdateWithUI("1", 1024);
        AlertDialog ask = awaitDialog(null);
        assertTrue(shadowOf(ask).getMessage().toString().contains("2.0.0"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog mobile = awaitDialog(ask);
        assertTrue(shadowOf(mobile).getMessage().toString().contains("mobile data"));
        mobile.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog progress = awaitDialog(mobile);
        // After the download the permission request uses the request code
        // CommonUtility.GET_UNKNOWN_APP_SOURCES, and by then the progress dialog is closed.
        assertEquals(CommonUtility.GET_UNKNOWN_APP_SOURCES, started(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, 100).requestCode);
        assertFalse(progress.isShowing());
    }

    /**
     * Puts half a package where the wrapper stores version 2.0.0: either the first 32768 bytes of
     * data or 32768 zero bytes; both writes have the same length, so only the content differs.
     */
    private File writePartial(boolean corrupt) throws Exception {
        File apk = new File(CommonUtility.getStoreageDir(activity), "com.norravex.shelter_2.0.0.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(corrupt ? new byte[data.length / 2] : data, 0, data.length / 2);
        out.close();
        return apk;
    }

    /**
     * Each try runs the main looper, then drains every pending for-result start, discarding those
     * with another action; after tries rounds of 50 ms it gives up with null.
     */
    private ShadowActivity.IntentForResult started(String action, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            shadowOf(getMainLooper()).idle();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (action.equals(next.intent.getAction())) {
                    return next;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Returns the JSON after the first space of each Updater.<method> line, in log order; the
     * trailing space in the prefix keeps a longer method name from matching.
     */
    private static List<String> heard(String method) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("Updater." + method + " ")) {
                messages.add(item.msg.substring(item.msg.indexOf(' ') + 1));
            }
        }
        return messages;
    }

    private static long progress(String message) throws Exception {
        return new JSONObject(message).getJSONObject("data").getLong("progress");
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s, and returns the oldest matching message, not the
     * newest.
     */
    private static JSONObject await(String method) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            List<String> messages = heard(method);
            if (!messages.isEmpty()) {
                return new JSONObject(messages.get(0));
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Unity did not hear " + method);
    }

    /**
     * Waits for a dialog other than previous, compared by identity; with null any shown dialog
     * counts.
     */
    private static AlertDialog awaitDialog(AlertDialog previous) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous) {
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog after " + previous);
    }

    /**
     * Events arrive over HTTP, so no looper work is needed; the first posted event with the code
     * has its info field parsed as JSON.
     */
    private JSONObject awaitEvent(String code) throws Exception {
        for (int i = 0; i < 200; i++) {
            List<Map<String, String>> posted = events.getEvents();
            for (Map<String, String> event : posted) {
                if (code.equals(event.get("code"))) {
                    return new JSONObject(event.get("info"));
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no event " + code + " in " + events.getEvents());
    }
}
