// Stand-in for the Baidu ad SDK's AdSize: the banner's kind.
package com.baidu.mobads;

public enum AdSize {
    Banner
}
