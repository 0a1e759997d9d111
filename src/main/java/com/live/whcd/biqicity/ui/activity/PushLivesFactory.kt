/*
 * This top-level lambda returns a new, empty Live list on each call.
 */
package com.live.whcd.biqicity.ui.activity

import com.live.whcd.biqicity.bean.response.Live

var pushLives = {
    ArrayList<Live>()
}
