/*
 * Application class that only inherits QuickSdkApplication's startup behaviour unchanged.
 */
package com.sdk.hml;

import com.quicksdk.QuickSdkApplication;

public class HmlApplication extends QuickSdkApplication {
	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
