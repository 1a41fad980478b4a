/*
 * Shows a support bottom sheet with the device id and a message box. Tapping the id copies it to
 * the clipboard and vibrates. Sending a non-empty message opens a mail chooser; the message is
 * encoded into the body of a mailto link. Destroying the sheet clears Main_Menu_A's open flag.
 */
package app.cyderio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evtera.sifresiztakipci.All_Activities.Main_Menu_A;
import com.evtera.sifresiztakipci.Code_Classes.Globals;
import com.evtera.sifresiztakipci.R;
import es.dmoral.toasty.Toasty;

import java.util.Objects;

public class SendMailDialog extends BottomSheetDialogFragment {
    private Resources resources;
    private EditText bodyInput;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancesState) {
        View rootView = inflater.inflate(R.layout.dialog_send_mail, container, false);
        Context context = getContext();
        Objects.requireNonNull(context);
        resources = context.getResources();

        bodyInput = rootView.findViewById(R.id.mail_body);
        rootView.findViewById(R.id.send_mail).setOnClickListener((v) -> onSendMailClick(context, v));

        TextView userId = rootView.findViewById(R.id.support_id);
        // A null or empty device id hides the row; otherwise the id is appended to the label's
        // existing text.
        if (Globals.deviceId != null && !Globals.deviceId.equals("")) {
            userId.setText(userId.getText() + " " + Globals.deviceId);
        } else {
            userId.setVisibility(View.GONE);
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip;
        // The clip is built once here, so a device id that changes later is not reflected when the
        // row is tapped.
        clip = ClipData.newPlainText(Globals.deviceId, Globals.deviceId);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        userId.setOnClickListener((v) -> {
            clipboard.setPrimaryClip(clip);
            // Gives a 250 ms vibration as feedback that the copy happened.
            vibrator.vibrate(250);
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Main_Menu_A.isMailDialogOpen = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheet = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Uses its own peek height, peekHeight2.
        bottomSheet.getBehavior().setPeekHeight(getResources().getDimensionPixelSize(R.dimen.peekHeight2));
        return bottomSheet;
    }

    private void onSendMailClick(Context context, View v) {
        String emailText = bodyInput.getText().toString().trim();
        // A message that is only whitespace counts as empty, so the user gets a toast and no
        // chooser.
        if (emailText.equals("")) {
            Objects.requireNonNull(context);
            Toasty.error(context, resources.getString(R.string.email_required), Toast.LENGTH_LONG).show();
        } else {
            openMailChooser(emailText);
        }
    }

    private void openMailChooser(String emailText) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The body is the email_body string, ", " and the user's text, passed through Uri.encode
        // so spaces and symbols survive the mailto URI.
        intent.setData(Uri.parse("mailto:?subject=" + resources.getString(R.string.app_name) + " " + resources.getString(R.string.support) + "&body=" + Uri.encode(resources.getString(R.string.email_body) + ", " + emailText) + "&to=support@mail.example"));
        // A chooser is shown every time, so the user picks which mail app handles the link.
        startActivity(Intent.createChooser(intent, resources.getString(R.string.email_select_provider)));
    }
}
