// Stand-in for the Toutiao ad SDK's TTFeedAd: only checked by name to find the SDK.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
}
