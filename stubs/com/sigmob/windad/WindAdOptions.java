// Stand-in for the Sigmob SDK's com.sigmob.windad.WindAdOptions: the app's credentials for starting the SDK
// (the stand-in checks none).
package com.sigmob.windad;

public class WindAdOptions {

    public WindAdOptions(String appId, String appKey) {
    }
}
