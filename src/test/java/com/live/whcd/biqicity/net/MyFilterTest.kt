/*
 * Checks how MyFilter.onSuccess routes a response by its status. Status 0 goes to onReceive: tag 0
 * reaches the single-argument overload and other tags reach the tagged one. Status -2 clears the
 * saved token and user info and then calls toLogin. Any other status becomes onError carrying the
 * server message. The fake view records each callback as a string, so every assertion checks both
 * which callbacks ran and their order.
 */
package com.live.whcd.biqicity.net

import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyFilterTest {
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time.
     */
    private val calls = ArrayList<String>()
    private val view = object : ViewInterface {
        override fun showDialog(msg: String, cancelable: Boolean) {}
        override fun disDialog() {}
        override fun onReceive(data: BaseResponse) { calls += "receive" }
        override fun onReceive(data: BaseResponse, type: Int) { calls += "receive $type" }
        override fun onError(throwable: Throwable, type: Int) { calls += "error $type ${throwable.message}" }
        override fun toLogin() { calls += "login" }
    }

    @Test
    fun statusZeroDeliversToTheOverloadOfTheTag() {
        MyFilter(view).onSuccess(BaseResponse("ok", 0, ""), 0)
        MyFilter(view).onSuccess(BaseResponse("ok", 0, ""), 3)
        assertEquals(listOf("receive", "receive 3"), calls)
    }

    @Test
    fun statusMinusTwoClearsTheSessionAndAsksForLogin() {
        SPUtils.getInstance().putToken("t1")
        SPUtils.getInstance().putUserInfo(UserInfo())
        MyFilter(view).onSuccess(BaseResponse("请先登录", -2, ""), 5)
        assertEquals(listOf("login"), calls)
        assertEquals("", SPUtils.getInstance().token)
        assertNull(SPUtils.getInstance().userInfo)
    }

    @Test
    fun otherStatusBecomesAnErrorWithTheServerMessage() {
        MyFilter(view).onSuccess(BaseResponse("密码错误", 1, ""), 2)
        assertEquals(listOf("error 2 密码错误"), calls)
    }
}
