/*
 * Queues the events the SDK builds (SDK start and session end, config requests, third-party and
 * agency ad steps) and sends them to the ad server in one batch through ReportManager when
 * flushed. Each event keeps the app id and session id of the moment it was reported.
 */
package com.meizu.comm.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class EventReporter {
    private static final EventReporter instance = new EventReporter();
    private final List<JSONObject> queue = new ArrayList<>();
    private String appId;

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return instance;
    }

    public void init(Context appContext, String appId) {
        this.appId = appId;
    }

    public void report(EventBuilder builder) {
        long time = System.currentTimeMillis();
        JSONObject event = builder.toJson();
        try {
            event.put("appId", appId);
            event.put("sessionId", AdSession.sessionId);
            event.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPrefsHelper.putString("last_event_time", String.valueOf(time));
        SharedPrefsHelper.putString("last_session_id", AdSession.sessionId);
        synchronized (queue) {
            queue.add(event);
        }
    }

    /**
     * Sends every queued event in one batch.
     */
    public void flush() {
        JSONArray events = new JSONArray();
        synchronized (queue) {
            for (JSONObject event : queue) {
                events.put(event);
            }
            queue.clear();
        }
        if (events.length() > 0) {
            ReportManager.upload(events.toString());
        }
    }

    public static class EventBuilder {
        private String eventCode;
        private int adType;
        private int status;
        private String blockId;
        private String placementId;
        private String supplierId;
        private String sdkVersion;
        private String appKey;

        public EventBuilder() {
        }

        /** The event code: "01" config request ... "98" SDK start, "99" session end. */
        public EventBuilder setEventCode(String eventCode) {
            this.eventCode = eventCode;
            return this;
        }

        /** The ad type, 1 splash ... 5 banner. */
        public EventBuilder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public EventBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        /** The SDK's own block id. */
        public EventBuilder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        /** The third-party position id. */
        public EventBuilder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public EventBuilder setSupplierId(String supplierId) {
            this.supplierId = supplierId;
            return this;
        }

        /** The third-party SDK's version. */
        public EventBuilder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /** The third-party app key. */
        public EventBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("event", eventCode);
                json.put("adType", adType);
                json.put("status", status);
                json.put("blockId", blockId);
                json.put("placementId", placementId);
                json.put("supplierId", supplierId);
                json.put("sdkVersion", sdkVersion);
                json.put("appKey", appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
