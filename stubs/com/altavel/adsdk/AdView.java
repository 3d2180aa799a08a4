// Stand-in for the Altavel SDK's banner view com.altavel.adsdk.AdView: only looked up by name (the SDK check).
package com.altavel.adsdk;

public class AdView {
}
