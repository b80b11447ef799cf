/*
 * Schedules a repeating daily broadcast to AlarmReceiver at a given hour and minute, and hands out
 * the system NotificationManager. scheduleDailyAlarm parses the time strings, sets today's
 * calendar to that time, keys a PendingIntent by the time and registers it with AlarmManager as an
 * inexact daily wakeup alarm. The static fields hold only the PendingIntent and AlarmManager from
 * the most recent call.
 */
package com.galtalin.video.increaseview.increasesub.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galtalin.video.increaseview.increasesub.receiver.AlarmReceiver;

import java.util.Calendar;

public class AlarmScheduler {

    public static int requestCode = 100;
    /**
     * Computed once when the class loads, as 101 from the starting requestCode, so later changes
     * to requestCode leave it unchanged.
     */
    public static int notificationId = requestCode + 1;


    private static PendingIntent pendingIntent;
    private static AlarmManager alarmManager;

    public static void scheduleDailyAlarm(Context context, String hour, String minute) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Defaults of 8:00 apply to each part on its own, so "x" and "15" give 8:15; parseInt also
        // throws NumberFormatException on null, which lands here too.
        int hourInt = 8;
        int minuteInt = 0;
        try {
            hourInt = Integer.parseInt(hour);
        } catch (NumberFormatException ignored) {
        }
        try {
            minuteInt = Integer.parseInt(minute);
        } catch (NumberFormatException ignored) {
        }

        calendar.set(Calendar.HOUR_OF_DAY, hourInt);
        calendar.set(Calendar.MINUTE, minuteInt);

        Intent intent = new Intent(context, AlarmReceiver.class);
        // One request code per time of day with FLAG_UPDATE_CURRENT reuses one PendingIntent per
        // time, so rescheduling a time replaces its earlier alarm and other times keep theirs.
        pendingIntent = PendingIntent.getBroadcast(context, requestCode + hourInt * 60 + minuteInt, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is the calendar time, then every INTERVAL_DAY, and the system may
        // shift each delivery to batch it with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
