/*
 * Captures a context, a list and a flag at construction and passes them to a fresh MainHandler's
 * mainhandler call when run, so the work can be handed to a thread.
 */
package com.alipay.mobilesecuritysdk.face;

import android.content.Context;
import android.util.Log;

import com.alipay.mobilesecuritysdk.MainHandler;

import java.util.List;

// Runs the main security collection handler, logging any failure when debugging is on.
class MainThreadRunnable implements Runnable {
    private final Context context;
    private final List tid;
    private final boolean isCollected;

    MainThreadRunnable(Context context, List tid, boolean isCollected) {
        this.context = context;
        this.tid = tid;
        this.isCollected = isCollected;
    }

    public void run() {
        try {
            // Each run builds its own MainHandler, so no handler state carries between runs.
            new MainHandler().mainhandler(this.context, this.tid, this.isCollected);
        } catch (Throwable th) {
            // Every Throwable is swallowed; it is logged only in debug mode, otherwise failures
            // leave no trace.
            if (SecurityClientMobile.isDebug()) {
                Log.i("ALP", "mainThread error :" + th.getMessage());
            }
        }
    }
}
