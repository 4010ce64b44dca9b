/*
 * report only queues a task and returns at once. The JSON is built on the scheduler thread, so the
 * event's fields are read when the task runs, not when report is called. Each post is one blocking
 * HttpURLConnection request, and on the single thread posts never overlap.
 */
package com.synodex.sdk.ads.report;

import com.synodex.sdk.ads.DebugLog;
import com.synodex.sdk.ads.FYAdSDK;
import com.synodex.sdk.ads.model.AdEvent;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts each AdEvent to FYAdSDK.reportUrl as a JSON object with a member for each field. The post
 * runs on FYAdSDK's scheduler, and a failed one is only logged.
 */
public class EventReporter {
    public static void report(AdEvent event) {
        FYAdSDK.getInstance().scheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    // getFields gives the nine public fields under their own names. The int
                    // counters go in as JSON numbers and a null sessionId as JSON null.
                    for (Field field : AdEvent.class.getFields()) {
                        Object value = field.get(event);
                        json.put(field.getName(), value == null ? JSONObject.NULL : value);
                    }
                    // An empty reportUrl, which is the tests' default, makes new URL throw
                    // MalformedURLException. The catch below logs it, so nothing is sent.
                    HttpURLConnection connection = (HttpURLConnection) new URL(FYAdSDK.reportUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // In HttpURLConnection's default buffered mode, the request goes out and waits
                    // for the server only when the response is asked for, so this call completes
                    // the post.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    // this is the anonymous Runnable, so the log tag ends in EventReporter$1. A
                    // failed post is dropped without a retry.
                    DebugLog.info(this, "report failed: " + e);
                }
            }
        });
    }
}
