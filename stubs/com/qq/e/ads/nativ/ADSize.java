// Stand-in for the GDT ad SDK's ADSize: the size asked for an express native ad; the stand-in's views
// fill whatever the host gives them.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
