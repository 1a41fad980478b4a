package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for BoomMenu's ham button: an entry with an image, a text and a sub-text, made by its builder. */
public class HamButton extends BoomButton {

    HamButton(Context context) {
        super(context);
    }

    public static class Builder {

        private int imageRes;
        private int color;
        private String text;
        private int textColor;
        private int subTextColor;
        private int cornerRadius;
        private Rect imagePadding = new Rect();
        private int textGravity;
        private String subText;
        private int subTextGravity;

        public Builder normalImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder normalColor(int color) {
            this.color = color;
            return this;
        }

        public Builder normalText(String text) {
            this.text = text;
            return this;
        }

        public Builder normalTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder subNormalTextColor(int color) {
            subTextColor = color;
            return this;
        }

        public Builder buttonCornerRadius(int radius) {
            cornerRadius = radius;
            return this;
        }

        public Builder imagePadding(Rect padding) {
            imagePadding = padding;
            return this;
        }

        public Builder textGravity(int gravity) {
            textGravity = gravity;
            return this;
        }

        public Builder subNormalText(String text) {
            subText = text;
            return this;
        }

        public Builder subTextGravity(int gravity) {
            subTextGravity = gravity;
            return this;
        }

        public BoomButton build(Context context) {
            HamButton entry = new HamButton(context);
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setCornerRadius(cornerRadius);
            entry.setBackground(background);
            ImageView image = new ImageView(context);
            image.setImageResource(imageRes);
            image.setPadding(imagePadding.left, imagePadding.top, imagePadding.right, imagePadding.bottom);
            entry.addView(image);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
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
}
