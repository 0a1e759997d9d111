/*
 * Shows a single rank entry as a card. The caller must hand the entry to setModel before the view
 * is created, because onViewCreated reads it only once, through setView, to fill the avatar, name
 * and amount views. If no model has been set, the card keeps its inflated layout unchanged.
 */
package com.live.whcd.biqicity.ui.expresscard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.RankModel
import com.live.whcd.biqicity.ext.loadAvatar

import de.hdodenhof.circleimageview.CircleImageView

class RankCardFragment : Fragment() {
    private var mModel: RankModel.Rank? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied.
        val view = inflater.inflate(R.layout.item_rank_card, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setView()
    }

    private fun setView() {
        mModel?.let {
            val ivAvatar = requireView().findViewById<CircleImageView>(R.id.iv_avatar)
            ivAvatar.loadAvatar(it.pic)
            val tvUsername = requireView().findViewById<TextView>(R.id.tv_username)
            tvUsername.text = it.userName
            val tvMoney = requireView().findViewById<TextView>(R.id.tv_money)
            tvMoney.text = "消费银票:100w"
        }
    }

    /**
     * This only stores the model. Calling it after onViewCreated does not refresh the card.
     */
    fun setModel(model: RankModel.Rank) {
        this.mModel = model
    }
}
