/*
 * Robolectric tests that start MainActivity and check its device-level behaviour. They cover the
 * storage permission page and what a denial does, and loading a hot-update il2cpp library from a
 * resource pack. They also cover full-screen and display-cutout setup, restart through an alarm,
 * the store page intent, the music mute patch across pause and resume, and forwarding push intents
 * to Firebase's forwarding service. The pack helpers lay out a ResDir with a version file and a
 * library copied from java.library.path before the activity starts. Tests that change
 * Build.VERSION.SDK_INT by reflection restore it in finally, because the field is static and
 * shared with later tests.
 */
package com.norravex.shelter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.messaging.MessageForwardingService;
import com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface;
import com.ralbelio.soupdate.GUpdateSoInterface;
import com.welbetec.gaeagame.base.permission.PermissionsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDeviceTest {
    /**
     * The two storage permissions granted by start(), and by answerPermission when grant is true.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Application context used for file paths and system services; it is the same object that
     * start() grants permissions on.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Builds the permission page MainActivity opened and gives the user's answer to it. */
    private void answerPermission(MainActivity main, boolean grant) {
        // MainActivity is built without granted permissions, so its setup starts the permission
        // page; that started intent is rebuilt here as a real activity.
        Intent request = shadowOf(main).getNextStartedActivity();
        PermissionsUtil.PermissionActivity page = Robolectric.buildActivity(PermissionsUtil.PermissionActivity.class, request).setup().get();
        // The page must have asked with request code 1, the same code replayed below.
        assertEquals(1, shadowOf(page).getLastRequestedPermission().requestCode);
        // Granting happens on the application before the result call, because the results array
        // passed to it is empty.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        page.onRequestPermissionsResult(1, STORAGE, new int[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void permissionGrantedGoesOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerPermission(main, true);
        // With both permissions granted, MainActivity stays open.
        assertFalse(main.isFinishing());
    }

    @SuppressWarnings("removal")
    @Test
    public void permissionDeniedFinishesAndExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // System.exit(0) is stopped here so that it does not end the test JVM
        System.setSecurityManager(new SecurityManager() {
            // Every other check is allowed, so only exit is blocked while this manager is
            // installed.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the status: System.exit(0) gives "exit 0", which the
                // assertion compares against.
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            answerPermission(main, false);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Removed in finally, so later tests run without this manager even if answerPermission
            // throws something else.
            System.setSecurityManager(null);
        }
        assertEquals("exit 0", exit);
        // The exit interrupts answerPermission inside the result call, so its own check on the
        // page is skipped and only MainActivity's state is checked here.
        assertTrue(main.isFinishing());
    }

    /**
     * Creates any missing parent folders, then replaces the file's content with text.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    /** A resource pack as the update leaves it: its version file and a new il2cpp library (the engine's stand-in). */
    private static String pack(File resDir, String version, String libName) throws IOException {
        // Version file MainActivity reads when deciding whether to load the pack: with 1.0.1 the
        // pack is loaded, with 1.0.0 it is left alone.
        write(new File(resDir, "res/local_version.dat"), "local_version=" + version);
        // The library goes under libs/<ABI>/ in the pack; the real libil2cpp.so from
        // java.library.path is copied so the file can actually be loaded.
        File lib = new File(resDir, "libs/" + Build.CPU_ABI + "/" + libName);
        lib.getParentFile().mkdirs();
        Files.copy(new File(System.getProperty("java.library.path"), "libil2cpp.so").toPath(), lib.toPath());
        // Returns the pack's libs folder, which tests compare with the patch directory
        // MainActivity reports.
        return resDir + "/libs";
    }

    private static String pack(File resDir, String version) throws IOException {
        // Uses the default name libil2cpp.so.new, which packNotNewerIsLeftAlone expects to find
        // still in place.
        return pack(resDir, version, "libil2cpp.so.new");
    }

    /** Starts MainActivity as on Android 5.1, where the patched copy is loaded by its path. */
    private void startBelowM() {
        int sdk = Build.VERSION.SDK_INT;
        // LOLLIPOP_MR1 selects the code path that loads the copy by file path; the value is
        // restored in finally because the field is static.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            start();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private boolean appLibLoaded() throws IOException {
        // The process memory map lists every mapped file, so the app-private library counts as
        // loaded only if its canonical path appears there.
        return new String(Files.readAllBytes(new File("/proc/self/maps").toPath())).contains(appLib().getCanonicalPath());
    }

    private File dataResDir() {
        return new File(app.getFilesDir(), "ResDir");
    }

    private File sdCardResDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/files/ResDir");
    }

    private File appLib() {
        // App-private copy under app_libs/<ABI>/libil2cpp.so, the place where a newer pack's
        // library ends up.
        return new File(app.getDir("libs", Context.MODE_PRIVATE), Build.CPU_ABI + "/libil2cpp.so");
    }

    @Test
    public void newerPackIsLoaded() throws IOException {
        String libsDir = pack(dataResDir(), "1.0.1");
        startBelowM();
        assertTrue(appLibLoaded());
        assertTrue(GUpdateSoInterface.isLoadedPatchDirIl2cppso());
        // The metadata patch directory is the pack's libs folder plus /other.
        assertEquals(libsDir + "/other", GIL2CppHotUpdateInterface.GetGlobalMetaDataPatchDirEx());
    }

    @Test
    public void patchLibraryWithoutPrivateCopyIsCopiedAndLoaded() throws IOException {
        // A pack whose library is already named libil2cpp.so rather than libil2cpp.so.new.
        pack(dataResDir(), "1.0.1", "libil2cpp.so");
        startBelowM();
        assertTrue(appLibLoaded());
        assertTrue(GUpdateSoInterface.isLoadedPatchDirIl2cppso());
    }

    @Test
    public void patchThatCannotBeInjectedIsNotClaimed() throws IOException {
        // Android 15 here: the host's class loader has no native library path to put the patch on
        pack(dataResDir(), "1.0.1");
        start();
        // The private copy is still made, but the patch is not reported as loaded and the metadata
        // patch directory stays at a path that does not exist.
        assertTrue(appLib().exists());
        assertFalse(GUpdateSoInterface.isLoadedPatchDirIl2cppso());
        assertEquals("/sdcard/gso_update_not_exist_dir", GIL2CppHotUpdateInterface.GetGlobalMetaDataPatchDirEx());
    }

    @Test
    public void packNotNewerIsLeftAlone() throws IOException {
        String libsDir = pack(dataResDir(), "1.0.0");
        start();
        // Version 1.0.0 is not newer, so no private copy is made and the pack's file keeps its
        // .so.new name.
        assertFalse(appLib().exists());
        assertTrue(new File(libsDir + "/" + Build.CPU_ABI + "/libil2cpp.so.new").exists());
    }

    @Test
    public void privatePackIsLoadedAndSdCardPackIsNot() throws IOException {
        // other apps can write to the SD card folder: a newer pack there is not loaded
        String sdCardLibs = pack(sdCardResDir(), "1.0.9");
        start();
        assertFalse(appLib().exists());

        String dataLibs = pack(dataResDir(), "1.0.10");
        start();
        // After a private pack appears, the same start makes the copy and moves the private
        // .so.new away, while the SD card pack's file stays where it was.
        assertTrue(appLib().exists());
        assertFalse(new File(dataLibs + "/" + Build.CPU_ABI + "/libil2cpp.so.new").exists());
        assertTrue(new File(sdCardLibs + "/" + Build.CPU_ABI + "/libil2cpp.so.new").exists());
    }

    @Test
    public void fullScreenUsesTheCutout() {
        MainActivity main = start().get();
        // Both layout flags must be set; any other visibility bits are masked away.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        assertEquals(flags, main.getWindow().getDecorView().getSystemUiVisibility() & flags);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                main.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // Android 8.1: a Xiaomi without the vendor's notch property keeps its window, a Samsung goes full screen
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            // Visibility is cleared first so each SetFullScreen call shows only its own effect.
            main.getWindow().getDecorView().setSystemUiVisibility(0);
            // With this manufacturer and no notch property set, SetFullScreen leaves both flags
            // unset; the second manufacturer below gets them.
            ShadowBuild.setManufacturer("Xiaomi");
            main.SetFullScreen();
            assertEquals(0, main.getWindow().getDecorView().getSystemUiVisibility() & flags);
            ShadowBuild.setManufacturer("samsung");
            main.SetFullScreen();
            assertEquals(flags, main.getWindow().getDecorView().getSystemUiVisibility() & flags);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void restartSetsAlarmAndEndsProcess() {
        MainActivity main = start().get();
        long before = System.currentTimeMillis();
        // Delay is in milliseconds, so the alarm must fire no earlier than the call time plus 3000
        // ms.
        main.RestartAPP(3000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 3000);
        // The alarm's PendingIntent relaunches MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The shadow only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void evaluateOpensTheStorePage() {
        MainActivity main = start().get();
        // The given URI is opened unchanged as an ACTION_VIEW intent.
        main.Evaluate("market://details?id=com.norravex.shelter");
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.norravex.shelter"), market.getData());
    }

    @Test
    public void musicPatchMutesOnPauseAndRestoresOnResume() {
        ActivityController<MainActivity> controller = start();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set before the patch is enabled, so 5 is the level that resume must restore
        // after pause mutes it to 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        controller.get().SetAndroidFixMusicPlayPatch();
        controller.pause();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.resume();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pushIntentIsForwardedToFirebase() {
        ActivityController<MainActivity> controller = start();
        // The from and google.message_id extras mark the intent as a push; it is re-sent to
        // Firebase's forwarding service as a RECEIVE action with its extras kept.
        controller.newIntent(new Intent().putExtra("from", "sender-1").putExtra("google.message_id", "m1"));
        Intent forwarded = shadowOf(controller.get()).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("m1", forwarded.getStringExtra("google.message_id"));
        // a push that carries its id under the server's key
        controller.newIntent(new Intent().putExtra("from", "sender-1").putExtra("message_id", "m2"));
        assertEquals("m2", shadowOf(controller.get()).getNextStartedService().getStringExtra("message_id"));
    }
}
