package com.meizu.comm.core;

/**
 * 广告事件回调
 */

public interface AdEventCallback {

    /**
     * 广告服务状态码更新
     *
     * @param code 状态码
     */
    void onState(int code);

    /**
     * 广告准备好了
     *
     * @param blockId：我们广促的blockId
     */
    void onReady(String blockId);

    /**
     * 广告失败
     *
     * @param blockId： 我们广促的blockId
     * @param code      失败代码
     * @param errorMsg  失败原因
     */
    void onFailed(String blockId, int code, String errorMsg);

    /**
     * 展示广告
     *
     * @param blockId：我们广促的blockId
     * @param platform：展示广告的平台
     */
    void onPresent(String blockId, String platform);

    /**
     * 广告被关闭
     *
     * @param blockId： 我们广促的blockId
     * @param rewarded: 是否发放奖励
     */
    void onFlag(String blockId, boolean rewarded);

    /**
     * 被用户点击或触摸
     *
     * @param blockId：我们广促的blockId
     */
    void onClick(String blockId);

    /**
     * 广告播放失败
     *
     * @param blockId：我们广促的blockId
     */
    void onClose(String blockId);
}
