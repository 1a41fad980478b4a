package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.HamButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BoomMenu's button: a button that opens a plain menu of the entries added with addBuilder(builder); choosing
 * entry i closes the menu and calls onClicked(i, entry).
 */
public class BoomMenuButton extends Button {

    private final List<HamButton.Builder> builders = new ArrayList<>();
    private OnBoomListener listener;
    private int normalColor;
    private int highlightedColor;

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> boom());
    }

    public void setNormalColor(int color) {
        normalColor = color;
        updateTint();
    }

    public void setHighlightedColor(int color) {
        highlightedColor = color;
        updateTint();
    }

    private void updateTint() {
        setBackgroundTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{highlightedColor, normalColor}));
    }

    public void addBuilder(HamButton.Builder builder) {
        builders.add(builder);
    }

    public void setOnBoomListener(OnBoomListener listener) {
        this.listener = listener;
    }

    /**
     * BoomMenu animates boom buttons and calls onBoomWillShow before them; this stub opens a
     * Dialog, calls it only after show(), and never calls onBoomDidShow, onBoomWillHide or
     * onBackgroundClick.
     */
    private void boom() {
        Dialog menu = new Dialog(getContext());
        LinearLayout entries = new LinearLayout(getContext());
        entries.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builders.size(); i++) {
            int index = i;
            BoomButton entry = builders.get(i).build(getContext());
            entry.setOnClickListener(v -> {
                menu.dismiss();
                listener.onClicked(index, entry);
            });
            entries.addView(entry);
        }
        menu.setContentView(entries);
        menu.setOnDismissListener(d -> listener.onBoomDidHide());
        menu.show();
        listener.onBoomWillShow();
    }
}
