// Stand-in for QuickSDK's application class (a sign-in and billing SDK, not rebuilt here): a plain Application.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
