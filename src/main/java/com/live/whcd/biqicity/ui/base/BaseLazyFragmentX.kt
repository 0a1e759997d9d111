/*
 * Calls lazyLoadData on every resume until the subclass sets mHasLoaded, and skips the call while
 * mIsLoading is set.
 */
package com.live.whcd.biqicity.ui.base

abstract class BaseLazyFragmentX : BaseFragmentX() {
    var mHasLoaded = false
    var mIsLoading = false
    var mPage = 1

    abstract fun lazyLoadData();

    override fun onResume() {
        super.onResume()
        if (!mIsLoading && !mHasLoaded) {
            lazyLoadData()
        }
    }

}
