// Stand-in for the GDT ad SDK's VideoOption: the video settings are accepted and have no effect.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public Builder setNeedCoverImage(boolean b) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean b) {
            return this;
        }

        public Builder setEnableDetailPage(boolean b) {
            return this;
        }

        public Builder setEnableUserControl(boolean b) {
            return this;
        }

        public Builder setNeedProgressBar(boolean b) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
