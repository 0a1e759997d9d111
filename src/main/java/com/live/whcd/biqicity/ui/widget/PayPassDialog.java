/*
 * Wraps a PayPassView in a dialog window. It strips the title bar, clears the window background,
 * pins the window to the bottom at full width and blocks outside-tap dismissal. Entry is reset on
 * every show, so digits from an earlier attempt never carry over.
 */
package com.live.whcd.biqicity.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Bottom dialog holding a {@link PayPassView}. Callers set the view's listener through
 * {@link #getPayViewPass()} and dismiss the dialog themselves; every show starts with empty boxes.
 */
public class PayPassDialog extends Dialog {

    private final PayPassView mPayViewPass;

    public PayPassDialog(Activity activity) {
        super(activity);
        // Window features have to be requested before any content is set, so this must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPayViewPass = new PayPassView(activity);
        setContentView(mPayViewPass, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only an outside tap is blocked; the back key can still cancel, since the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // The transparent window lets the pay view's own backgrounds show, without the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public PayPassView getPayViewPass() {
        return mPayViewPass;
    }

    @Override
    public void show() {
        // The boxes are cleared before the window appears, so reopening the dialog after a wrong
        // password starts empty.
        mPayViewPass.cleanAllTv();
        super.show();
    }
}
