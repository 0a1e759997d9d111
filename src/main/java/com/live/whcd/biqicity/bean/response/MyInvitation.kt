/*
 * Holds two mutable Int totals, allGold and allPeople.
 */
package com.live.whcd.biqicity.bean.response

data class MyInvitation(var allGold:Int,var allPeople:Int)
