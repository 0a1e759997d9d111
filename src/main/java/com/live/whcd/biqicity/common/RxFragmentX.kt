package com.live.whcd.biqicity.common

import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * AndroidX fragment that provides its lifecycle to RxLifecycle, so requests bound to it end with
 * the fragment.
 */
open class RxFragmentX : RxFragment()
