package com.velnotix.ruttasrecoleccion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers shared by the screens: connectivity, dates as text, the server address, the
 * device id and the 32-column ticket layout.
 */
public class U {
    public static final int TICKET_WIDTH = 32;

    public static boolean checkConnection(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String getHour() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    /**
     * Base URL of the server, ending in "/". The system property "server.url" overrides the
     * default, which is this machine.
     */
    public static String getServer() {
        return System.getProperty("server.url", "http://localhost:8080/");
    }

    /**
     * Current Android gives apps no IMEI, so the device is identified by its ANDROID_ID.
     */
    public static String getIMEI(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Removes the printer's ESC and GS control sequences so the text can be shown on screen.
     */
    public static String clean(String text) {
        return text.replaceAll("\u001b(E[01]|a[012]|R\\d+|!.|[@VS])|\u001d(B[01]|!.)", "");
    }

    public static String center(String text) {
        int left = Math.max(0, (TICKET_WIDTH - text.length()) / 2);
        return Padr(Padl(text, left + text.length()), TICKET_WIDTH);
    }

    /**
     * Right-aligns the text in exactly n columns, cutting it to n when it is longer.
     */
    public static String Padl(String text, int n) {
        if (text == null) text = "";
        if (text.length() >= n) return text.substring(0, n);
        return String.format("%" + n + "s", text);
    }

    /**
     * Left-aligns the text in exactly n columns, cutting it to n when it is longer.
     */
    public static String Padr(String text, int n) {
        if (text == null) text = "";
        if (text.length() >= n) return text.substring(0, n);
        return String.format("%-" + n + "s", text);
    }

    public static Bitmap Bytes2Bitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
