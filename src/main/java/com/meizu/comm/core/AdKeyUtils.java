/*
 * Builds the "supplier:appKey:blockId" key that names one third-party ad block. A blank appKey or
 * blockId becomes "-" and other values are trimmed, so ("Baidu", " k1 ", null) gives "Baidu:k1:-".
 */
package com.meizu.comm.core;

/**
 * 广告Key相关工具类
 */
public final class AdKeyUtils {

    /**
     * 生成第三方广告源广告位的Key值
     *
     * @param tpBlock 第三方广告源广告位信息
     * @return Key值
     */
    public static String buildKey(AdConfigResponse.TPBlockConfig tpBlock) {
        String supplierName = tpBlock.getPlatformName();
        String appKey = tpBlock.getAppKey();
        String blockId = tpBlock.getPosId();
        // A blank supplier name yields "" instead of a key.
        if (!StringUtils.isBlank(supplierName)) {
            return String.format("%s:%s:%s",
                    supplierName,
                    StringUtils.isBlank(appKey) ? "-" : appKey.trim(),
                    StringUtils.isBlank(blockId) ? "-" : blockId.trim());
        } else {
            return "";
        }
    }

    /**
     * 生成第三方广告源广告位的Key值
     *
     * @param supplierName 第三方广告源名称
     * @param appKey       第三方平台appKey
     * @param blockId      第三方广告源广告位ID
     * @return Key值
     */
    public static String buildKey(String supplierName, String appKey, String blockId) {
        // Unlike the config overload, a null supplier becomes an empty first part, so three nulls
        // give ":-:-" rather than "".
        return String.format("%s:%s:%s",
                supplierName == null ? "" : supplierName,
                StringUtils.isBlank(appKey) ? "-" : appKey.trim(),
                StringUtils.isBlank(blockId) ? "-" : blockId.trim());
    }

}
