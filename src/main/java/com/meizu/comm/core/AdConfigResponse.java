/*
 * Turns a JSON configuration reply into a tree of objects: a top-level result code and message,
 * one BundleConfig, its list of BlockConfig ad positions, and under each position a list of
 * TPBlockConfig ad sources. Each level reads its nested value as text through optString and parses
 * it again in the child's parse, so a bad child becomes null while its parent carries on. A
 * missing or malformed array, however, makes the parent's own parse fail. Fields are set only
 * inside the parse methods, since no setters exist.
 */
package com.meizu.comm.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigResponse implements Serializable {

    private static final long serialVersionUID = 5766914966020797526L;

    /**
     * Maps the platform id string of each ad source to the name stored in TPBlockConfig; it is
     * filled once in the static block and only read afterwards, so an id absent from it leaves
     * platformName null.
     */
    private static final Map<String, String> platformNames;

    static {
        platformNames = new HashMap<>();
        platformNames.put("69", "Baidu");
        platformNames.put("65", "GDT");
        platformNames.put("66", "Toutiao");
        platformNames.put("72", "Toutiao_Native");
        platformNames.put("73", "Toutiao_Video");
        platformNames.put("68", "Mintegral");
        platformNames.put("71", "Mintegral_Video");
        platformNames.put("70", "Sigmob");
        platformNames.put("74", "Altavel");
        platformNames.put("75", "Oneway");
        platformNames.put("76", "GDT_Video");
    }

    private int ret;
    private String msg;
    private BundleConfig data;

    /**
     * Private so that a response can only come from parse.
     */
    private AdConfigResponse() {

    }

    /**
     * Returns null only when the outer text is not a JSON object. A missing ret or msg becomes 0
     * or "" through optInt and optString, and a missing or null data gives a null BundleConfig
     * rather than a failure, so callers must check getData() as well as the returned object.
     */
    public static AdConfigResponse parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            AdConfigResponse adDataResponse = new AdConfigResponse();
            adDataResponse.ret = jsonObject.optInt("ret");
            adDataResponse.msg = jsonObject.optString("msg");
            // optString hands over the nested object as JSON text; an absent key gives "" and a
            // JSON null gives "null", and BundleConfig.parse turns both into null.
            adDataResponse.data = BundleConfig.parse(jsonObject.optString("data"));
            return adDataResponse;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public BundleConfig getData() {
        return data;
    }

    public static class BundleConfig implements Serializable {

        private static final long serialVersionUID = 571374229352975398L;

        private int           configId;
        private String        bundle;
        private List<BlockConfig> adBlocks;

        static BundleConfig parse(String data) {
            try {
                // The "null" test catches a JSON null value, which optString renders as that text
                // rather than as a Java null.
                if (StringUtils.isBlank(data) || data.equals("null")) {
                    return null;
                }

                JSONObject rootJson = new JSONObject(data);

                BundleConfig bundle = new BundleConfig();
                bundle.configId = rootJson.optInt("configId");
                bundle.bundle = rootJson.optString("bundle");
                List<BlockConfig> list = new ArrayList<>();

                // If adBlocks is absent, optString yields "" and the JSONArray constructor throws,
                // so the whole bundle parse returns null instead of a bundle with an empty list.
                JSONArray ja = new JSONArray(rootJson.optString("adBlocks"));

                int len = ja.length();

                for (int i = 0; i < len; i++) {
                    // BlockConfig.parse catches its own errors and returns null, so this list can
                    // hold null entries that callers of getAdBlocks must skip.
                    list.add(BlockConfig.parse(ja.getString(i)));
                }

                bundle.adBlocks = list;
                return bundle;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public int getConfigId() {
            return configId;
        }

        public String getBundle() {
            return bundle;
        }

        public List<BlockConfig> getAdBlocks() {
            return adBlocks;
        }
    }

    public static class BlockConfig implements Serializable {

        private static final long serialVersionUID = -7785214790935093507L;

        private String posId;
        private int           adType;
        private List<TPBlockConfig> adSources;

        public static BlockConfig parse(String data) {
            try {
                if (StringUtils.isBlank(data) || data.equals("null")) {
                    return null;
                }

                JSONObject json = new JSONObject(data);

                BlockConfig block = new BlockConfig();
                block.posId = json.optString("posId");
                block.adType = json.optInt("adType");
                List<TPBlockConfig> list = new ArrayList<>();

                // As with adBlocks, a missing adSources key fails this block's parse, and
                // BundleConfig then stores a null element for it.
                JSONArray ja = new JSONArray(json.optString("adSources"));

                int len = ja.length();

                for (int i = 0; i < len; i++) {
                    // A blank, "null" or unparsable source is kept in the list as a null entry.
                    list.add(TPBlockConfig.parse(ja.getString(i)));
                }

                block.adSources = list;
                return block;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getPosId() {
            return posId;
        }

        public List<TPBlockConfig> getAdSources() {
            return adSources;
        }

        @Override
        public String toString() {
            return "BlockConfig{" +
                    "posId='" + posId + '\'' +
                    ", adSources=" + adSources +
                    '}';
        }
    }

    /**
     * One ad source; the JSON keys tpAppKey, tpAppSecret and tpPosId are stored in appKey,
     * appSecret and posId.
     */
    public static class TPBlockConfig implements Serializable {

        private static final long serialVersionUID = 2827338860586728204L;

        private String platformName;
        private String platformId;
        private String                appKey;
        private String                appSecret;
        private String                posId;
        private int                   index;
        private int                   weight;
        private int                   showLimit;
        private String                unitType;
        private String                extras;

        static TPBlockConfig parse(String data) {
            try {
                if (StringUtils.isBlank(data) || data.equals("null")) {
                    return null;
                }

                JSONObject json = new JSONObject(data);
                TPBlockConfig adConfig = new TPBlockConfig();
                adConfig.platformId = json.optString("platformId");
                // Looked up after platformId is read; an id missing from the table, or an absent
                // key that optString turns into "", gives a null name.
                adConfig.platformName = platformNames.get(adConfig.platformId);
                adConfig.appKey = json.optString("tpAppKey");
                adConfig.appSecret = json.optString("tpAppSecret");
                adConfig.posId = json.optString("tpPosId");
                // Absent numeric keys read as 0 through optInt, so a source without index, weight
                // or showLimit still parses.
                adConfig.index = json.optInt("index");
                adConfig.weight = json.optInt("weight");
                adConfig.showLimit = json.optInt("showLimit");
                adConfig.unitType = json.optString("unitType");
                adConfig.extras = json.optString("extras");
                return adConfig;
            } catch (JSONException e) {
                // Parse errors fall through to the return of null below.
                e.printStackTrace();
            }

            return null;
        }

        public String getPlatformId() {
            return platformId;
        }

        public String getPlatformName() {
            return platformName;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getPosId() {
            return posId;
        }

        public int getIndex() {
            return index;
        }

        public int getWeight() {
            return weight;
        }

        public int getShowLimit() {
            return showLimit;
        }

        public String getUnitType() {
            return unitType;
        }

        public String getExtras() {
            return extras;
        }

        @Override
        public String toString() {
            return "TPBlockConfig{" +
                    "platformName='" + platformName + '\'' +
                    ", platformId='" + platformId + '\'' +
                    ", tpAppKey='" + appKey + '\'' +
                    ", tpAppSecret='" + appSecret + '\'' +
                    ", tpPosId='" + posId + '\'' +
                    ", index=" + index +
                    ", weight=" + weight +
                    ", showLimit=" + showLimit +
                    ", unitType='" + unitType + '\'' +
                    ", extras='" + extras + '\'' +
                    '}';
        }
    }
}
