package com.evtera.sifresiztakipci.Code_Classes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

// Uygulamanin Play Store sayfasini yorum icin acar.
public class ReviewHelper {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    public static void requestReview(Activity activity, Callback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.setPackage("com.android.vending");
        try {
            activity.startActivity(intent);
            callback.onSuccess();
        } catch (ActivityNotFoundException e) {
            callback.onFailure();
        }
    }
}
