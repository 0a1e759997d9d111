package com.live.whcd.biqicity.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets an input hold only whole numbers from min to max: an edit that would give a number out of
 * that range, or no number, is refused. Emptying the field is allowed.
 */
class InputFilterMinMax(private val min: Long, private val max: Long) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        val value = result.toLongOrNull() ?: return ""
        return if (value in min..max) null else ""
    }
}
