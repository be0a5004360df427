package com.dorratia.cdk;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** The channel's event table, a JSON file in the app's assets. */
public class EventJsonUtil {

    private static final String TAG = "[DorratiaOpenSDK]";
    private static final String EVENT_FILE = "event.json";

    /**
     * Reads the event table from assets/event.json.
     * @return the table, or null when the app has none or it does not parse
     */
    public static JSONObject loadJSONFromAsset(Context context) {
        try (InputStream in = context.getAssets().open(EVENT_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException e) {
            Log.i(TAG, "no event table " + EVENT_FILE + ": " + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "event table " + EVENT_FILE + " does not parse: " + e.getMessage());
        }
        return null;
    }
}
