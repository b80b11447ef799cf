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

        // Advances the synced time by the elapsed realtime since the last read, so changes to the
        // device wall clock don't affect it. Callers get the shared mutable Date.
        serverDate.setTime(serverDate.getTime() + (SystemClock.elapsedRealtime() - lastSyncElapsed));
        lastSyncElapsed = SystemClock.elapsedRealtime();
        return serverDate;
    }

    public void setServerDate(Date serverDate) {
        lastSyncElapsed = SystemClock.elapsedRealtime();
        this.serverDate = serverDate;
    }
}
