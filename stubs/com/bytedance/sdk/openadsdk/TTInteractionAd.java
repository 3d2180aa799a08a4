// Stand-in for the Toutiao ad SDK's TTInteractionAd: only checked by name to find the SDK.
package com.bytedance.sdk.openadsdk;

public interface TTInteractionAd {
}
