package com.example.king;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import stubs.GameServer;

/** For the tests and the start: the stand-in server, the stored user, and waiting for the app's calls. */
public class App {
    static final GameServer server = start();

    private static GameServer start() {
        try {
            return new GameServer(System.getProperty("stub.data", "stubs/server.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stores the user as signing in would, opens the launcher activity and lets its calls land. */
    static MainActivity open(String pid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("CommonSharedPref", 0).edit()
                .putString("user", "{\"pId\":\"" + pid + "\",\"pFName\":\"Ravi\",\"pMobile\":\"9876543210\"}")
                .commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main thread until it is idle and the stand-in has answered nothing for 300 ms. */
    static void settle() {
        long start = System.nanoTime();
        while (System.nanoTime() - Math.max(start, server.lastAnswer) < 300_000_000L
                || !shadowOf(getMainLooper()).isIdle()) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the default time zone so that the local time now is about hour:minute. */
    static void clockAt(int hour, int minute) {
        LocalTime utc = LocalTime.now(ZoneOffset.UTC);
        int offset = Math.floorMod(hour * 60 + minute - utc.getHour() * 60 - utc.getMinute() + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
