// Stand-in for the progress HUD library (com.kaopiz.kprogresshud.f) used by VaultActivity.onResume:
// a small dialog with a spinner and a label; a() shows it, c() dismisses it.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class f {

    /** HUD styles. */
    public enum b { SPIN_INDETERMINATE }

    private final Context context;
    private String label;
    private boolean cancellable = true;
    private float dimAmount;
    private Dialog dialog;

    public f(Context context) {
        this.context = context;
    }

    /** SPIN_INDETERMINATE, the only style offered, is a spinning ProgressBar. */
    public f a(b style) {
        return this;
    }

    public f a(String label) {
        this.label = label;
        return this;
    }

    public f a(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /** Spin speed; the platform ProgressBar keeps its own. */
    public f a(int speed) {
        return this;
    }

    public f a(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public f a() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(48, 48, 48, 48);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(label);
        box.addView(text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(cancellable);
        dialog.getWindow().setDimAmount(dimAmount);
        dialog.show();
        return this;
    }

    public void c() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
