// Stand-in for the Toutiao ad SDK's TTAdConfig: the init settings are accepted and have no effect.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    /**
     * Every setter is ignored here, unlike the real builder, which keeps the values for init.
     */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder useTextureView(boolean b) {
            return this;
        }

        public Builder allowShowNotify(boolean b) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean b) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean b) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
