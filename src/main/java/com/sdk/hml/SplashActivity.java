/*
 * Splash screen on a white background; when the SDK reports the splash finished, it starts
 * HMLMainActivity and finishes itself.
 */
package com.sdk.hml;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity{

	/**
	 * 当闪屏结束,跳转到游戏界面
	 */
	@Override
	public void onSplashStop() {
		startActivity(new Intent(SplashActivity.this, HMLMainActivity.class));
		finish();
	}


	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
}
