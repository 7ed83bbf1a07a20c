/*
 * Gates the game first on storage and phone-state runtime permissions, then on the
 * draw-over-other-apps permission. InitStorage requests whichever of the three are missing under
 * necessary_RequestCode, and the activity's permission result must then be passed to
 * StorageRightsTip. StorageRightsTip either shows a dialog for the first permission still missing
 * or, once all three are held, checks the overlay permission. A re-request from the rationale
 * dialog reuses the same request code, so its result comes back through StorageRightsTip again.
 * surplus_List and both message maps are static and shared across calls.
 */
package com.sdk.hml;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {
    // 必要权限请求码
    public static int necessary_RequestCode               = 99990;
    // 必要权限:读写存储、读取设备信息
    private static String[] necessary_Permissions           = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    // 剩余需要申请的权限列表
    private static List<String> surplus_List = new ArrayList<>();

    /**
     * Used when the system can still show its prompt. Every permission passed to
     * showRationaleDialog needs a key here, because a missing key makes toString throw.
     */
    private static Map rationaleMessages = new HashMap() {
        {
            // Both storage permissions map to the same text, so denying either one shows an
            // identical message.
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "无访问照片、媒体内容和文件权限,游戏无法正常运行");
            put(Manifest.permission.READ_EXTERNAL_STORAGE, "无访问照片、媒体内容和文件权限,游戏无法正常运行");
            put(Manifest.permission.READ_PHONE_STATE, "无读取设备信息权限,游戏无法正常运行");
        }
    };

    /**
     * Used once the system no longer prompts. Every permission passed to showSettingsDialog needs
     * a key here for the same reason.
     */
    private static Map settingsMessages = new HashMap() {
        {
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "无访问照片、媒体内容和文件权限,游戏无法正常运行,是否前往设置?");
            put(Manifest.permission.READ_EXTERNAL_STORAGE, "无访问照片、媒体内容和文件权限,游戏无法正常运行,是否前往设置?");
            put(Manifest.permission.READ_PHONE_STATE, "无读取设备信息权限,游戏无法正常运行,是否前往设置?");
        }
    };

    /**
     * 是否存在未授权且系统不再提示说明的权限(6.0及以上才有运行时权限)
     */
    public static boolean ShouldShowRequestPermissionRationale(Activity activity,String[] permissions){
        // A null activity is treated as having nothing to warn about.
        if(activity == null){
            return false;
        }

        // Below API 23 permissions are granted at install time, so none can be in the
        // never-ask-again state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) // API level 小于 23(Android 6.0) 时没有运行时权限
        {
            return false;
        }

        // Skips granted permissions and returns true at the first ungranted one for which the
        // system will not show a rationale. Android also reports no rationale for a permission
        // that was never requested, so that case returns true as well.
        for(int i=0;i<permissions.length;i++){
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permissions[i]) == PackageManager.PERMISSION_GRANTED) // 判断是否已拥有该权限
            {
                continue;
            }

            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,permissions[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any result is not granted; an empty results array, which Android delivers for an
     * interrupted request, yields false.
     */
    public static boolean RequestFaild(int[] grantResults) {

        for(int i = 0; i < grantResults.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }

        return false;
    }

    /**
     * 查询是否拥有指定权限
     */
    public static boolean getPermissionsState(Activity activity, String[] permissions) {

        for(int i = 0; i < permissions.length; i++) {
            // An empty array yields true.
            if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 查询是否拥有存储和设备信息权限
     */
    public static boolean getNecessaryPermissionsState(Activity activity) {
        return getPermissionsState(activity, necessary_Permissions);
    }

    public static boolean InitStorage(Activity activity) {
        // Cleared first because the list is static and would otherwise keep permissions left over
        // from an earlier call.
        surplus_List.clear();

        // 收集未授权的必要权限
        for(int i = 0; i < necessary_Permissions.length; i++) {
            String value  = necessary_Permissions[i];

            if(ActivityCompat.checkSelfPermission(activity.getApplicationContext(), value) != PackageManager.PERMISSION_GRANTED) {
                surplus_List.add(value);
            }
        }

        // Example: with only READ_PHONE_STATE missing, one permission is requested under 99990 and
        // false is returned, so the caller waits for StorageRightsTip instead of continuing.
        if(surplus_List.size() > 0) {
            ActivityCompat.requestPermissions(activity, surplus_List.toArray(new String[surplus_List.size()]), necessary_RequestCode);
            return false;
        }

        return true;
    }

    public static void StorageRightsTip(Activity activity, int requestCode, String[] permissions, int[] grantResults){

        // Results for any other request code, including 111 from the overlay step below, are
        // ignored here.
        if(requestCode == necessary_RequestCode){
            // Reads the current grant state rather than grantResults, and stops at the first
            // missing permission in array order so only one dialog is shown at a time. Example:
            // storage granted and phone state denied while a rationale is still allowed gives a
            // rationale dialog for READ_PHONE_STATE.
            for(int i = 0; i < necessary_Permissions.length; i++) {
                String value  = necessary_Permissions[i];

                if(ActivityCompat.checkSelfPermission(activity.getApplicationContext(), value) != PackageManager.PERMISSION_GRANTED){ // 判断是否已拥有该权限

                    if(ActivityCompat.shouldShowRequestPermissionRationale(activity,value)){
                        showRationaleDialog(activity,necessary_RequestCode,value);
                        Log.i("unity","拒绝了权限请求:"+value);
                    }
                    else {
                        showSettingsDialog(activity, necessary_RequestCode, value);
                        Log.i("unity", "拒绝了权限请求，并设置了下次不提示:" + value);
                    }
                    // Returning here skips the overlay step until a later result finds all three
                    // permissions granted.
                    return;
                }
            }

            // Reached only when every necessary permission is granted. From 6.0 on the overlay
            // permission is no runtime permission: only its own settings page grants it.
            int state = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? (Settings.canDrawOverlays(activity) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED)
                    : ActivityCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.SYSTEM_ALERT_WINDOW);

            Log.i("unity","悬浮窗权限状态:"+state);

            // The overlay grant uses request code 111. On 6.0 and above it goes through the
            // overlay settings page, whose outcome arrives via onActivityResult; below that it
            // goes through a plain permission request.
            if (state != PackageManager.PERMISSION_GRANTED) {// if not authorized
                Log.i("unity","申请悬浮窗权限:");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 111);
                } else {
                    ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW},111);
                }
            }
        }
    }

    private static void showRationaleDialog(final Activity activity, final int requestCode, final  String permission){

        // The lookup needs a map entry for the permission; StorageRightsTip passes only values
        // from necessary_Permissions, and each of them has one.
        String message = rationaleMessages.get(permission).toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("提示").setMessage(message);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Re-requests only this permission under the caller's code, so the result returns
                // to StorageRightsTip and is checked again.
                ActivityCompat.requestPermissions(activity,new String[]{permission}, requestCode);
            }
        });

        builder.show();

    }

    /**
     * Shown once the system will no longer prompt for the permission, leaving the user only the
     * choices to quit or to open settings.
     */
    private static void showSettingsDialog(final Activity activity, final int requestCode, final  String permission){

        String message = settingsMessages.get(permission).toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("提示").setMessage(message);

        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Finishes the activity and then ends the whole process, so the game cannot
                // continue without the permission.
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                System.exit(0); // 常规java、c#的标准退出法，返回值为0代表正常退出
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("设置",new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();

                //下面这种方案是直接跳转到当前应用的设置界面。

                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                intent.setData(uri);

                // Opens this app's details page under the same request code; the outcome arrives
                // through onActivityResult rather than as a permission result.
                activity.startActivityForResult(intent,requestCode);

            }

        });

        builder.show();

    }
}
