/*
 * Per-block impression counter with a zero-point timestamp. It is serializable and round-trips
 * through JSON under the keys blockId, impression and zero_point.
 */
package com.meizu.comm.core;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowLimit implements Serializable {

    private String blockId;
    private int impression;
    private long zeroPoint;

    ShowLimit() {
    }

    ShowLimit(JSONObject json) {
        readFromJson(json);
    }

    private void readFromJson(JSONObject json) {
        // Missing keys give "" for the block ID and 0 for both numbers.
        blockId = json.optString("blockId");
        impression = json.optInt("impression");
        zeroPoint = json.optLong("zero_point");
    }

    public int getImpression() {
        return impression;
    }

    void setImpression(int impression) {
        this.impression = impression;
    }

    void setZeroPoint(long zeroPoint) {
        this.zeroPoint = zeroPoint;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    long getZeroPoint() {
        return zeroPoint;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException is only printed, and the object built so far is still returned.
        try {
            json.put("blockId", blockId);
            json.put("impression", impression);
            json.put("zero_point", zeroPoint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "ShowLimit{" +
                "blockId='" + blockId + '\'' +
                ", impression=" + impression +
                ", dayZeroPoint=" + zeroPoint +
                '}';
    }
}
