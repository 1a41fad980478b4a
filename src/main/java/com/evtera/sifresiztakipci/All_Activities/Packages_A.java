/*
 * Credit package screen and pending-purchase check. Tapping a package builds a payment link from
 * paymentUrl, the device id and the credit amount, stores that link and a success message in
 * Main_Menu_A.preferences, then opens it in a browser. On restart, and whenever another caller
 * uses the static processPendingPurchase, the stored link is fetched. A "200" code adds the
 * returned credit, clears both keys and shows the stored message; any other answer leaves them for
 * the next check.
 */
package com.evtera.sifresiztakipci.All_Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evtera.sifresiztakipci.Code_Classes.Globals;
import com.evtera.sifresiztakipci.Code_Classes.Utils;
import com.evtera.sifresiztakipci.R;
import es.dmoral.toasty.Toasty;

/**
 * Kredi paketleri ekrani. Secilen paketin odeme linki acilir; odeme bekleyen satin alma
 * cihazda saklanir ve odendiginde krediler eklenir.
 */
public class Packages_A extends AppCompatActivity {

    private String[] packages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        // Each entry is a credit amount used both in the label and in the link; PackagesTest taps
        // position 1 and expects credit 250.
        packages = getResources().getStringArray(R.array.credit_packages);
        String[] labels = new String[packages.length];
        for (int i = 0; i < packages.length; i++) {
            labels[i] = getString(R.string.package_credit, packages[i]);
        }
        ListView packageList = findViewById(R.id.package_list);
        packageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        packageList.setOnItemClickListener((parent, view, position, id) -> buyPackage(packages[position]));
    }

    private void buyPackage(String credit) {
        // For example, device id d and credit 250 give the payment url followed by
        // ?deviceID=d&credit=250.
        String link = Globals.paymentUrl + "?deviceID=" + Globals.deviceId + "&credit=" + credit;
        // The link is saved before the browser opens, so the purchase can still be checked after
        // the user returns; the message already has the credit amount filled in.
        Main_Menu_A.preferences.edit()
                .putString(Globals.pendingLinkKey, link)
                .putString(Globals.pendingMessageKey, getString(R.string.purchase_success, credit))
                .apply();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    // Odeme sayfasindan donulunce bekleyen satin alma kontrol edilir.
    @Override
    protected void onRestart() {
        super.onRestart();
        String link = Main_Menu_A.preferences.getString(Globals.pendingLinkKey, "");
        String message = Main_Menu_A.preferences.getString(Globals.pendingMessageKey, "");
        // Both keys must be non-empty. They are written and removed together, so one without the
        // other means neither is pending.
        if (!link.equals("") && !message.equals("")) {
            processPendingPurchase(this, link, message, true);
        }
    }

    public static void processPendingPurchase(Activity activity, String link, String message, boolean showResult) {
        // When offline, this hands over to Not_Connection_A with the caller's class as the return
        // target and finishes the caller, so retry reopens the same kind of screen.
        if (!Utils.isConnected(activity)) {
            Not_Connection_A.setReturnClass(activity.getClass());
            activity.startActivity(new Intent(activity, Not_Connection_A.class));
            activity.overridePendingTransition(0, 0);
            activity.finish();
            return;
        }

        // Shared by both failure paths, a non-200 code and a request error. With showResult false,
        // failures stay silent and the pending keys remain for a later call.
        Runnable notPaid = () -> {
            if (showResult) {
                Toasty.info(activity, activity.getString(R.string.purchase_not_paid), Toast.LENGTH_LONG).show();
            }
        };
        Request<?> request = new JsonObjectRequest(Request.Method.GET, link, null, response -> {
            // optString also turns a numeric 200 into "200"; a missing code gives an empty string
            // and counts as unpaid.
            if (response.optString("code").equals("200")) {
                // A missing credit field reads as 0.
                Main_Menu_A.addCredits(response.optInt("credit"));
                // Keys are cleared only after a paid answer, so unpaid or failed checks leave the
                // purchase pending.
                Main_Menu_A.preferences.edit().remove(Globals.pendingLinkKey).remove(Globals.pendingMessageKey).apply();
                Toasty.success(activity, message, Toast.LENGTH_LONG).show();
            } else {
                notPaid.run();
            }
        }, error -> notPaid.run());
        Utils.getRequestQueue(activity).add(request);
    }
}
