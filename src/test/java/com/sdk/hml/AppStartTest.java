/*
 * Walks the start of the app under Robolectric: the manifest's application class, the single
 * launcher entry, and the splash handing over to the game screen after its delay. It then checks
 * the game screen's permission request, and that the request is skipped when everything is already
 * granted.
 */
package com.sdk.hml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.quicksdk.QuickSdkSplashActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The app starts from its launcher, through the splash, to the game screen's permission request. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Order matters here, because assertArrayEquals compares position by position with what the
     * game screen requested.
     */
    private static final String[] NECESSARY = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void startsFromLauncherThroughSplashToPermissionRequest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HmlApplication);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one activity may answer the launcher intent, and it must be the splash.
        assertEquals(1, found.size());
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Idling the main looper for the splash delay lets the stub's postDelayed fire
        // onSplashStop. That call must start the game screen and finish the splash.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HMLMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building from the splash's own intent starts the game screen the way the launch would.
        HMLMainActivity game = Robolectric.buildActivity(HMLMainActivity.class, next).setup().get();
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(99990, request.requestCode);
        assertArrayEquals(NECESSARY, request.requestedPermissions);
    }

    @Test
    public void gameScreenAsksNothingWhenAllGranted() {
        // Granting on the application before setup means onCreate finds nothing to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NECESSARY);
        HMLMainActivity game = Robolectric.buildActivity(HMLMainActivity.class).setup().get();
        assertNull(shadowOf(game).getLastRequestedPermission());
    }
}
