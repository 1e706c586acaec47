// Stand-in for the Tenjin SDK: one instance per API key; logs the events and ad impressions it is sent.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TenjinSDK {
    private static final String TAG = "TenjinStub";
    private static final Map<String, TenjinSDK> INSTANCES = new HashMap<>();
    private final String apiKey;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        Log.i(TAG, "getInstance " + apiKey);
        return INSTANCES.computeIfAbsent(apiKey, TenjinSDK::new);
    }

    /**
     * Events and impressions are only logged here, where the Tenjin SDK would send them to its
     * servers.
     */
    public void eventWithName(String name) {
        Log.i(TAG, "eventWithName " + name + " (key " + apiKey + ")");
    }

    public void eventAdImpressionTopOn(JSONObject json) {
        Log.i(TAG, "eventAdImpressionTopOn " + json + " (key " + apiKey + ")");
    }
}
