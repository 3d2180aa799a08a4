// Stand-in for the GDT ad SDK's NativeUnifiedAD: only checked by name to find the SDK.
package com.qq.e.ads.nativ;

public class NativeUnifiedAD {
}
