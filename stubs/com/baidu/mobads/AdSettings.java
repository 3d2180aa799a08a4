// Stand-in for the Baidu ad SDK's AdSettings: the setting is accepted and has no effect.
package com.baidu.mobads;

public class AdSettings {
    public static void setSupportHttps(boolean https) {
    }
}
