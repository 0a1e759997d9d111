/*
 * Fragment base driven by three members that subclasses supply. onCreateView inflates the layout
 * without attaching it, since the fragment manager attaches it. On each new view, onViewCreated
 * then calls initView before initData, so both run again if the view is recreated.
 */
package com.live.whcd.biqicity.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.live.whcd.biqicity.common.RxFragmentX

/**
 * Fragment base that inflates getFragmentLayoutID(), then runs initView and initData once the view
 * exists.
 */
abstract class BaseFragmentX : RxFragmentX() {

    abstract fun getFragmentLayoutID(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getFragmentLayoutID(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
