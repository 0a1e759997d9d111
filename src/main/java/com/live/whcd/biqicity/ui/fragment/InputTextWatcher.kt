/*
 * Text watcher whose onTextChanged override does nothing, so typing triggers no action here.
 */
package com.live.whcd.biqicity.ui.fragment

import com.live.whcd.biqicity.simple.SimpleTextWatcher

class InputTextWatcher : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
