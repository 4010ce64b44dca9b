/*
 * Both methods log through android.util.Log at info or debug level, tagged by the runtime class
 * name of the object passed in.
 */
package com.synodex.sdk.ads;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log, tagged with the class of the object that wrote
 * them.
 */
public class DebugLog {
    public static void info(Object source, String message) {
        // A null source throws NullPointerException here, and an anonymous class logs under its
        // generated name, such as EventReporter$1.
        Log.i(source.getClass().getName(), message);
    }

    public static void debug(Object source, String message) {
        Log.d(source.getClass().getName(), message);
    }
}
