package fun.brariza.sdk;

public interface ZJRewardedVideoAdListener {
    /*
    Called when the rewarded video is loaded successfully and present available ad to show for users.
     */
    void onStart();

    /*
    Triggered when the user encountered an error viewing the rewarded video ad.
     */
    void onError(int errorCode, String errorMessage);

    /*
    Called when the ad playback is completed.
     */
    void onReward();

    /*
    Called when the rewarded video ad is closed
     */
    void onClose();
}
