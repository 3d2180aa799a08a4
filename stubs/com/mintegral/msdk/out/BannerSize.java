// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.BannerSize: a banner's size type and size in dp
// (the stand-in banner uses the height only).
package com.mintegral.msdk.out;

public class BannerSize {
    final int height;

    public BannerSize(int type, int width, int height) {
        this.height = height;
    }
}
