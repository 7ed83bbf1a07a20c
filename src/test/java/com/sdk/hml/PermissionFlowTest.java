/*
 * Drives the game screen's permission handling by calling onRequestPermissionsResult and
 * receiveResult directly, clicking the buttons of the dialogs it shows, and reading what it
 * requested or started for a result. Each test begins with a fresh screen, whose start-up request
 * under 99990 is already recorded. The cases cover the rationale dialog and re-request, the round
 * trip through the app details settings, the overlay page once everything is granted, and the
 * static PermissionUtil queries.
 */
package com.sdk.hml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** The permission answer, the return from settings and the permission queries. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] NECESSARY = {WRITE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private ShadowApplication app;
    private HMLMainActivity game;

    @Before
    public void startGameScreen() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(HMLMainActivity.class).setup().get();
    }

    private void answerDenied() {
        // Answers the start-up request as if the user denied all three, so PermissionUtil must
        // choose a dialog from the current grant and rationale state.
        game.onRequestPermissionsResult(99990, NECESSARY, new int[] {DENIED, DENIED, DENIED});
    }

    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Button handlers may post work, so the main looper is drained before the caller inspects
        // the result.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private void assertRequested(int requestCode, String... permissions) {
        PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }

    private void assertOverlaySettingsOpened() {
        IntentForResult overlay = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // The intent must carry this exact package URI, and 111 is the request code expected for
        // the overlay page.
        assertEquals(Uri.parse("package:com.TORVITRO.quickZB"), overlay.intent.getData());
        assertEquals(111, overlay.requestCode);
    }

    private static void assertLatestMessage(String message) {
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void deniedWhilePromptedShowsRationaleAndAsksAgain() {
        // With a rationale due for WRITE, the confirm button asks again, and the re-request names
        // only that permission rather than all three.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        answerDenied();
        assertLatestMessage("无访问照片、媒体内容和文件权限,游戏无法正常运行");
        assertEquals("确认", click(AlertDialog.BUTTON_POSITIVE).getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertRequested(99990, WRITE);
    }

    @Test
    public void deniedAndNoLongerPromptedOpensSettingsAndChecksAgainOnReturn() {
        // Only READ_PHONE_STATE stays missing and no rationale is set, so the dialog offers the
        // settings page instead of asking again.
        app.grantPermissions(WRITE, Manifest.permission.READ_EXTERNAL_STORAGE);
        answerDenied();
        assertLatestMessage("无读取设备信息权限,游戏无法正常运行,是否前往设置?");
        // The negative button is the one that opens the app details page; the positive one exits.
        AlertDialog first = click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("设置", first.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals("退出", first.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        ShadowActivity shadow = shadowOf(game);
        IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:com.TORVITRO.quickZB"), settings.intent.getData());
        // The result must come back under 99990 for HMLMainActivity to hand it to StorageRightsTip
        // again.
        assertEquals(99990, settings.requestCode);

        // Back from settings with the permission still denied: the settings dialog again.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // A fresh dialog, not the first one left open, shows that the return was handled again.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertLatestMessage("无读取设备信息权限,游戏无法正常运行,是否前往设置?");

        // Back from settings with all granted: on to the overlay permission.
        app.grantPermissions(NECESSARY);
        // Reopening settings from the new dialog queues the intent that the next receiveResult
        // answers.
        click(AlertDialog.BUTTON_NEGATIVE);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertOverlaySettingsOpened();
    }

    @Test
    public void allGrantedOpensOverlaySettingsUnlessAllowed() {
        app.grantPermissions(NECESSARY);
        ShadowSettings.setCanDrawOverlays(true);
        // new int[3] is all zeros, which equals PackageManager.PERMISSION_GRANTED, so this reports
        // every permission as granted.
        game.onRequestPermissionsResult(99990, NECESSARY, new int[3]);
        // Only the start-up request stands: nothing is asked for the overlay.
        assertEquals(99990, shadowOf(game).getNextStartedActivityForResult().requestCode);
        // Nothing further was started for a result, so overlay drawing that is already allowed is
        // not asked for.
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        ShadowSettings.setCanDrawOverlays(false);
        game.onRequestPermissionsResult(99990, NECESSARY, new int[3]);
        assertOverlaySettingsOpened();
    }

    @Test
    public void queries() {
        // A null activity gives false rather than an error.
        assertFalse(PermissionUtil.ShouldShowRequestPermissionRationale(null, NECESSARY));
        assertTrue(PermissionUtil.ShouldShowRequestPermissionRationale(game, NECESSARY));
        app.grantPermissions(WRITE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Two of the three granted still counts as not ready; only all three make the state true.
        assertFalse(PermissionUtil.getNecessaryPermissionsState(game));
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionUtil.getNecessaryPermissionsState(game));
        assertFalse(PermissionUtil.ShouldShowRequestPermissionRationale(game, NECESSARY));

        // One denied entry is enough for RequestFaild to report failure, while an empty array
        // counts as no failure.
        assertTrue(PermissionUtil.RequestFaild(new int[] {PackageManager.PERMISSION_GRANTED, DENIED}));
        assertFalse(PermissionUtil.RequestFaild(new int[0]));
    }
}
