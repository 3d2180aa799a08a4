// Stand-in for the Altavel SDK's native ad com.altavel.adsdk.AdNative: only looked up by name (the SDK check).
package com.altavel.adsdk;

public class AdNative {
}
