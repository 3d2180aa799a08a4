// Stand-in for the Sigmob SDK's com.sigmob.windad.rewardedVideo.WindRewardAdRequest: which rewarded video to load.
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindRewardAdRequest {
    final String placementId;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
