package com.evtera.sifresiztakipci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SendMailTest extends AppTestBase {

    @Test
    public void mailDialogCopiesTheSupportIdAndSendsTheBodyToSupport() {
        start();
        activity.findViewById(R.id.bmb).performClick();
        MainMenuTest.chooseMenuEntry(1);
        idleFor(100);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sendMailDialog")).getView();

        TextView supportId = dialog.findViewById(R.id.support_id);
        assertEquals(activity.getString(R.string.support_id) + " " + deviceId, supportId.getText().toString());
        supportId.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(deviceId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.send_mail).performClick();
        assertEquals(activity.getString(R.string.email_required), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.mail_body)).setText("Where is my order?");
        dialog.findViewById(R.id.send_mail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
        assertTrue(mail, mail.startsWith("mailto:") && mail.contains("Where is my order?")
                && mail.endsWith("&to=support@mail.example"));
    }
}
