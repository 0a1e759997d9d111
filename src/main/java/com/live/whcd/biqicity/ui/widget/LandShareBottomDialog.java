/*
 * A bottom-sheet dialog fragment built on BaseBottomDialog. Its layout, height, dim amount,
 * outside-cancel flag and tag are set through chained setters and handed back to the base class
 * through overridden getters. All of these except the tag are written to the saved-state bundle
 * and read back in onCreate. The window starts with the navigation bar hidden and input focus
 * disabled. show() attaches the fragment with the stored manager and, 300 ms later, switches the
 * window to sticky immersive mode and makes it focusable again.
 */
package com.live.whcd.biqicity.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.LogUtils;
import com.live.whcd.biqicity.R;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class LandShareBottomDialog extends BaseBottomDialog {

    private boolean mIsCancelOutside;

    @LayoutRes
    private int mLayoutRes;

    private String mTag;

    private FragmentManager mFragmentManager;

    private static final String KEY_LAYOUT_RES = "bottom_layout_res";
    private static final String KEY_HEIGHT = "bottom_height";
    private static final String KEY_DIM = "bottom_dim";
    private static final String KEY_CANCEL_OUTSIDE = "bottom_cancel_outside";


    private float mDimAmount;

    private int mHeight;

    private ViewListener mViewListener;

    public static LandShareBottomDialog create(@NonNull FragmentManager manager) {
        LandShareBottomDialog dialog = new LandShareBottomDialog();
        dialog.setFragmentManager(manager);
        return dialog;
    }

    public interface ViewListener{
        void bindView(View view);
    }

    /**
     * Seeds each option from the base class default, so any option never set behaves as it would
     * in BaseBottomDialog; mLayoutRes is not seeded and stays 0.
     */
    public LandShareBottomDialog() {
        this.mIsCancelOutside = super.getCancelOutside();
        this.mTag = super.getFragmentTag();
        this.mDimAmount = super.getDimAmount();
        this.mHeight = super.getHeight();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Keep the navigation bar hidden and the window unfocusable until it is shown
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment only honours setStyle before the dialog is created, so it must stay here
        // rather than in onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        // Restoring happens only on recreation; on first creation the values from the setters are
        // kept. The tag, listener and fragment manager are not saved, so after recreation the tag
        // is the base default and bindView does nothing until a listener is set again.
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mHeight = savedInstanceState.getInt(KEY_HEIGHT);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putInt(KEY_HEIGHT, mHeight);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, mIsCancelOutside);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void bindView(View v) {
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
    }

    @Override
    public int getLayoutRes() {
        // Returns 0 unless setLayoutRes was called or the state was restored.
        return mLayoutRes;
    }

    /**
     * Every setter returns this so calls can be chained after create().
     */
    public LandShareBottomDialog setFragmentManager(FragmentManager fm){
        this.mFragmentManager = fm;
        return this;
    }

    public LandShareBottomDialog setViewListener(ViewListener mViewListener) {
        this.mViewListener = mViewListener;
        return this;
    }

    public LandShareBottomDialog setLayoutRes(int layoutRes) {
        this.mLayoutRes = layoutRes;
        return this;
    }

    public LandShareBottomDialog setCancelOutside(boolean flag) {
        this.mIsCancelOutside = flag;
        return this;
    }

    public LandShareBottomDialog setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    public LandShareBottomDialog setDimAmount(float mDimAmount) {
        this.mDimAmount = mDimAmount;
        return this;
    }

    public LandShareBottomDialog setHeight(int mHeight) {
        this.mHeight = mHeight;
        return this;
    }

    @Override
    public float getDimAmount() {
        return this.mDimAmount;
    }

    @Override
    public int getHeight() {
        return this.mHeight;
    }

    @Override
    public boolean getCancelOutside() {
        return this.mIsCancelOutside;
    }

    @Override
    public String getFragmentTag() {
        return this.mTag;
    }

    /**
     * Needs a manager from create() or setFragmentManager(), since none is restored after
     * recreation.
     */
    public BaseBottomDialog show() {
        show(mFragmentManager, getFragmentTag());

        // After a short delay switch to immersive mode and make the window focusable again
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so show() must be called on a thread
        // that has one, normally the main thread.
        handler.postDelayed(() -> {
            // The dialog may have been dismissed during the 300 ms delay, and getDialog() then
            // returns null.
            if (getDialog() == null) {
                return;
            }
            // runOnUiThread runs the block at once when the caller is already on the UI thread.
            getDialog().getOwnerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LogUtils.e("设置能弹出---------");
                    getDialog().getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                    // Clearing FLAG_NOT_FOCUSABLE undoes the flag set in onActivityCreated, so the
                    // window can take input focus again.
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            });
        }, 300);
        return this;
    }
}
