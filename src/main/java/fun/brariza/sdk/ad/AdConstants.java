/*
 * Holds the SDK's settings as public static, non-final fields: build flags, the server address,
 * channel tags, and each network's app keys, ad-unit IDs and reward settings. None of them is
 * final, so any code can overwrite a value and every later reader sees the change; the
 * initializers are only defaults. Most IDs default to the empty string, so a reader cannot tell an
 * unset ID from a set one without testing for empty. CSJSplashActivity reads MEIZU_SPLASH_AD_ID
 * when it builds its splash ad.
 */
package fun.brariza.sdk.ad;

public class AdConstants {
	public static boolean TEST_ENV = false;

	/**
	 * Base address for server calls; because it is a mutable static, a value assigned at runtime
	 * replaces this default for every later reader.
	 */
	public static String API_SERVER_URL = "https://api.sdk-server.example";

	public static int RUN_MODE = 0; // 运行模式
	public static String UMENG_APP_KEY = "";
	/**
	 * Unlike the neighbouring keys this defaults to null, not empty, so a reader must allow for
	 * null before calling methods on it.
	 */
	public static String UMENG_MESSAGE_SECRET = null;
	public static String CHANNEL = "channel"; // 渠道标识

	public static boolean SHOW_SPLASH_IN_RESUME = false; // 是否支持app从后台唤醒时显示开屏广告
	public static int SPLASH_IDLE_TIME = -1;

	// APPSFlyer
	public static String APPS_FLYER_DEV_KEY = "";
	public static String APPS_FLYER_APP_ID = "";

	public static String TF_CHANNEL = "";

	public static String RANGERS_APP_CHANNEL_CODE = "";
	public static String RANGERS_APP_LOG_APP_ID = "";
	public static String RANGERS_APP_LOG_APP_NAME = "";
	/**
	 * Starts with the same text as CHANNEL but is a separate field, so assigning CHANNEL leaves
	 * this one unchanged.
	 */
	public static String RANGERS_APP_LOG_CHANNEL = "channel";

	// 穿山甲（CSJ）可以复用的参数
	public static String CSJ_APP_ID = "";
	// 是否需要验证服务端奖励
	public static boolean REWARDED_VIDEO_NEEDS_SERVER_VERIFY = true;

	public static String CSJ_SPLASH_ID = "";

	public static String APP_NAME = "";
	public static String APP_PACKAGE_NAME = "";
	public static float NATIVE_FEED_AD_WIDTH = 0.8f;

	/**
	 * Banner IDs are keyed by the size in their names; the CSJ_MSDK_, TOPON_ and TAURUS_ groups
	 * below use the same 600_90 and 600_150 naming.
	 */
	public static String CSJ_BANNER_600_90_ID = "";
	public static String CSJ_BANNER_600_150_ID = "";

	public static String CSJ_REWARDED_VIDEO_ID = "";
	public static String CSJ_REWARDED_VIDEO_CALLBACK_ID = "";

	/**
	 * This amount and name pair belongs to the rewarded-video fields above; the CSJ_MSDK_ group
	 * keeps its own pair with the same defaults, so changing one pair does not change the other.
	 */
	public static int CSJ_REWARDED_VIDEO_REWARD_AMOUNT = 3;
	public static String CSJ_REWARDED_VIDEO_REWARD_NAME = "金币";

	public static String MEIZU_APP_KEY = "";
	public static String MEIZU_SPLASH_AD_ID = "";
	public static String MEIZU_INTERSTITIAL_AD_ID = "";
	public static String MEIZU_NATIVE_AD_ID = "";
	public static String MEIZU_BANNER_AD_ID = "";
	public static String MEIZU_REWARED_VIDEO_AD_ID = "";

	// CSJ的互动广告
	public static String CSJ_INTERACTION_ID = "";


	// M233
	public static String M233_APP_KEY = "";
	public static String M233_APP_SECRET = "";

	// 穿山甲（CSJ）可以复用的参数
	public static String CSJ_MSDK_APP_ID = "";

	public static String CSJ_MSDK_INTERACTION_ID = "";
	public static String CSJ_MSDK_FULL_SCREEN_ID = "";
	public static String CSJ_MSDK_SPLASH_ID = "";
	public static String CSJ_MSDK_REWARDED_VIDEO_ID = "";
	public static String CSJ_MSDK_REWARDED_VIDEO_CALLBACK_ID = "";

	public static String CSJ_MSDK_NATIVE_ID = "";
	public static int CSJ_MSDK_REWARDED_VIDEO_REWARD_AMOUNT = 3;
	public static String CSJ_MSDK_REWARDED_VIDEO_REWARD_NAME = "金币";


	public static String CSJ_MSDK_BANNER_600_150_ID = "";
	public static String CSJ_MSDK_BANNER_600_90_ID = "";

	public static String TOPON_APP_ID = "";
	public static String TOPON_APP_KEY = "";
	public static String TOPON_SPLASH_PLACEMENT_ID = "";
	public static String TOPON_NATIVE_PLACEMENT_ID = "";
	public static String TOPON_INTERSTITIAL_PLACEMENT_ID = "";
	
	public static String TOPON_REWARDED_VIDEO_PLACEMENT_ID = "";
	public static String TOPON_BANNER_600_90_PLACEMENT_ID = ""; // 标准Banner
	public static String TOPON_BANNER_600_150_PLACEMENT_ID = ""; // 大Banner
	public static String TOPON_FULLSCREEN_PLACEMENT_ID = "";

	public static String TAURUS_APP_ID = "";
	public static String TAURUS_APP_KEY = "";
	public static String TAURUS_FULLSCREEN_PLACEMENT_ID = "";
	public static String TAURUS_SPLASH_PLACEMENT_ID = "";
	public static String TAURUS_INTERSTITIAL_PLACEMENT_ID = "";
	public static String TAURUS_NATIVE_PLACEMENT_ID = "";
	public static String TAURUS_BANNER_600_90_PLACEMENT_ID = "";
	public static String TAURUS_BANNER_600_150_PLACEMENT_ID = "";
	public static String TAURUS_REWARDED_VIDEO_PLACEMENT_ID = "";



	public static String VIVO_APP_NAME = "";
	/**
	 * Unlike VIVO_APP_NAME this has a non-empty default, so it is used as-is unless something
	 * overwrites it.
	 */
	public static String VIVO_APP_DESC = "娱乐休闲首选游戏";
	public static String VIVO_MEDIA_ID = "";
	public static String VIVO_APP_ID = "";
	public static String VIVO_NATIVE_INSERT_POS_ID = "";
	public static String VIVO_NATIVE_BANNER_POS_ID = "";
	public static String VIVO_BANNER_POS_ID = "";
	public static String VIVO_INSERT_POS_ID = "";
	public static String VIVO_REWARDED_POS_ID = "";
	public static String VIVO_SPLASH_POS_ID = "";
	public static int VIVO_BANNER_AD_TIME = 15;
	public static int VIVO_SPLASH_TIMEOUT = 5000;
}
