/*
 * Factory lambda whose invoke builds a new show task bound to this holder.
 */
package com.live.whcd.biqicity.ui.activity

internal class LiveActivityShowRunnable(val activity: LiveActivity) : () -> Runnable {

    override fun invoke()= LiveActivityShowRunnableTask( LiveActivityShowRunnable@ this)
}
