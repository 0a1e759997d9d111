package com.live.whcd.biqicity.utils

import android.app.Activity
import java.util.Stack

/**
 * Keeps the activities that are alive, in the order they were created.
 */
class ActivityManager private constructor() {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    companion object {
        private val INSTANCE by lazy { ActivityManager() }

        @JvmStatic
        fun getInstance(): ActivityManager = INSTANCE
    }
}
