/*
 * Shows the current text length out of 50 in tvCount on every change, so 12 characters gives
 * "12/50", and null text counts as 0.
 */
package com.live.whcd.biqicity.ui.fragment

import android.widget.TextView
import com.live.whcd.biqicity.simple.SimpleTextWatcher

internal class LabaCountWatcher(private val tvCount: TextView) : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        tvCount.text = "${s?.length ?: 0}/50"
    }

}
