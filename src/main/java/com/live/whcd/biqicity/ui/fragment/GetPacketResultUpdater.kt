/*
 * Callback taking an Int that switches a packet view to its result state: the result layout shows,
 * layoutQiang and the list are removed, and the Int is shown as text.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class GetPacketResultUpdater(private val layoutResult: View, private val layoutQiang: View, private val rv: RecyclerView, private val tvCount: TextView) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        layoutResult.visibility = View.VISIBLE
        layoutQiang.visibility = View.GONE
        rv.visibility = View.GONE
        tvCount.text = p1.toString()
    }
}
