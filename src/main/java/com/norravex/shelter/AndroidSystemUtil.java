/*
 * Restarts the game by scheduling its own launch intent with AlarmManager and then ending the
 * current process.
 */
package com.norravex.shelter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AndroidSystemUtil {

    /**
     * 延迟 delayTime 毫秒后由系统重新打开游戏，然后结束当前进程
     */
    public static void RestartAPP(Context context, int delayTime) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC wall-clock time: delayTime 2000 schedules the launch two seconds from now; the alarm
        // is held by the system, so it fires after this process is gone.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime, restartIntent);
        Debug.Log("RestartAPP after " + delayTime);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
