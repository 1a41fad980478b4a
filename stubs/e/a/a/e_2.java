package e.a.a;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the shrunk toast library: b error, d info, f success, each a plain Toast of the text. */
public class e_2 {
    public static Toast b(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast d(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast f(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
