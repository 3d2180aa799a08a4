// Stand-in for the Baidu ad SDK's BaiduNative: only checked by name to find the SDK.
package com.baidu.mobad.feeds;

public class BaiduNative {
}
