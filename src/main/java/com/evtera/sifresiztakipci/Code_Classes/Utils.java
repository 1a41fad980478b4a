/*
 * Static helpers around shared process state: the persisted device id, one lazily built Volley
 * request queue and at most one loading dialog. The network, maintenance and Play Store checks
 * read the system or Globals and return at once. loadDeviceId must run before anything uses
 * Globals.deviceId. showLoading and hideLoading touch a Dialog, so they belong on the main thread.
 */
package com.evtera.sifresiztakipci.Code_Classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evtera.sifresiztakipci.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import es.dmoral.toasty.Toasty;

import java.util.UUID;

public class Utils {

    private static final String deviceIdKey = "device_id";

    private static Dialog loadingDialog;
    private static RequestQueue requestQueue;

    // Cihaz kimligini tercihlerden okur; ilk calismada yeni bir kimlik uretip kaydeder.
    public static void loadDeviceId(Context context) {
        // The preferences file is named after the app_name string; AppTestBase.preferences opens
        // the same file.
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        Globals.deviceId = preferences.getString(deviceIdKey, "");
        // Both an absent key and a stored empty value produce a new random UUID, which is then
        // kept for later runs.
        if (Globals.deviceId.equals("")) {
            Globals.deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(deviceIdKey, Globals.deviceId).apply();
        }
    }

    public static void removeListener(DatabaseReference reference, ValueEventListener listener) {
        // A null listener is ignored, so callers may call this before a listener was ever
        // attached.
        if (listener != null) {
            reference.removeEventListener(listener);
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as disconnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Tum istekler icin tek kuyruk; ilk cagrida olusturulur.
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built from the application context rather than the caller. MainMenuTest checks that
            // repeated refreshes reuse this queue and start no new worker threads.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        // The runnable always runs on the main thread, whichever thread calls this; a new Handler
        // is created on each call.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void showLoading(Activity activity, boolean cancelable, boolean canceledOnTouchOutside) {
        // Any earlier dialog is dismissed first, so only one loading dialog exists at a time.
        hideLoading();
        loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(new ProgressBar(activity));
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        loadingDialog.show();
    }

    public static void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so canShowAd returns true afterwards.
        loadingDialog = null;
    }

    // Yukleniyor dialogu acikken reklam gosterilmez.
    public static boolean canShowAd() {
        return loadingDialog == null || !loadingDialog.isShowing();
    }

    // Bakim modunda false doner; showMessage ise kullaniciya bakim mesaji gosterilir.
    public static boolean checkAccess(Activity activity, boolean showMessage) {
        // A null flag means it has not been read yet, and access is allowed.
        if (Globals.maintenanceMode == null || !Globals.maintenanceMode) {
            return true;
        }
        if (showMessage) {
            Toasty.error(activity, activity.getString(R.string.system_repair), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public static void checkMaintenance(Activity activity) {
        // With maintenance on, the system_repair toast is shown and the calling activity finishes,
        // as MainMenuTest expects.
        if (!checkAccess(activity, true)) {
            activity.finish();
        }
    }

    public static boolean isPlayStoreInstalled(Context context) {
        try {
            // Flag 0 only asks whether the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
