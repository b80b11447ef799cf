/*
 * Holds shared strings for screen names, an intent action, an extra key and a date pattern, plus
 * helpers that check connectivity, fetch network time over NTP and format counts with K, M or B
 * suffixes. syncServerTime runs the NTP query on a new thread and, on success, gives the server
 * time to ServerClock, whose getCurrentDate advances it from then on. The two formatCount
 * overloads use the same thresholds and differ only in parameter type.
 */
package com.galtalin.video.increaseview.increasesub.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class AppUtils {
    public static String purchaseVipActivityAction = "PURCHASE_VIP_ACTIVITY_TO_ACTIVITY";
    public static String mainScreen = "MAIN";
    public static String mainBackScreen = "MAIN_BACK";
    public static String campaignScreen = "CAMPAIGN";
    public static String campaignPathExtra = "campaign_path_string_extra";
    public static String dateFormatPattern = "MM/dd/yyyy";


    public static String googleApiKey = "YOUR_GOOGLE_API_KEY";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static void syncServerTime() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("UVideo", "getServerTime start ");
                    NTPUDPClient timeClient = new NTPUDPClient();
                    // The timeserver.host and timeserver.port system properties override the host
                    // and the standard NTP port when set.
                    InetAddress inetAddress = InetAddress.getByName(System.getProperty("timeserver.host", "time1.google.com"));
                    int port = Integer.getInteger("timeserver.port", NtpV3Packet.NTP_PORT);
                    // The transmit timestamp is when the server sent its reply, converted to Java
                    // epoch milliseconds.
                    long returnTime = timeClient.getTime(inetAddress, port).getMessage().getTransmitTimeStamp().getTime();   //server time
                    Log.d("UVideo", "return time: " + returnTime);

                    // Reached only on success; on either exception ServerClock keeps its earlier
                    // date, or with none it keeps using the device clock.
                    ServerClock.getInstance().setServerDate(new Date(returnTime));
                } catch (UnknownHostException e) {
                    Log.d("UVideo", "getServerTime error:  " + e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.d("UVideo", "getServerTime error:  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        t.start();
    }

    /**
     * Examples: 1500 gives "1.50K", 2500000 gives "2.50M", 999 gives "999", and 0 or a negative
     * count gives "0"; grouping and decimal marks follow the default locale.
     */
    public static String formatCount(long count) {
        double suffixedCount = count;

        if (suffixedCount >= 1000 && suffixedCount < 1000 * 1000)
            return String.format("%,.2f", suffixedCount / 1000) + "K";
        else if (suffixedCount >= 1000 * 1000 && suffixedCount < 1000 * 1000 * 1000)
            return String.format("%,.2f", suffixedCount / (1000 * 1000)) + "M";
        else if (suffixedCount >= 1000 * 1000 * 1000)
            return String.format("%,.2f", suffixedCount / (1000 * 1000 * 1000)) + "B";

        // Only counts below 1000 reach here.
        if (suffixedCount <= 0)
            return "0";
        else
            return "" + String.format("%,.0f", suffixedCount);
    }

    /**
     * Below 1000 a fraction is rounded to a whole number, so 12.6 gives "13".
     */
    public static String formatCount(double count) {
        double suffixedCount = count;

        if (suffixedCount >= 1000 && suffixedCount < 1000 * 1000)
            return String.format("%,.2f", suffixedCount / 1000) + "K";
        else if (suffixedCount >= 1000 * 1000 && suffixedCount < 1000 * 1000 * 1000)
            return String.format("%,.2f", suffixedCount / (1000 * 1000)) + "M";
        else if (suffixedCount >= 1000 * 1000 * 1000)
            return String.format("%,.2f", suffixedCount / (1000 * 1000 * 1000)) + "B";

        if (suffixedCount <= 0)
            return "0";
        else
            return "" + String.format("%,.0f", suffixedCount);
    }

}
