/*
 * Receives the amount grabbed and toasts it, so 20 becomes "抢到20银票". It then asks the fragment to
 * query special packets again.
 */
package com.live.whcd.biqicity.ui.fragment

import android.widget.Toast

internal class SpecialPacketCallback(private val owner: SpecialPacketClickListener) : (Int) -> Unit {
    override fun invoke(it: Int) {
        Toast.makeText(owner.fragment.requireActivity(), "抢到${it}银票", Toast.LENGTH_SHORT).show()
        owner.fragment.querySpecialPackets()
    }

}
