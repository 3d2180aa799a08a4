/*
 * Holds global debug switches and ad retry delays; ZLog checks LOG_DEBUG on every call.
 */
package fun.brariza.sdk;

public class Config {
    //显示Toast调试
    public static boolean TOAST_DEBUG = false;
    //显示Log调试
    public static boolean LOG_DEBUG = false;

    //广告视频重试间隔时间
    public static final int REWARDED_VIDEO_AD_FINISH_RETRY_INTERVAL = 5000;
    public static final int REWARDED_VIDEO_AD_FAIL_RETRY_INTERVAL = 10000;

}
