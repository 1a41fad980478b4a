/*
 * Offline screen with a retry button. When a connection is present on retry, it opens the activity
 * class held in the static returnClass and closes itself; otherwise it shows an error toast.
 * Callers set returnClass before starting this screen, and it starts out as Main_Menu_A.
 */
package com.evtera.sifresiztakipci.All_Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evtera.sifresiztakipci.Code_Classes.Utils;
import com.evtera.sifresiztakipci.R;
import es.dmoral.toasty.Toasty;

/**
 * Internet baglantisi olmadiginda acilan ekran. Baglanti gelince geri donulecek ekrani acar.
 */
public class Not_Connection_A extends AppCompatActivity {

    /**
     * Static, so the last class set stays in force for every later instance until it is set again.
     */
    private static Class<?> returnClass = Main_Menu_A.class;

    public static void setReturnClass(Class<?> activityClass) {
        returnClass = activityClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_connection);
        findViewById(R.id.retry).setOnClickListener(this::onRetryClicked);
    }

    private void onRetryClicked(View view) {
        if (Utils.isConnected(this)) {
            startActivity(new Intent(this, returnClass));
            // Passing 0 for both disables the transition animation between the two screens.
            overridePendingTransition(0, 0);
            // Finishing removes this screen from the back stack, so pressing back on the reopened
            // screen does not return here.
            finish();
        } else {
            Toasty.error(this, getString(R.string.no_connection), Toast.LENGTH_LONG).show();
        }
    }
}
