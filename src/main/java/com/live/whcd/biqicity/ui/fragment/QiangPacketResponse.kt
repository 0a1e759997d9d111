/*
 * Handles the reply to a red packet request. On success it switches the panel to the list, hiding
 * the grab and result layouts, and installs a QiangPacketAdapter whose row taps go back through
 * this object's views. An empty list shows "暂无红包" in place of rows. A result flagged unsuccessful,
 * or a failed request, only shows its message as a short toast.
 */
package com.live.whcd.biqicity.ui.fragment

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.RedPacketsModel
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.RestResult

internal class QiangPacketResponse(
    val fragment: LiveChatFragment,
    val rv: RecyclerView,
    val layoutQiang: View,
    val layoutResult: View,
    val tvCount: TextView,
    context: Context
) : NetResponse<RestResult<ArrayList<RedPacketsModel>>>(context) {

    override fun success(data: RestResult<ArrayList<RedPacketsModel>>) {
        if (data.isSuccess) {
            //切换布局
            rv.visibility = View.VISIBLE
            layoutQiang.visibility = View.GONE
            layoutResult.visibility = View.GONE
            // The listener keeps this object so a row tap can reach the same rv, layouts and
            // counter.
            val adapter1 = QiangPacketAdapter(data, R.layout.item_packets, data.data)
            adapter1.onItemClickListener = QiangPacketItemClickListener(this)
            val emptyView = View.inflate(context!!, R.layout.layout_empty_tv, null)
            emptyView.findViewById<TextView>(R.id.tv).text = "暂无红包"
            adapter1.emptyView = emptyView
            rv.adapter = adapter1

        } else {
            val msg = data.msg
            Toast.makeText(fragment.requireActivity(), msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
        val message = errorModel.message
        Toast.makeText(fragment.requireActivity(), message, Toast.LENGTH_SHORT).show()
    }

}
