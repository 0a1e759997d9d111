/*
 * Declares the Retrofit endpoints the app calls. Each method maps to a path relative to the base
 * URL set where Retrofit is built, or to one absolute URL, and returns an RxJava Observable that
 * sends nothing until it is subscribed. Every argument travels as a URL query parameter, even on
 * POST, through @Query or @QueryMap, so no method sends a request body. Several methods share one
 * path and differ only in the type value they send, often fixed by a Kotlin default. Replies are
 * converted by the converters registered on the Retrofit instance, to BaseResponse for all but the
 * one String endpoint.
 */
package com.live.whcd.biqicity.net

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface ApiSevice {
    @GET("https://cdn.example/static/mingganzi.json")
    fun getSensitive(): Observable<String>

    @POST("basic/accManage")
    fun register(
        @Query("phone") phone: String?, @Query("code") code: String?,
        @Query("firstPassword") password: String, @Query("towPassword") surePwd: String?,
        @Query("type") type: Int = 0
    ): Observable<BaseResponse>

    @POST("basic/accManage")
    fun modifyPassword(
        @Query("phone") phone: String,
        @Query("code") code: String,
        @Query("firstPassword") password: String,
        @Query("towPassword") surePwd: String,
        @Query("type") type: Int
    ): Observable<BaseResponse>

    /**
     * type has no default here, so every caller must choose it, and the same holds for
     * modifyPassword and bandPhone.
     */
    @POST("basic/getVerify")
    fun getVerify(
        @Query("phone") phone: String,
        @Query("type") type: Int
    ): Observable<BaseResponse>

    /**
     * login and fastLogin share basic/login. This one defaults type to 0 and sends code as the
     * number 0, while fastLogin sends type 1 and a caller-supplied code string.
     */
    @POST("basic/login")
    fun login(
        @Query("phone") phone: String,
        @Query("password") password: String,
        @Query("type") type: Int = 0,
        @Query("code") code: Int = 0
    ): Observable<BaseResponse>

    /**
     * The default empty password is not null, so it is still sent, as password with an empty
     * value.
     */
    @POST("basic/login")
    fun fastLogin(
        @Query("phone") phone: String,
        @Query("code") code: String,
        @Query("password") password: String = "",
        @Query("type") type: Int = 1
    ): Observable<BaseResponse>

    @POST("basic/accManage")
    fun bandPhone(
        @Query("phone") phone: String,
        @Query("code") code: String,
        @Query("type") type: Int
    ): Observable<BaseResponse>

    /**
     * The three social logins send the account id under differently spelled keys (wxUid, uId,
     * uid). Each key is sent exactly as written, and null arguments are dropped from the query.
     */
    @POST("basic/wxLogin")
    fun wxLogin(
        @Query("wxUid") uid: String?, @Query("nickName") nickName: String?,
        @Query("pic") pic: String?
    ): Observable<BaseResponse>

    @POST("basic/qqLogin")
    fun qqLogin(
        @Query("uId") uid: String?, @Query("nickName") nickName: String?,
        @Query("pic") pic: String?
    ): Observable<BaseResponse>

    @POST("basic/wbLogin")
    fun wbLogin(
        @Query("uid") uid: String?, @Query("nickName") nickName: String?,
        @Query("pic") pic: String?
    ): Observable<BaseResponse>

    /**
     * Unlike the social logins, every argument here is non-null, so all four queries are always
     * sent.
     */
    @POST("basic/bindPhone")
    fun threeBindPhone(
        @Query("id") id: String,
        @Query("phone") phone: String,
        @Query("code") code: String,
        @Query("type") type: Int
    ): Observable<BaseResponse>

    @POST("info/getMyRelease")
    fun getMyRelease(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/moneyDet")
    fun moneyDet(@Query("releaseId") releaseId: String): Observable<BaseResponse>

    @POST("info/releaseDeduction")
    fun releaseDeduction(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/getMyInvitation")
    fun getMyInvitation(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/getInvitationUser")
    fun getInvitationUser(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/getInvitationDet")
    fun getInvitationDet(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("anchor/releaseDynamic")
    fun releaseDynamic(
        @Query("releaseId") releaseId: String,
        @Query("type") type: Int
    ): Observable<BaseResponse>

    @POST("basic/updateNewsStatus")
    fun updateNewsStatus(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/updateMoney")
    fun updateMoney(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/myFollowOrCollection")
    fun getMyFollowOrCollection(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("index/getSeachMore")
    fun getSeachMore(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    /**
     * Overloaded with the map version below on the same path. Kotlin picks the overload by
     * argument type, and this form always sends type, defaulting to 0.
     */
    @POST("info/cancelFollowOrCollection")
    fun cancelFollowOrCollection(@Query("id") id: String, @Query("type") type: Int = 0): Observable<BaseResponse>

    @POST("info/followOrCollection")
    fun followOrCollection(@Query("id") id: String, @Query("type") type: Int = 0): Observable<BaseResponse>

    @POST("info/cancelFollowOrCollection")
    fun cancelFollowOrCollection(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/followOrCollection")
    fun followOrCollection(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    /**
     * Same name as getUserInfo(userId) further down but a different path, info/userInfo. Passing a
     * map selects this one; passing a String selects live/getUserInfo.
     */
    @POST("info/userInfo")
    fun getUserInfo(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("index/getTimely")
    fun getTimely(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    /**
     * Methods with no parameters send a bare POST with no query string and no body.
     */
    @POST("index/getIndex")
    fun getIndexLive(): Observable<BaseResponse>

    @POST("index/liveList")
    fun liveList(): Observable<BaseResponse>

    @POST("index/checkPush")
    fun checkPush(@Query("priceId") priceId: String): Observable<BaseResponse>

    @POST("live/pushLive")
    fun pushLive(): Observable<BaseResponse>

    @POST("recomLive/RecomLiveList")
    fun getLiveRecommendList(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("live/getReturnVideo")
    fun getReturnVideo(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("live/getReturnVideoDet")
    fun getReturnVideoDet(
        @Query("liveId") liveId: String,
        @Query("videoId") videoId: String
    ): Observable<BaseResponse>

    @POST("index/getRanking")
    fun getHomeRanking(): Observable<BaseResponse>

    /**
     * The only GET besides getSensitive; every other method in this interface is a POST.
     */
    @GET("live/getGiftFire")
    fun getGiftFire(@Query("anchorId") anchorId: String): Observable<BaseResponse>

    @POST("live/getFire")
    fun getFire(@Query("anchorId") anchorId: String): Observable<BaseResponse>

    @POST("basic/getFireGoldMore")
    fun getFireGoldMore(@Query("type") type: Int): Observable<BaseResponse>

    /**
     * specifications and getSpecifications both post to live/specifications, one with a single
     * type value, the other with any caller-built map.
     */
    @POST("live/specifications")
    fun specifications(@Query("type") type: Int): Observable<BaseResponse>

    @POST("live/specifications")
    fun getSpecifications(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    /**
     * All four order methods post to basic/submitOrder and are told apart by their default type:
     * giveGift 1, buyFire 2, buyLiveCard 3, buyGuard 4. Passing type explicitly overrides it.
     */
    @POST("basic/submitOrder")
    fun buyGuard(
        @Query("id") id: String,
        @Query("anchorId") anchorId: String,
        @Query("type") type: Int = 4
    ): Observable<BaseResponse>

    @POST("basic/submitOrder")
    fun buyLiveCard(
        @Query("id") id: String,
        @Query("password") password: String,
        @Query("num") num: Int,
        @Query("type") type: Int = 3
    ): Observable<BaseResponse>

    @POST("basic/submitOrder")
    fun buyFire(
        @Query("id") id: String,
        @Query("password") password: String,
        @Query("type") type: Int = 2
    ): Observable<BaseResponse>

    @POST("basic/submitOrder")
    fun giveGift(
        @Query("id") id: String,
        @Query("num") num: Int,
        @Query("anchorId") anchorId: String,
        @Query("type") type: Int = 1
    ): Observable<BaseResponse>

    @POST("basic/pay")
    fun payOrder(
        @Query("orderNo") orderNo: String
    ): Observable<BaseResponse>

    @POST("info/myNews")
    fun getSystemMaessage(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    /**
     * Map entries are added before the explicit type, so if params also holds a type key, both
     * values go out as two type parameters.
     */
    @POST("info/getMyProfit")
    fun getMyProfit(@QueryMap params: Map<String, Any>, @Query("type") type: Int): Observable<BaseResponse>

    @POST("info/sendDrw")
    fun sendDrw(
        @Query("goldNum") goldNum: Int,
        @Query("password") password: String
    ): Observable<BaseResponse>

    /**
     * startTime and endTime default to empty strings rather than null, so both keys are always
     * sent, empty when not given.
     */
    @POST("info/getAnchorConsumption")
    fun getAnchorConsumption(
        @QueryMap params: Map<String, Any>,
        @Query("startTime") startTime: String = "",
        @Query("endTime") endTime: String = ""
    ): Observable<BaseResponse>

    @POST("info/getAnchorInfo")
    fun getAnchorInfo(): Observable<BaseResponse>

    @POST("info/myAccount")
    fun getMyAccount(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/buildBank")
    fun buildBank(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/getIncomeExchange")
    fun getIncomeExchange(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("basic/feedback")
    fun putFeedBack(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    //消息模块
    @POST("basic/getIMUserId")
    fun getIMUserId(@Query("equipmentId") deviceId: String): Observable<BaseResponse>

    @POST("basic/getUserSig")
    fun getUserSig(): Observable<BaseResponse>

    @POST("info/getInfoAndLive")
    fun getInfoAndLive(): Observable<BaseResponse>

    @POST("info/updateUser")
    fun updateUserInfo(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/getLiveSetInfo")
    fun getLiveSetInfo(): Observable<BaseResponse>

    @POST("info/getFans")
    fun getMyFans(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/updateOrAddLive")
    fun updateOrAddLive(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("live/getLiveList")
    fun getLiveList(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("live/getUserInfo")
    fun getUserInfo(@Query("userId") userId: String): Observable<BaseResponse>

    @POST("live/getPullUrl")
    fun getPullUrl(@Query("anchorId") anchorId: String): Observable<BaseResponse>

    @POST("basic/getBanner")
    fun getBanner(@Query("clzId") clzId: String): Observable<BaseResponse>

    /**
     * sendIm is a Boolean and goes out as the text true or false.
     */
    @POST("info/openOrCloseLive")
    fun openOrCloseLive(
        @Query("anchorId") anchorId: String,
        @Query("type") type: Int,
        @Query("sendIm") sendIm: Boolean
    ): Observable<BaseResponse>

    @POST("index/getAnchorOrVolvo")
    fun getAnchorOrVolvo(): Observable<BaseResponse>

    /**
     * getLiveRanking keys on liveId, while most other live calls here key on anchorId.
     */
    @POST("live/getRanking")
    fun getLiveRanking(@Query("liveId") liveId: String, @Query("type") type: Int): Observable<BaseResponse>

    //评论
    @POST("dynamics/getDynamicsList")
    fun getDynamicsList(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("dynamics/dynamicsDet")
    fun getDynamicsDetails(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("dynamics/dynamicsComment")
    fun getDynamicsComment(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("dynamics/hairDynamics")
    fun putDynamics(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("dynamics/comment")
    fun putDynamicsComment(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("dynamics/getPushComment")
    fun getPushComment(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("dynamics/reportDynamics")
    fun putReportDynamics(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("dynamics/delDynamics")
    fun putDeleteDynamics(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("live/reportLive")
    fun reportLive(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    //app通用接口
    @POST("basic/getAppAgreement")
    fun getAppAgreement(@Query("type") type: Int): Observable<BaseResponse>

    //文章
    @POST("index/getArticle")
    fun getArticleList(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("article/articleDet")
    fun getArticleDetails(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("article/articleCommentList")
    fun getArticleCommentList(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("article/commentArticle")
    fun putCommentArticle(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("article/good")
    fun putIsGood(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("index/searchKeyword")
    fun searchKeyword(@Query("keyword") keyword: String): Observable<BaseResponse>

    /**
     * clzId is an Int here but a String in getBanner; both become plain text in the query.
     */
    @POST("index/getLiveOrArticleClz")
    fun getLiveOrArticleClz(@Query("clzId") clzId: Int): Observable<BaseResponse>

    @POST("info/updateReleaseStatus")
    fun updateReleaseStatus(@Query("releaseId") releaseId: String, @Query("type") type: Int): Observable<BaseResponse>

    @POST("info/getDeduction")
    fun getDeduction(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("basic/getFriendUrl")
    fun getFriendUrl(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/addTag")
    fun addTag(@Query("tagName") tagName: String):Observable<BaseResponse>

    @POST("info/getTagList")
    fun getTagList(): Observable<BaseResponse>

    /**
     * All five values go out as URL query parameters in the order declared.
     */
    @POST("info/authenticationLive")
    fun authenticationLive(@Query("userName") userName: String,@Query("idCard") idCard: String,@Query("cardJust") cardJust: String,@Query("cardBack") cardBack: String,@Query("carHold") carHold: String):Observable<BaseResponse>

    @POST("live/getLiveDet")
    fun getLiveDet(@Query("anchorId") anchorId: String): Observable<BaseResponse>

    @POST("live/rechargeGold")
    fun putRechargeGold(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

    @POST("info/myGuard")
    fun getMyGuard(@QueryMap params: Map<String, Any>): Observable<BaseResponse>

}
