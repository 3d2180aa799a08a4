// Stand-in for the Sigmob SDK's com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest: which full-screen
// video to load.
package com.sigmob.windad.fullscreenvideo;

import java.util.Map;

public class WindFullScreenAdRequest {
    final String placementId;

    public WindFullScreenAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
