// Stand-in for the payment SDK's security client (not served): debug mode is the "ALP" tag loggable at DEBUG.
package com.alipay.mobilesecuritysdk.face;

import android.util.Log;

public class SecurityClientMobile {
    public static boolean isDebug() {
        return Log.isLoggable("ALP", Log.DEBUG);
    }
}
