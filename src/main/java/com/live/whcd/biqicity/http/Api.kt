/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose methods each return an RxJava 2
 * Observable. Every response except the two file downloads is decoded into RestResult around the
 * named model. Retrofit builds the implementation, so a call sends nothing until its Observable is
 * subscribed, and each subscription sends its own request. Arguments reach the server in the URL
 * query string (@Query, @QueryMap, used even on most POSTs) or in a form-encoded body (@Field,
 * @FieldMap under @FormUrlEncoded). Some endpoints are declared more than once, differing only in
 * a default argument or in the model the same response is read into.
 */
package com.live.whcd.biqicity.http

import com.live.whcd.biqicity.bean.PacketDetail
import com.live.whcd.biqicity.bean.SendHotTypeBean
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.bean.VersionBean
import com.live.whcd.biqicity.bean.response.AllRankListModel
import com.live.whcd.biqicity.bean.response.AnchorAuthModel
import com.live.whcd.biqicity.bean.response.AnchorTag
import com.live.whcd.biqicity.bean.response.ArticleListModel
import com.live.whcd.biqicity.bean.response.BannerModel
import com.live.whcd.biqicity.bean.response.BasePageModel
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.BuyRecommendModel
import com.live.whcd.biqicity.bean.response.CelebrateDayLuckyUesrModel
import com.live.whcd.biqicity.bean.response.CelebrateInfoModel
import com.live.whcd.biqicity.bean.response.CelebrateListModel
import com.live.whcd.biqicity.bean.response.CelebrateLuckyUesrModel
import com.live.whcd.biqicity.bean.response.ChuanqiPushModel
import com.live.whcd.biqicity.bean.response.CurrentSignTaskModel
import com.live.whcd.biqicity.bean.response.DailyTaskModel
import com.live.whcd.biqicity.bean.response.DrawAccountModel
import com.live.whcd.biqicity.bean.response.ExpressInfo
import com.live.whcd.biqicity.bean.response.FansBrandListModel
import com.live.whcd.biqicity.bean.response.FansInfo
import com.live.whcd.biqicity.bean.response.FansInfo2
import com.live.whcd.biqicity.bean.response.GetPacketModel2
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.bean.response.GiftBillboardModel
import com.live.whcd.biqicity.bean.response.GoldData
import com.live.whcd.biqicity.bean.response.GuardDataModel
import com.live.whcd.biqicity.bean.response.GuardListModel
import com.live.whcd.biqicity.bean.response.HomeLive
import com.live.whcd.biqicity.bean.response.ImUserSign
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.bean.response.LiveAddressModel
import com.live.whcd.biqicity.bean.response.LiveDetailModel
import com.live.whcd.biqicity.bean.response.LiveGiftFireModel
import com.live.whcd.biqicity.bean.response.LiveGuardModel
import com.live.whcd.biqicity.bean.response.LiveGuibinModel
import com.live.whcd.biqicity.bean.response.LiveReturnListModel
import com.live.whcd.biqicity.bean.response.LiveSettingModel
import com.live.whcd.biqicity.bean.response.MusicModel
import com.live.whcd.biqicity.bean.response.MyDaojuModel
import com.live.whcd.biqicity.bean.response.MyFollowsData
import com.live.whcd.biqicity.bean.response.MyLabaModel
import com.live.whcd.biqicity.bean.response.MyTaohuangListModel
import com.live.whcd.biqicity.bean.response.NobilityShopModel
import com.live.whcd.biqicity.bean.response.OpenLiveModel
import com.live.whcd.biqicity.bean.response.OrderNum
import com.live.whcd.biqicity.bean.response.PayResultModel
import com.live.whcd.biqicity.bean.response.PointDrawRecordModel
import com.live.whcd.biqicity.bean.response.PointRecordModel
import com.live.whcd.biqicity.bean.response.RankModel
import com.live.whcd.biqicity.bean.response.RecommendAnchorModel
import com.live.whcd.biqicity.bean.response.RecommendClassModel
import com.live.whcd.biqicity.bean.response.RecommendTypeModel
import com.live.whcd.biqicity.bean.response.RedPacketsModel
import com.live.whcd.biqicity.bean.response.SearchAnchorModel
import com.live.whcd.biqicity.bean.response.SendPacketModel2
import com.live.whcd.biqicity.bean.response.SendTaohuangInfoModel
import com.live.whcd.biqicity.bean.response.SignListModel
import com.live.whcd.biqicity.bean.response.SignRewardModel
import com.live.whcd.biqicity.bean.response.SignTaskModel
import com.live.whcd.biqicity.bean.response.StoreDaojuModel
import com.live.whcd.biqicity.bean.response.Tag
import com.live.whcd.biqicity.bean.response.Token
import com.live.whcd.biqicity.bean.response.TokenInfoModel
import com.live.whcd.biqicity.bean.response.TopicDetailModel
import com.live.whcd.biqicity.bean.response.TopicListModel
import com.live.whcd.biqicity.bean.response.TurnAwardModel
import com.live.whcd.biqicity.bean.response.TurnRecordModel
import com.live.whcd.biqicity.bean.response.TurnTaskModel
import com.live.whcd.biqicity.bean.response.UrlConfigModel
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.bean.response.UserInfoModel
import com.live.whcd.biqicity.bean.response.UserUnreadModel
import com.live.whcd.biqicity.bean.response.VideoPlayBackModel
import com.live.whcd.biqicity.bean.response.WanbaCommentModel
import com.live.whcd.biqicity.bean.response.WanbaTrendModel
import com.live.whcd.biqicity.utils.pay.response.PayResponse

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Makes Kotlin emit map parameters such as Map<String, Any> as Map<String, Object> rather than
 * Map<String, ? extends Object>. Retrofit rejects parameter types that contain wildcards when it
 * parses a method, so without this annotation the map-based methods would fail when they are first
 * used.
 */
@JvmSuppressWildcards
interface Api {

    /**
     * Kotlin callers can pass only the phone, and the generated default helper fills in password,
     * type 0 and code "0" before Retrofit sees the call. Java callers get no defaults and must
     * pass all four. All four values travel in the query string of the POST, not in a body.
     */
    @POST("basic/login")
    fun login(
        @Query("phone") phone: String,
        @Query("password") password: String = "",
        @Query("type") type: Int = 0,
        @Query("code") code: String = "0"
    ): Observable<RestResult<Token>>

    /**
     * The type value is sent as given. Its meaning is set by the server, not by anything in this
     * interface.
     */
    @POST("basic/getVerify")
    fun getVerify(@Query("phone") phone: String, @Query("type") type: Int): Observable<RestResult<Any>>

    /**
     * The new name goes out as the userName query value, so the encoded name appears in the
     * request URL.
     */
    @POST("info/rename")
    fun modifyName(@Query("token") token: String, @Query("userName") userName: String): Observable<RestResult<Any>>

    /**
     * Reads the signed-in user's UserInfo by token. This differs from getUserDetail further down,
     * which looks a user up by id or name and decodes UserInfoModel.
     */
    @POST("info/userInfo")
    fun getUserInfo(@Query("token") token: String): Observable<RestResult<UserInfo>>

    /**
     * The wire name comes only from the annotation string, so the Kotlin parameter userToken is
     * sent as token. Renaming the parameter is harmless, but editing the annotation changes the
     * request.
     */
    @POST("info/addTag")
    fun addTag(@Query("tagName") tagName: String, @Query("token") userToken: String): Observable<RestResult<Tag>>

    @POST("info/getTagList")
    fun getTagList(@Query("token") userToken: String): Observable<RestResult<AnchorTag>>

    /**
     * Retrofit turns each map value into text before appending it, so a numeric page value of 2 is
     * sent as "2". A null key or value fails the call.
     */
    @POST("music/list")
    fun getMusicList(@QueryMap params: Map<String,Any>): Observable<RestResult<BasePageModel2<MusicModel>>>

    /**
     * The Kotlin parameter is named id, but it is sent under the token key.
     */
    @POST("info/getLiveSetInfo")
    fun getLiveSettingInfo(@Query("token") id: String): Observable<RestResult<LiveSettingModel>>

    /**
     * Each map entry becomes one query parameter, so an empty map sends a POST with no parameters
     * at all.
     */
    @POST("info/updateUser")
    fun updateUserInfo(@QueryMap params: Map<String, String>): Observable<RestResult<Any>>

    /**
     * Unlike the login methods, which decode Token, this one decodes TokenInfoModel. The bindType
     * argument is sent under the type key.
     */
    @POST("basic/bindPhone")
    fun bindPhone(
        @Query("id") id: String,
        @Query("phone") phone: String,
        @Query("code") code: String,
        @Query("type") bindType: Int
    ): Observable<RestResult<TokenInfoModel>>

    /**
     * The three third-party login methods send the user id under different keys: wxUid, uId and
     * uid. Query keys are matched exactly, so these spellings must stay as written. All three
     * decode a Token, as login does.
     */
    @POST("basic/wxLogin")
    fun loginByWechat(
        @Query("wxUid") uid: String, @Query("nickName") nickName: String, @Query("pic") avatarUrl: String
    ): Observable<RestResult<Token>>

    @POST("basic/qqLogin")
    fun loginByQQ(
        @Query("uId") uid: String, @Query("nickName") nickName: String, @Query("pic") avatarUrl: String
    ): Observable<RestResult<Token>>

    @POST("basic/wbLogin")
    fun loginByWeibo(
        @Query("uid") uid: String, @Query("nickName") nickName: String, @Query("pic") avatarUrl: String
    ): Observable<RestResult<Token>>

    /**
     * The type is a String here, so it is sent exactly as the caller formats it.
     */
    @POST("common/version")
    fun getVersion(@Query("type") type: String): Observable<RestResult<VersionBean>>

    /**
     * The three getRanking methods hit one endpoint and differ only in their default type, which
     * selects the model. Type 1 is read as AllRankListModel, 2 as LiveGuardModel and 3 as
     * LiveGuibinModel. Keep each default so the response matches the model declared for it.
     */
    @POST("live/getRanking")
    fun getLiveRankingAll(
        @Query("liveId") liveId: String, @Query("type") type: String = "1"
    ): Observable<RestResult<AllRankListModel>>

    /**
     * Same endpoint as getLiveRankingAll, but with a default type of "2".
     */
    @POST("live/getRanking")
    fun getLiveRankingGuard(
        @Query("liveId") liveId: String, @Query("type") type: String = "2"
    ): Observable<RestResult<LiveGuardModel>>

    /**
     * Same endpoint again, with a default type of "3".
     */
    @POST("live/getRanking")
    fun getLiveRanking(
        @Query("liveId") liveId: String, @Query("type") type: String = "3"
    ): Observable<RestResult<LiveGuibinModel>>

    /**
     * Gets an ImUserSign using only a device id, with no token needed. getUserSig below returns
     * the same model but keys it by token.
     */
    @POST("basic/getIMUserId")
    fun getIMUserSign(@Query("equipmentId") deviceId: String): Observable<RestResult<ImUserSign>>

    @POST("basic/getUserSig")
    fun getUserSig(@Query("token") token: String): Observable<RestResult<ImUserSign>>

    /**
     * Shares its endpoint with getRecommendClass. The same response is read either as a list of
     * RecommendTypeModel or as a list of RecommendClassModel, depending on which method is called.
     */
    @POST("index/findTypeClassAndClassRecommend")
    fun getHomeType(): Observable<RestResult<ArrayList<RecommendTypeModel>>>

    /**
     * Shares live/specifications with specifications(). getRechargeList() and specifications(3)
     * send the same query text, but the first decodes GoldData and the second GuardListModel.
     */
    @POST("live/specifications")
    fun getRechargeList(@Query("type") type: String = "3"): Observable<RestResult<GoldData>>

    /**
     * Any Int is accepted and sent as decimal text, and the response is always read as
     * GuardListModel.
     */
    @POST("live/specifications")
    fun specifications(@Query("type") type: Int): Observable<RestResult<GuardListModel>>

    /**
     * Map entries are URL-encoded into the request body. Each subscription sends a new request, so
     * repeating or retrying this Observable re-queries the state.
     */
    @FormUrlEncoded
    @POST("payCallBack/pollingPayState")
    fun checkPayStatus(@FieldMap map: HashMap<String, String>): Observable<RestResult<String>>

    /**
     * The Long is sent as decimal text under the userCount key, so 1200 becomes userCount=1200.
     */
    @POST("live/appPeopleNum")
    fun updateFireValue(
        @Query("token") token: String, @Query("userCount") fireValue: Long
    ): Observable<RestResult<Any>>

    @FormUrlEncoded
    @POST("info/getBackPack")
    fun getPacketGifts(
        @Field("token") token: String
    ): Observable<RestResult<ArrayList<Gift>>>

    /**
     * The map becomes the form body. Its keys and values are URL-encoded, so callers pass them
     * raw.
     */
    @FormUrlEncoded
    @POST("info/updateGiftInBackPack")
    fun sendPacketGift(@FieldMap map: HashMap<String, String>): Observable<RestResult<Any>>

    /**
     * The beginTime String is passed through unchanged, so its format is entirely up to the
     * caller.
     */
    @POST("room/getRealTimeList")
    fun getLivegiftBillboard(
        @Query("anchorId") anchorId: String, @Query("beginTime") beginTime: String
    ): Observable<RestResult<ArrayList<GiftBillboardModel>>>

    @POST("live/getReturnVideo")
    fun getReturnVideo(@QueryMap params: Map<String, String>): Observable<RestResult<LiveReturnListModel>>

    /**
     * All three identifiers go in the query string. The result is one VideoPlayBackModel, not a
     * page.
     */
    @POST("live/getReturnVideoDet")
    fun getReturnVideoDet(
        @Query("liveId") liveId: String, @Query("videoId") videoId: String, @Query("token") token: String
    ): Observable<RestResult<VideoPlayBackModel>>

    /**
     * The payload is a plain String, not a model.
     */
    @FormUrlEncoded
    @POST("activitie/share")
    fun getCelebrateShareHtml(@FieldMap map: HashMap<String, String>): Observable<RestResult<String>>

    /**
     * The result is a PayResponse rather than a plain status. The custom-amount variant below uses
     * the same map style and the same result type.
     */
    @POST("live/rechargeGold")
    fun rechargeYinpiao(@QueryMap params: Map<String, Any>): Observable<RestResult<PayResponse>>

    @POST("live/rechargeAndDIyGold")
    fun rechargeGoldByCustom(@QueryMap params: Map<String, Any>): Observable<RestResult<PayResponse>>

    @POST("sponsor/sponsorList")
    fun getCelebrateLives(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<Live>>>

    @POST("live/getLiveList")
    fun getLiveList(@QueryMap params: Map<String, String>): Observable<RestResult<HomeLive>>

    /**
     * Unlike getSendPacketsList, which decodes SendPacketModel2, this list decodes
     * GetPacketModel2.
     */
    @FormUrlEncoded
    @POST("info/getReceiveRedEnvelopeList")
    fun getQiangPacketsList(@FieldMap map: HashMap<String, String>): Observable<RestResult<GetPacketModel2>>

    @POST("info/setFansShow")
    fun setFansBrands(@Query("token") token: String, @Query("roomId") roomId: String): Observable<RestResult<Any>>

    @POST("index/getArticle")
    fun getGonggaoArticleList(@QueryMap params: Map<String, Any>): Observable<RestResult<ArticleListModel>>

    @POST("info/getFansList")
    fun getMyFansBrands(@QueryMap params: Map<String, String>): Observable<RestResult<FansBrandListModel>>

    @POST("info/myGuard")
    fun getMyGuard(@QueryMap params: Map<String, String>): Observable<RestResult<GuardDataModel>>

    /**
     * Decodes into the same paged FansInfo model as getMyFans, so both lists can share a parser.
     */
    @POST("u/othersFans")
    fun getOtherFans(@QueryMap params: Map<String, Any>): Observable<RestResult<BasePageModel2<FansInfo>>>

    @POST("horn/propList")
    fun getDaojus(@QueryMap params: Map<String, String>): Observable<RestResult<StoreDaojuModel>>

    @POST("horn/sendHorn")
    fun sendLaba(@QueryMap params: Map<String, String>): Observable<RestResult<Any>>

    /**
     * Sends only the token and returns a bare list, with no page wrapper.
     */
    @POST("horn/hornList")
    fun getMyLaba(@Query("token") token: String): Observable<RestResult<ArrayList<MyLabaModel>>>

    @POST("horn/MyPropBag")
    fun getMyDaoju(@QueryMap params: Map<String, String>): Observable<RestResult<MyDaojuModel>>

    @POST("horn/buyProp")
    fun buyDaoju(@QueryMap params: Map<String, String>): Observable<RestResult<Any>>

    @POST("dailytaskshare/share")
    fun shareSuccess(@QueryMap map: HashMap<String, String>): Observable<RestResult<Any>>

    @POST("dy/send")
    fun publishWanbaDynamics(@QueryMap params: Map<String, String>): Observable<RestResult<Any>>

    @POST("dy/info")
    fun getWanbaTrendDetail(@Query("dynamicId") dynamicId: String): Observable<RestResult<WanbaTrendModel>>

    @POST("dy/allList")
    fun getWanbaTrendList(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<WanbaTrendModel>>>

    @POST("dy/comment")
    fun replyTrend(@QueryMap params: Map<String, String>): Observable<RestResult<WanbaCommentModel>>

    /**
     * The payload is an Int.
     */
    @POST("dy/likes")
    fun praise(@Query("dynamicId") dynamicId: String): Observable<RestResult<Int>>

    /**
     * Kotlin callers can omit forwardInfo and the default is sent. Java callers must pass it.
     */
    @POST("dy/forward")
    fun trans(
        @Query("dynamicId") dynamicId: String, @Query("forwardInfo") forwardInfo: String = ""
    ): Observable<RestResult<Any>>

    @POST("comment/list")
    fun getWanbaTrendComment(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<WanbaCommentModel>>>

    @POST("topic/info")
    fun getTopicDetail(@Query("topicName") topicName: String): Observable<RestResult<TopicDetailModel>>

    @POST("topic/list")
    fun getTopicList(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<TopicListModel>>>

    /**
     * rows defaults to 15, so atKW=ab becomes atKW=ab&rows=15.
     */
    @POST("topic/atKW")
    fun searchAtUser(
        @Query("atKW") atKW: String, @Query("rows") rows: Int = 15
    ): Observable<RestResult<ArrayList<UserInfo>>>

    /**
     * The parameter is named atKW in Kotlin but is sent as topicKW. rows also defaults to 15 here.
     */
    @POST("topic/topicKW")
    fun searchTopic(
        @Query("topicKW") atKW: String, @Query("rows") rows: Int = 15
    ): Observable<RestResult<ArrayList<TopicListModel>>>

    /**
     * followUser and unfollowUser both default type to 0. To undo a follow of a given type, pass
     * the same type value to unfollowUser.
     */
    @POST("info/followOrCollection")
    fun followUser(
        @Query("token") token: String, @Query("id") anchorId: String, @Query("type") type: Int = 0
    ): Observable<RestResult<Any>>

    @POST("info/cancelFollowOrCollection")
    fun unfollowUser(
        @Query("token") token: String, @Query("id") anchorId: String, @Query("type") type: Int = 0
    ): Observable<RestResult<Any>>

    /**
     * Decodes into BasePageModel, not the BasePageModel2 used by most paged lists. Keep the
     * wrapper matched to each endpoint's response.
     */
    @POST("recomLive/popularLiveList")
    fun getRecommendChuanqi(@QueryMap map: HashMap<String, String>): Observable<RestResult<BasePageModel<Live>>>

    /**
     * The text is sent under the context key and the picture under pic, all in the query string.
     */
    @POST("dynamics/hairDynamics")
    fun publishDynamics(
        @Query("token") token: String, @Query("context") content: String, @Query("pic") pic: String
    ): Observable<RestResult<Any>>

    /**
     * Returns the sent video as a ShortVideoModel.
     */
    @POST("sv/send")
    fun sendShortVideo(@QueryMap params: Map<String, String>): Observable<RestResult<ShortVideoModel>>

    @POST("sv/myRecommend")
    fun getShortRecommendList(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<BuyRecommendModel>>>

    /**
     * This method and the six sv list methods after it share one shape. Each takes a query map and
     * returns a page of ShortVideoModel, differing only in path.
     */
    @POST("sv/list")
    fun getVideoList(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<ShortVideoModel>>>

    @POST("sv/self")
    fun getMyVideoList(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<ShortVideoModel>>>

    @POST("sv/others")
    fun getOthersVideoList(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<ShortVideoModel>>>

    @POST("sv/follow")
    fun getFollowVideoList(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<ShortVideoModel>>>

    @POST("sv/atMe")
    fun getAtMyVideoList(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<ShortVideoModel>>>

    @POST("sv/hotTopic")
    fun getVideoHotTopicList(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<ShortVideoModel>>>

    @POST("sv/newTopic")
    fun getVideoNewTopicList(@QueryMap params: Map<String, String>): Observable<RestResult<BasePageModel2<ShortVideoModel>>>

    @POST("sv/info")
    fun getShortVideoDetail(@Query("videoId") videoId: String): Observable<RestResult<ShortVideoModel>>

    @POST("sv/comment")
    fun replyShortTrend(@QueryMap params: Map<String, String>): Observable<RestResult<WanbaCommentModel>>

    @POST("sv/buyRecommend")
    fun buyRecommend(@QueryMap params: Map<String, String>): Observable<RestResult<Any>>

    /**
     * Declared as List, unlike the ArrayList used elsewhere. The converter chooses the concrete
     * list class.
     */
    @POST("sv/priceType")
    fun priceType(): Observable<RestResult<List<SendHotTypeBean>>>

    @POST("sv/likes")
    fun videoLike(@Query("videoId") videoId: String): Observable<RestResult<Int>>

    @POST("dy/delete")
    fun deleteTrend(@Query("dynamicId") id: String): Observable<RestResult<Any>>

    @POST("sv/delete")
    fun deleteVideo(@Query("videoId") id: String): Observable<RestResult<Any>>

    /**
     * Uses GET where most endpoints here use POST. It takes no arguments.
     */
    @GET("index/getSuggestAnchor")
    fun getRecommendAnchor():Observable<RestResult<RecommendAnchorModel>>

    @POST("index/findTypeClassAndClassRecommend")
    fun getRecommendClass(): Observable<RestResult<ArrayList<RecommendClassModel>>>

    /**
     * Returns a bare Int for the given anchorId.
     */
    @POST("ranking/getAnchorWeekRank")
    fun getAnchorWeekRank(@Query("anchorId") anchorId: String): Observable<RestResult<Int>>

    /**
     * The parameter is named roomId but is sent as anchorId.
     */
    @POST("live/getLiveDet")
    fun getLiveDetail(@Query("anchorId") roomId: String): Observable<RestResult<LiveDetailModel>>

    /**
     * The payload is a plain String. updateCover below takes a URL string as selfCover.
     */
    @POST("u/ut")
    fun getQiniuUploadToken(): Observable<RestResult<String>>

    @POST("u/updateSelfCover")
    fun updateCover(@Query("selfCover") selfCoverUrl: String): Observable<RestResult<Any>>

    /**
     * Both arguments default, so a Kotlin caller can name the user by id or by name. Both keys are
     * always sent, because Retrofit leaves out only null query values.
     */
    @POST("u/info")
    fun getUserDetail(
        @Query("userId") userId: String = "",
        @Query("userName") userName: String = ""
    ): Observable<RestResult<UserInfoModel>>

    @POST("u/unread")
    fun getUserUnreadNum(): Observable<RestResult<UserUnreadModel>>

    /**
     * Both follow-list methods take a query map and decode MyFollowsData.
     */
    @POST("info/myFollowOrCollection")
    fun getMyFollows(@QueryMap map: HashMap<String, String>): Observable<RestResult<MyFollowsData>>

    @POST("u/othersFollows")
    fun getOtherFollows(@QueryMap map: HashMap<String, String>): Observable<RestResult<MyFollowsData>>

    @POST("ranking/getHotAnchorWeekList")
    fun getAnchorRecommendList(
        @QueryMap map: HashMap<String, String>
    ): Observable<RestResult<ArrayList<Live>>>

    /**
     * Sends anchorId and token and decodes FansInfo2, not FansInfo.
     */
    @POST("fans/payFans")
    fun bugFanTag(@Query("anchorId") anchorId: String, @Query("token") userToken: String): Observable<RestResult<FansInfo2>>

    /**
     * The status argument is sent under the type key. The Boolean sendIm defaults to false and is
     * sent as the text false or true.
     */
    @POST("info/openOrCloseLive")
    fun openOrCloseLive(
        @Query("anchorId") anchorId: String, @Query("type") status: Int, @Query("token") token: String, @Query("sendIm") sendIm: Boolean = false
    ): Observable<RestResult<OpenLiveModel>>

    /**
     * Every report field comes from the caller's map, so required keys are not checked here.
     */
    @POST("basic/report")
    fun report(
        @QueryMap params: Map<String, String>
    ): Observable<RestResult<Any>>

    /**
     * The type argument is sent under the clzId key.
     */
    @POST("basic/getBanner")
    fun getBanner(@Query("clzId") type: String): Observable<RestResult<BannerModel>>

    /**
     * Joining is form-encoded and returns a PayResponse.
     */
    @FormUrlEncoded
    @POST("activitie/jojnActivitie")
    fun joinCelebrateActive(@FieldMap map: HashMap<String, String>): Observable<RestResult<PayResponse>>

    @FormUrlEncoded
    @POST("activitie/jojnRecord")
    fun getCelebrateList(@FieldMap map: HashMap<String, String>): Observable<RestResult<CelebrateListModel>>

    @FormUrlEncoded
    @POST("activitie/addAddress")
    fun editAddressInfo(@FieldMap map: HashMap<String, String>): Observable<RestResult<Any>>

    @POST("recomLive/RecomLiveList")
    fun getLiveRecommendList(): Observable<RestResult<ArrayList<Live>>>

    /**
     * Decodes the form-encoded reply into ExpressInfo.
     */
    @FormUrlEncoded
    @POST("activitie/logistics")
    fun queryTransformation(@FieldMap map: HashMap<String, String>): Observable<RestResult<ExpressInfo>>

    @POST("index/getRanking")
    fun getRank(): Observable<RestResult<RankModel>>

    @FormUrlEncoded
    @POST("recomLive/RecomLiveTypeList")
    fun getTaohuangs(@Field("") temp: String = ""): Observable<RestResult<ArrayList<SendTaohuangInfoModel>>>

    /**
     * The parameter is named temp but is sent as token. The payload is a Boolean.
     */
    @POST("recomLive/halfPrice")
    fun verifyHalfPrice(
        @Query("token") temp: String
    ): Observable<RestResult<Boolean>>

    @FormUrlEncoded
    @POST("recomLive/buyRecomLive")
    fun publishTaohuang(@FieldMap map: HashMap<String, String>): Observable<RestResult<Any>>

    /**
     * Kotlin picks this overload whenever a HashMap is passed. It posts to getRecomLiveList and
     * decodes MyTaohuangListModel.
     */
    @FormUrlEncoded
    @POST("recomLive/getRecomLiveList")
    fun getTaohuangs(@FieldMap map: HashMap<String, String>): Observable<RestResult<MyTaohuangListModel>>

    /**
     * The GET endpoints here put productId in the query string. There is no body.
     */
    @GET("activitie/prizeUsers")
    fun getCelebrateLuckyUsers(
        @Query("productId") productId: String,
    ): Observable<RestResult<ArrayList<CelebrateLuckyUesrModel>>>

    @GET("activitie/prizeDayUsers")
    fun getCelebrateDayLuckyUsers(): Observable<RestResult<ArrayList<CelebrateDayLuckyUesrModel>>>

    @GET("activitie/upperShelfProduct")
    fun getCelebrateJoinGoods(): Observable<RestResult<CelebrateInfoModel>>

    @GET("activitie/joinUsers")
    fun getCelebrateJoinUsers(
        @Query("productId") productId: String,
    ): Observable<RestResult<ArrayList<CelebrateLuckyUesrModel>>>

    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Observable<Response<ResponseBody>>

    /**
     * The same streaming download, but the body is handed back as DownloadResponseBody instead of
     * a Response wrapper. No RestResult decoding applies.
     */
    @Streaming
    @GET
    fun downloadFile2(@Url fileUrl: String): Observable<DownloadResponseBody>

    /**
     * The five signtime methods share a form-encoded HashMap shape, and each decodes its own
     * model.
     */
    @FormUrlEncoded
    @POST("signtime/signTimeTask")
    fun getCurrentSignTask(
        @FieldMap map: HashMap<String, String>
    ): Observable<RestResult<CurrentSignTaskModel>>

    @FormUrlEncoded
    @POST("signtime/finish")
    fun finishCurrentSignTask(
        @FieldMap map: HashMap<String, String>
    ): Observable<RestResult<Any>>

    @FormUrlEncoded
    @POST("signtime/signTimeList")
    fun getSignRecordList(
        @FieldMap map: HashMap<String, String>
    ): Observable<RestResult<SignListModel>>

    @FormUrlEncoded
    @POST("signtime/receive")
    fun getSignReward(
        @FieldMap map: HashMap<String, String>
    ): Observable<RestResult<SignRewardModel>>

    @FormUrlEncoded
    @POST("signtime/taskList")
    fun getSignTaskList(
        @FieldMap map: HashMap<String, String>
    ): Observable<RestResult<ArrayList<SignTaskModel>>>

    /**
     * Sends exactly two form fields, token and dailyTaskId.
     */
    @FormUrlEncoded
    @POST("dailytasks/receiveDailyTask")
    fun finishDailyTask(
        @Field("token") token: String,
        @Field("dailyTaskId") dailyTaskId: String
    ): Observable<RestResult<Any>>

    @POST("dailytasks/dailyTasksList")
    @FormUrlEncoded
    fun getDailyTasks(
        @FieldMap map: HashMap<String, String>
    ): Observable<RestResult<ArrayList<DailyTaskModel>>>

    /**
     * getTurnTask and finishTurnTask both decode TurnTaskModel.
     */
    @POST("turn/receive")
    fun getTurnTask(
        @Query("token") token: String
    ): Observable<RestResult<TurnTaskModel>>

    @POST("turn/finish")
    fun finishTurnTask(
        @Query("token") token: String
    ): Observable<RestResult<TurnTaskModel>>

    @POST("turn/getAwardList")
    fun getTurnAward(
        @Query("token") token: String
    ): Observable<RestResult<TurnAwardModel>>

    /**
     * Takes a plain Map for its query, where the other turn methods take a single token.
     */
    @POST("turn/turnList")
    fun getTurnRecord(
        @QueryMap map: Map<String, String>
    ): Observable<RestResult<TurnRecordModel>>

    /**
     * The type argument is sent under integralType.
     */
    @POST("a_integral/add")
    fun addPoint(
        @Query("integralType") type: String
    ): Observable<RestResult<Any>>

    /**
     * The payload is typed Any, so no model is applied to the tasks.
     */
    @POST("a_integral/tasks")
    fun getPointTasks(): Observable<RestResult<Any>>

    /**
     * Adding and updating a draw account use the same parameter shape and differ only in path.
     */
    @POST("a_integral/saveCashType")
    fun addDrawAccount(@QueryMap params: Map<String,Any>): Observable<RestResult<Any>>

    @POST("a_integral/updateCashType")
    fun updateDrawAccount(@QueryMap params: Map<String,Any>): Observable<RestResult<Any>>

    /**
     * The type filter is sent as a String. The result is a bare list of DrawAccountModel.
     */
    @POST("a_integral/cashTypeList")
    fun getDrawAccount(@Query("type") type:String): Observable<RestResult<ArrayList<DrawAccountModel>>>

    @POST("a_integral/convertCash")
    fun pointDraw(@QueryMap params: Map<String,Any>): Observable<RestResult<Any>>

    /**
     * pointDrawRecord and pointRecord both return BasePageModel2 pages for their record models.
     */
    @POST("a_integral/convertCashRecord")
    fun pointDrawRecord(@QueryMap params: Map<String,Any>): Observable<RestResult<BasePageModel2<PointDrawRecordModel>>>

    @POST("a_integral/stream")
    fun pointRecord(@QueryMap params: Map<String,Any>): Observable<RestResult<BasePageModel2<PointRecordModel>>>

    /**
     * Uses GET. The parameter roomId is sent as anchorId.
     */
    @GET("live/getGiftFire")
    fun getGiftFire(@Query("anchorId") roomId:String): Observable<RestResult<LiveGiftFireModel>>

    @FormUrlEncoded
    @POST("info/getRedEnvelopeList")
    fun getPackets(@FieldMap map: HashMap<String, String>): Observable<RestResult<ArrayList<RedPacketsModel>>>

    /**
     * Sends token and anchorId as form fields, where getPackets takes a whole map. Both return a
     * list of RedPacketsModel.
     */
    @FormUrlEncoded
    @POST("info/getSpecialRedEnvelopeList")
    fun getSpecialPackets(
        @Field("token") token: String,
        @Field("anchorId") anchorId:String
    ): Observable<RestResult<ArrayList<RedPacketsModel>>>

    /**
     * A single id returns a list of PacketDetail, not one item.
     */
    @POST("info/RedEnvelopeInfo")
    fun getRedpacketDetail(@Query("id") id:String): Observable<RestResult<ArrayList<PacketDetail>>>

    @FormUrlEncoded
    @POST("info/insertRedEnvelope")
    fun sendPacket(@FieldMap map: HashMap<String, String>): Observable<RestResult<Any>>

    @FormUrlEncoded
    @POST("info/getAchorSendRedEnvelopList")
    fun getSendPacketsList(@FieldMap map: HashMap<String, String>): Observable<RestResult<SendPacketModel2>>

    @FormUrlEncoded
    @POST("info/updateRedEnvelope")
    fun qiangPacket(@FieldMap map: HashMap<String, String>): Observable<RestResult<Any>>

    /**
     * Both values go in the query string, with userToken sent under token.
     */
    @POST("live/getPullUrl")
    fun getPullUrl(
        @Query("anchorId") anchorId: String,
        @Query("token") userToken: String
    ): Observable<RestResult<LiveAddressModel>>


    /**
     * Sends the whole certification map as query parameters.
     */
    @POST("info/authenticationLive")
     fun commitAnchorCertification(@QueryMap params: HashMap<String, String>): Observable<RestResult<Any>>

    @POST("info/getInfoAndLive")
     fun getInfoAndLive(@Query("token") token:String): Observable<RestResult<AnchorAuthModel>>

    /**
     * devicetype defaults to "0" for Kotlin callers. delDeviceId below removes the entry by token
     * alone.
     */
    @POST("pushPhoneDevice/saveOrUpdate")
    fun saveDeviceId(
        @Query("deviceId") deviceId: String,
        @Query("token") token: String,
        @Query("devicetype") devicetype:String = "0",
    ): Observable<RestResult<Any>>

    @POST("pushPhoneDevice/del")
    fun delDeviceId(@Query("token") token: String): Observable<RestResult<Any>>

    /**
     * Its map values may be of any type and are sent as text.
     */
    @POST("clothe/list")
    fun getChuanqiPushList(@QueryMap params: Map<String,Any>): Observable<RestResult<BasePageModel2<ChuanqiPushModel>>>

    @POST("info/updateOrAddLive")
    fun updateOrAddLive(@QueryMap params: HashMap<String, String>): Observable<RestResult<Any>>

    /**
     * Takes no arguments and returns the UrlConfigModel.
     */
    @POST("common/urlPrefix")
    fun getAppUrlConfig(): Observable<RestResult<UrlConfigModel>>

    @POST("info/getFans")
    fun getMyFans(@QueryMap params: Map<String,Any>): Observable<RestResult<BasePageModel2<FansInfo>>>

    /**
     * The search key is sent as roomNo.
     */
    @POST("recomLive/getAnchorByRoom")
    fun getSearchAnchor(@Query("roomNo") key: String): Observable<RestResult<ArrayList<SearchAnchorModel>>>

    /**
     * The typeId argument is sent under propPriceTypeId.
     */
    @POST("nobility/buy")
    fun buyNobility(
        @Query("propPriceTypeId") typeId: String,
        @Query("anchorId") anchorId: String,
        @Query("token") token: String,
    ): Observable<RestResult<Any>>

    @POST("nobility/Info")
    fun getNobilityList(): Observable<RestResult<ArrayList<NobilityShopModel>>>

    /**
     * Sends the goods id under id, with type defaulting to 4. It returns an OrderNum rather than a
     * payment result.
     */
    @POST("basic/submitOrder")
    fun openGuard(
        @Query("id") goodsId: String,
        @Query("anchorId") anchorId: String,
        @Query("token") token: String,
        @Query("type") type: Int = 4
    ): Observable<RestResult<OrderNum>>

    /**
     * Pays an order by its order number and token, and returns a PayResultModel.
     */
    @POST("basic/pay")
    fun payOrder(
        @Query("orderNo") orderNo: String,
        @Query("token") token: String
    ): Observable<RestResult<PayResultModel>>

    /**
     * Sends all feedback fields as query parameters taken from the map.
     */
    @POST("basic/feedback")
    fun feedBack(@QueryMap params: Map<String,String>): Observable<RestResult<Any>>

}
