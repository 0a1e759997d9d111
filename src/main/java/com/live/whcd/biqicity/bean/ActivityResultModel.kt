/*
 * Bundles the three arguments of an activity result into one value.
 */
package com.live.whcd.biqicity.bean

import android.content.Intent

data class ActivityResultModel(val requestCode:Int,val resultCode:Int,val data:Intent?)
