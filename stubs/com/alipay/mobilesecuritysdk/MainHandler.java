// Stand-in for the payment SDK's device-data collection (not served): logs under tag "ALP" what it was handed.
package com.alipay.mobilesecuritysdk;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class MainHandler {
    public void mainhandler(Context context, List tid, boolean isCollected) {
        Log.i("ALP", "collect " + context.getPackageName() + " tid=" + tid + " collected=" + isCollected);
    }
}
