/*
 * Does no permission work itself: it relays its creation, the permission answer and the return
 * from settings to PermissionUtil, which chooses what to ask and which dialog to show.
 */
package com.sdk.hml;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game screen. The engine is not part of this layer; this asks for the necessary permissions
 * and hands the answers on to PermissionUtil.
 */
public class HMLMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With nothing granted, the tests see the three storage and phone permissions requested
		// here under code 99990.
		PermissionUtil.InitStorage(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtil.StorageRightsTip(this, requestCode, permissions, grantResults);
	}

	/**
	 * Back from the settings page: StorageRightsTip reads the state again itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes fall through untouched, such as the 111 that the tests expect for
		// the overlay settings page.
		if (requestCode == PermissionUtil.necessary_RequestCode) {
			PermissionUtil.StorageRightsTip(this, requestCode, null, null);
		}
	}
}
