package j.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for the shrunk dialog library: j_2 builds and shows a plain dialog with a title, a text and a positive and
 * a negative button, each with its text, colour, typeface and listener; a button's tap calls only its listener.
 */
public class a_2 {

    public enum p {
        DIALOGUE
    }

    public interface OnClick {
        void onClick(View view, Dialog dialog);
    }

    public static class j_2 {
        private final Context context;
        private final AlertDialog.Builder builder;
        private AlertDialog dialog;
        private final int[] colours = new int[2];
        private final Typeface[] typefaces = new Typeface[2];
        private final OnClick[] listeners = new OnClick[2];

        public j_2(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        /** the kind of dialog: a plain one here */
        public void R(p type) {
        }

        public void S(String title) {
            builder.setTitle(title);
        }

        public void I(String text) {
            builder.setMessage(text);
        }

        public void P(String text) {
            builder.setPositiveButton(text, null);
        }

        public void O(int colourRes) {
            colours[0] = colourRes;
        }

        public void Q(Typeface typeface) {
            typefaces[0] = typeface;
        }

        public void N(OnClick listener) {
            listeners[0] = listener;
        }

        public void K(String text) {
            builder.setNegativeButton(text, null);
        }

        public void J(int colourRes) {
            colours[1] = colourRes;
        }

        public void L(Typeface typeface) {
            typefaces[1] = typeface;
        }

        public void M(OnClick listener) {
            listeners[1] = listener;
        }

        public void F(boolean cancelable) {
            builder.setCancelable(cancelable);
        }

        /** the view the dialog stands over: a plain dialog needs none */
        public void G(View view) {
        }

        /** build */
        public void a() {
            dialog = builder.create();
        }

        /** show */
        public void T() {
            dialog.show();
            int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
            for (int i = 0; i < 2; i++) {
                Button button = dialog.getButton(which[i]);
                OnClick listener = listeners[i];
                if (colours[i] != 0) {
                    button.setTextColor(context.getColor(colours[i]));
                }
                if (typefaces[i] != null) {
                    button.setTypeface(typefaces[i]);
                }
                button.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(v, dialog);
                    }
                });
            }
        }
    }
}
