package com.live.whcd.biqicity.ui.widget.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout through {@link Builder}. After the layout is inflated the
 * builder hands it to {@link ViewInterface#getChildView} so the caller can wire its buttons. A
 * WRAP_CONTENT width or height is replaced by the measured size, so {@link #getWidth()} gives
 * pixels that callers can use to line the popup up with its anchor.
 */
public class CommonPopupWindow extends PopupWindow {

    /** Receives the inflated popup layout once, before the popup is first shown. */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private CommonPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle = -1;
        private boolean outsideTouchable = true;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** The popup's layout resource. */
        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            this.view = null;
            return this;
        }

        /** An already built content view (its layout id given to the listener is 0). */
        public Builder setView(View view) {
            this.view = view;
            this.layoutResId = 0;
            return this;
        }

        /** Width and height in pixels, or MATCH_PARENT / WRAP_CONTENT. */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        /** With true, a touch outside the popup closes it. */
        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            View content = view != null ? view
                    : LayoutInflater.from(context).inflate(layoutResId, null, false);
            int w = width;
            int h = height;
            if (w == ViewGroup.LayoutParams.WRAP_CONTENT || h == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                content.measure(unspecified, unspecified);
                if (w == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    w = content.getMeasuredWidth();
                }
                if (h == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    h = content.getMeasuredHeight();
                }
            }
            CommonPopupWindow popup = new CommonPopupWindow(content, w, h);
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            // Outside touches reach the popup only when it has a background and focus.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(outsideTouchable);
            popup.setFocusable(outsideTouchable);
            if (listener != null) {
                listener.getChildView(content, layoutResId);
            }
            return popup;
        }
    }
}
