// Stand-in for the Mobvista ad SDK, an outside ad service that is not rebuilt: the one SDK instance.
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public class MobVistaSDKFactory {
    private static MobVistaSDK sSdk;

    public static MobVistaSDK getMobVistaSDK() {
        if (sSdk == null) {
            sSdk = new MobVistaSDK();
        }
        return sSdk;
    }
}
