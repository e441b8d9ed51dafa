// Stand-in for the tooltip library (com.b.a.a.a) that AudioManagerActivity.onResume uses: a bubble
// with the given text and colours shown below the given view, hidden when touched.
package com.b.a.a;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class a {

    /** Where the bubble goes relative to the target view. */
    public enum f { BOTTOM }

    private final Activity activity;
    private final View target;
    private boolean autoHide;
    private long duration;
    private int cornerRadius;
    private int backgroundColor;
    private int textColor;
    private String text;

    private a(Activity activity, View target) {
        this.activity = activity;
        this.target = target;
    }

    public static a a(Activity activity, View target) {
        return new a(activity, target);
    }

    /** Hides the bubble by itself after the given milliseconds when autoHide is true. */
    public a a(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public a b(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /** Bubble colour. */
    public a c(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Text colour. */
    public a a(int color) {
        this.textColor = color;
        return this;
    }

    /** BOTTOM, the only place offered, is below the target. */
    public a a(f position) {
        return this;
    }

    public a a(String text) {
        this.text = text;
        return this;
    }

    /** Shows the bubble once the target view is attached to its window. */
    public void a() {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(textColor);
        int pad = cornerRadius / 2 + 8;
        label.setPadding(pad, pad, pad, pad);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(backgroundColor);
        bubble.setCornerRadius(cornerRadius);
        final PopupWindow popup = new PopupWindow(label,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(bubble);
        popup.setOutsideTouchable(true);
        label.setOnTouchListener((v, event) -> {
            popup.dismiss();
            return true;
        });
        target.post(() -> {
            if (activity.isFinishing() || target.getWindowToken() == null) {
                return;
            }
            popup.showAsDropDown(target);
            if (autoHide) {
                new Handler(Looper.getMainLooper()).postDelayed(popup::dismiss, duration);
            }
        });
    }
}
