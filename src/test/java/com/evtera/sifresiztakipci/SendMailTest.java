/*
 * Checks the support mail dialog, opened from the second entry of the boom menu. The dialog shows
 * the device id as the support id and copies it to the clipboard on tap, refuses an empty body
 * with a toast, and otherwise starts a chooser for a mailto link.
 */
package com.evtera.sifresiztakipci;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
        // The dialog fragment is shown asynchronously, so the looper runs briefly before the
        // lookup by tag.
        idleFor(100);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sendMailDialog")).getView();

        TextView supportId = dialog.findViewById(R.id.support_id);
        assertEquals(activity.getString(R.string.support_id) + " " + deviceId, supportId.getText().toString());
        supportId.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(deviceId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.send_mail).performClick();
        assertEquals(activity.getString(R.string.email_required), ShadowToast.getTextOfLatestToast());

        // The text holds #, %, & and a newline, which must be escaped in the mailto link; an
        // unescaped & would add a field, and the split below would then not give exactly three.
        String text = "Where is my order #12? 50% & more\nThanks";
        ((EditText) dialog.findViewById(R.id.mail_body)).setText(text);
        dialog.findViewById(R.id.send_mail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("mailto", mail.getScheme());
        // The encoded part is split on the raw & separators; the first field is not checked, the
        // second is the body and the third is the recipient.
        String[] fields = mail.getEncodedSchemeSpecificPart().split("&");
        assertEquals(3, fields.length);
        // Decoding the body field gives the email_body string, a comma and a space, then the typed
        // text unchanged.
        assertEquals("body=" + activity.getString(R.string.email_body) + ", " + text, Uri.decode(fields[1]));
        assertEquals("to=support@mail.example", fields[2]);
    }
}
