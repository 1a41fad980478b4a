package com.nightonke.boommenu.c.g_2;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.boommenu.c.a_2;

/** Stand-in for BoomMenu's builder of an entry with an image, a text and a sub-text. */
public class b_2 {

    private int imageRes;
    private int color;
    private String text;
    private int textColor;
    private int subTextColor;
    private int textPadding;
    private Rect imagePadding = new Rect();
    private int textGravity;
    private String subText;
    private int subTextGravity;

    /** normalImageRes */
    public b_2 g(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    /** normalColor */
    public b_2 f(int color) {
        this.color = color;
        return this;
    }

    /** normalText */
    public b_2 k(String text) {
        this.text = text;
        return this;
    }

    /** normalTextColor */
    public b_2 l(int color) {
        textColor = color;
        return this;
    }

    /** subNormalTextColor */
    public b_2 s(int color) {
        subTextColor = color;
        return this;
    }

    /** textPadding in px */
    public b_2 o(int padding) {
        textPadding = padding;
        return this;
    }

    /** imagePadding */
    public b_2 c(Rect padding) {
        imagePadding = padding;
        return this;
    }

    /** textGravity */
    public b_2 m(int gravity) {
        textGravity = gravity;
        return this;
    }

    /** subNormalText */
    public b_2 r(String text) {
        subText = text;
        return this;
    }

    /** subTextGravity */
    public b_2 t(int gravity) {
        subTextGravity = gravity;
        return this;
    }

    public a_2 build(Context context) {
        a_2 entry = new a_2(context);
        entry.setBackgroundColor(color);
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        image.setPadding(imagePadding.left, imagePadding.top, imagePadding.right, imagePadding.bottom);
        entry.addView(image);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(textPadding, textPadding, textPadding, textPadding);
        texts.addView(textView(context, text, textColor, textGravity));
        texts.addView(textView(context, subText, subTextColor, subTextGravity));
        entry.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return entry;
    }

    private static TextView textView(Context context, String text, int color, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(gravity);
        return view;
    }
}
