package com.galtalin.video.increaseview.increasesub.utils;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ServerClock {
    private static final ServerClock ourInstance = new ServerClock();

    public static ServerClock getInstance() {
        return ourInstance;
    }

    private Date serverDate;
    private long lastSyncElapsed;

    public Date getCurrentDate() {
        if (serverDate == null) {
            // Before any sync, device time is returned.
            return Calendar.getInstance(Locale.ENGLISH).getTime();
        }

        // Advances the synced time by the elapsed realtime since the last read, read once so none
        // is lost, and changes to the device wall clock don't affect it. Each caller gets a Date
        // of its own.
        long elapsed = SystemClock.elapsedRealtime();
        serverDate.setTime(serverDate.getTime() + (elapsed - lastSyncElapsed));
        lastSyncElapsed = elapsed;
        return new Date(serverDate.getTime());
    }

    public void setServerDate(Date serverDate) {
        lastSyncElapsed = SystemClock.elapsedRealtime();
        this.serverDate = serverDate;
    }
}
