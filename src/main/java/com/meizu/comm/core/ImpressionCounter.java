/*
 * Daily impression counts keyed by a string (a block id or a platform's stat key), kept as ShowLimit
 * records in the shared preferences. A record from an earlier day counts as none.
 */
package com.meizu.comm.core;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Calendar;

public final class ImpressionCounter {
    /**
     * Each counter is stored under this prefix plus its key; for example, key b1 is stored as
     * __mz_ads_impression_b1.
     */
    private static final String KEY_PREFIX = "__mz_ads_impression_";

    /**
     * Gives the epoch milliseconds of today's midnight in the default time zone; records are
     * tagged with it to tell days apart.
     */
    private static long todayZeroPoint() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * Returns null when nothing is stored or when the stored JSON can't be read into a ShowLimit.
     */
    private static ShowLimit load(String key) {
        String json = SharedPrefsHelper.getString(KEY_PREFIX + key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new ShowLimit(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static ShowLimit getRecord(String key) {
        ShowLimit record = load(key);
        // A record tagged with any other midnight, whether from an earlier day or from a clock or
        // zone change, counts as absent.
        return record != null && record.getZeroPoint() == todayZeroPoint() ? record : null;
    }

    public static synchronized void resetIfExpired(String key) {
        ShowLimit record = load(key);
        // A stale record is rewritten with zero impressions and today's midnight and keeps its
        // other fields; a missing record stays missing.
        if (record != null && record.getZeroPoint() != todayZeroPoint()) {
            record.setImpression(0);
            record.setZeroPoint(todayZeroPoint());
            SharedPrefsHelper.putString(KEY_PREFIX + key, record.toJson().toString());
        }
    }

    public static synchronized void recordImpression(String key) {
        ShowLimit record = getRecord(key);
        // A stale or missing record is replaced by a new one, so the first impression of a day
        // stores 1.
        if (record == null) {
            record = new ShowLimit();
            record.setBlockId(key);
            record.setZeroPoint(todayZeroPoint());
        }
        record.setImpression(record.getImpression() + 1);
        SharedPrefsHelper.putString(KEY_PREFIX + key, record.toJson().toString());
    }
}
