package com.live.whcd.biqicity.simple;

import android.widget.SeekBar;

/**
 * A SeekBar listener whose methods do nothing, so a subclass overrides only the ones it needs.
 */
public abstract class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
