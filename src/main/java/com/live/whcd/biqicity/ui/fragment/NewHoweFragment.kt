/*
 * Shows one of three ranking lists, passed in as JSON through the fragment arguments. initView
 * parses the "data" string into HomeIndexLive and uses the "type" argument to pick volvoAll (3),
 * volvoWeek (4) or volvo (5). It reorders the chosen list into mDatas and calls setGone on the
 * grid and on llEmpty. Then it attaches mAdapter and notifies it. mAdapter holds the same list
 * object as mDatas, so filling mDatas before notifyDataSetChanged is how rows reach the screen.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.HomeIndexLive
import com.live.whcd.biqicity.bean.response.Volvo
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.HomeHoweRankAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment

class NewHoweFragment : BaseFragment() {


    /**
     * Element type is nullable so a blank leading slot can be stored; the list is reused, not
     * recreated, across initView calls.
     */
    val mDatas by lazy { ArrayList<Volvo?>() }
    /**
     * The cast hands the adapter the same ArrayList instance, so later edits to mDatas are what
     * the adapter displays.
     */
    val mAdapter by lazy { HomeHoweRankAdapter(mDatas as MutableList<Volvo>) }
    override fun getLayoutResId(): Int {
        return R.layout.fragment_howe_list
    }

    /**
     * Everything below runs only when arguments is non-null; otherwise nothing is parsed or bound.
     */
    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        val arguments = arguments
        arguments?.apply {
            val jsonString = getString("data")
            // Defaults to 1, which matches no branch of the when, so a missing type leaves the
            // grid set up but with no adapter attached.
            val type = getInt("type", 1)

            val data = Gson().fromJson(jsonString, HomeIndexLive::class.java)
            // requireView() needs the fragment's view to exist by this point.
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            setGridLayoutManager(recyclerView, 3)
            // Cleared before filling so rows from an earlier call do not accumulate in the reused
            // list.
            mDatas.clear()
            when (type) {
                3 -> {
                    // Size picks one of three layouts: empty, a lone entry padded with null, or
                    // the first two entries swapped.
                    when (data.volvoAll.size) {
                        0 -> {
                            // The empty case passes false to setGone on the grid and true on
                            // llEmpty, the reverse of the non-empty branches.
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(false)
                            requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(true)
                        }
                        1 -> {
                            // a single entry goes into the second slot, the first stays empty
                            mDatas.add(0, null)
                            mDatas.addAll(data.volvoAll)
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(true)
                            requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(false)
                        }
                        else -> {
                            // second place is shown before first place
                            mDatas.add(data.volvoAll[1])
                            mDatas.add(data.volvoAll[0])
                            // The rest keep their order, so [A, B, C, D] becomes [B, A, C, D];
                            // with exactly two entries subList(2, 2) adds nothing and the result
                            // is [B, A].
                            mDatas.addAll(data.volvoAll.subList(2, data.volvoAll.size))
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(true)
                            requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(false)
                        }
                    }

                    // The adapter is attached only after mDatas is filled, and
                    // notifyDataSetChanged makes it re-read the list. In the empty case it is
                    // still attached, with no rows.
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                        adapter = mAdapter
                        mAdapter.notifyDataSetChanged()
                    }
                }

                4 -> {
                    // Same steps as type 3, applied to volvoWeek.
                    when (data.volvoWeek.size) {
                        0 -> {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(false)
                            requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(true)
                        }
                        1 -> {
                            // A single entry [A] becomes [null, A], so the adapter receives a null
                            // at position 0.
                            mDatas.add(0, null)
                            mDatas.addAll(data.volvoWeek)
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(true)
                            requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(false)
                        }
                        else -> {
                            mDatas.add(data.volvoWeek[1])
                            mDatas.add(data.volvoWeek[0])
                            mDatas.addAll(data.volvoWeek.subList(2, data.volvoWeek.size))
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(true)
                            requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(false)
                        }
                    }

                    requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                        adapter = mAdapter
                        mAdapter.notifyDataSetChanged()

                    }
                }

                5 -> {
                    // Same steps again, applied to volvo.
                    when (data.volvo.size) {
                        0 -> {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(false)
                            requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(true)
                        }

                        1 -> {
                            mDatas.add(0, null)
                            mDatas.addAll(data.volvo)
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(true)
                            requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(false)
                        }
                        else -> {
                            mDatas.add(data.volvo[1])
                            mDatas.add(data.volvo[0])
                            mDatas.addAll(data.volvo.subList(2, data.volvo.size))
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).setGone(true)
                            requireView().findViewById<LinearLayout>(R.id.llEmpty).setGone(false)

                        }
                    }

                    requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                        adapter = mAdapter
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }


        }
    }

    override fun loadData(page: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
