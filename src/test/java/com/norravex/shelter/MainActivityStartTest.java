/*
 * Robolectric smoke test that grants both storage permissions before setup, so MainActivity starts
 * straight away. It then checks that the activity runs under the GaeaSDK application, is
 * registered as UnityPlayer.currentActivity, stays open, and logs its OnCreate marker under the
 * MOYE tag.
 */
package com.norravex.shelter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void mainActivityStartsUnderGaeaSDK() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof GaeaSDK);
        assertSame(activity, UnityPlayer.currentActivity);
        assertFalse(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("MOYE").stream().anyMatch(l -> l.msg.equals("###-OnCreate!")));
    }
}
