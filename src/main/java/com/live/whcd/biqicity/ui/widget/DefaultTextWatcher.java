package com.live.whcd.biqicity.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher with empty methods, for listeners that only care about some of them.
 */
public class DefaultTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
