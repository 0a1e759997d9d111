package com.live.whcd.biqicity.bean

/**
 * A tab of a home live section: the class name shown and the class id its page loads.
 */
data class HomeTab(var name: String = "", var id: String = "")
