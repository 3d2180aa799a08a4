// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.Frame: a group of native ads (used as a type only).
package com.mintegral.msdk.out;

public class Frame {
}
