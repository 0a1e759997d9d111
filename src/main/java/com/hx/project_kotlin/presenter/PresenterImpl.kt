/*
 * Sends each request to the server through one shared path: a method gets an Observable of
 * BaseResponse from getSevice() and hands it to setObservable, with an optional loading text and
 * the network tag held in `type`. The caller sets that tag first with setType or setType_2;
 * getNetType returns it and every request call passes it on. Methods whose own `type` parameter
 * hides the field send the parameter to the service and still tag the call with this.type. The
 * mutable defaultMsg is shared state: some methods overwrite it and later calls show whatever text
 * was set last. A few methods write fixed keys into the map the caller passes in.
 */
package com.hx.project_kotlin.presenter

import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.net.ViewInterface

import io.reactivex.Observable

/**
 * The view is passed straight to BasePresenter, which provides getSevice, setObservable and
 * setZipObservable.
 */
class PresenterImpl(viewInterface: ViewInterface) : BasePresenter(viewInterface) {

    /**
     * Network tag sent with every request from this presenter, starting at 0. It is the same value
     * getNetType returns, so a view can tell which call a result belongs to.
     */
    private var type: Int = 0
    /**
     * Returns the tag last set through setType, or 0 if setType was never called.
     */
    override fun getNetType(): Int {
        return type
    }

    /**
     * Loading text that some request methods read instead of a fixed string. It is overwritten as
     * a side effect of methods such as buyFire, putDynamics, weChatLogin and followAnchor, so its
     * value depends on which calls ran before.
     */
    private var defaultMsg = "正在加载..."

    /**
     * Without this JvmName the property getter would compile to getParams() and clash with the
     * explicit getParams() function at the end of the class.
     */
    @get:JvmName("paramsValue")
    private val params: HashMap<String, Any> by lazy {
        // Built on first access only. After that the same map instance is kept, so changes made by
        // callers last for the life of the presenter.
        val hashMap = HashMap<String, Any>()
        hashMap["page"] = 1
        hashMap["rows"] = 2
        hashMap
    }

    /**
     * Returns this so the tag can be set and a request sent in one chain. For example,
     * setType(3).login(p, w) sends the login request tagged 3, and later calls keep tag 3 until
     * setType is called again.
     */
    fun setType(type: Int): PresenterImpl {
        this.type = type
        return this
    }

    /**
     * Has the same effect and return value as setType.
     */
    fun setType_2(type: Int): PresenterImpl = setType(type)

    /**
     * 登陆
     */
    fun login(phone: String, password: String) {
        // Shows the fixed text "正在登录..." while the request runs. The tag comes from the field, not
        // from a parameter.
        setObservable("正在登录...", getSevice().login(phone, password), type)
    }

    /**
     * 快捷登录
     */
    fun fastlogin(phone: String, code: String) {
        setObservable("正在登录...", getSevice().fastLogin(phone, code), type)
    }


    /**
     * 获取验证码
     */
    fun getVerify(phone: String, type: Int) {
        // The `type` parameter hides the field. It goes to the service as the code type, while
        // this.type is still the network tag.
        setObservable("正在获取...", getSevice().getVerify(phone, type), this.type)
    }

    /**
     * 注册
     */
    fun register(phone: String, code: String, password: String, surePwd: String) {
        setObservable("正在注册...", getSevice().register(phone, code, password, surePwd), type)
    }

    /**
     * 修改密码
     */
    fun modifyPassword(phone: String, code: String, password: String, surePwd: String, token: String = "", type: Int = 1) {
        // The `type` parameter (default 1) goes to the service and this.type is the tag. The
        // `token` parameter is not passed to the service call.
        setObservable("正在提交...", getSevice().modifyPassword(phone, code, password, surePwd, type), this.type)
    }

    /**
     * 广场礼物赠送
     */
    fun giveGift(id: String, num: Int, anchorId: String) {
        // Uses the setObservable overload without a message argument, so no loading text is passed
        // for this request.
        setObservable(getSevice().giveGift(id, num, anchorId), type)
    }

    /**
     * 购买火币
     */
    fun buyFire(id: String, pwd: String) {
        // Setting defaultMsg here also changes the text shown later by the methods that read it,
        // such as getAnchorInfo and moneyDet.
        defaultMsg = "正在提交..."
        setObservable("正在提交...", getSevice().buyFire(id, pwd), type)
    }

    /**
     * 购买守护
     */
    fun buyGuard(id: String, anchorId: String) {
        defaultMsg = "正在提交..."
        setObservable("正在提交...", getSevice().buyGuard(id, anchorId), type)
    }

    /**
     * 购买直播卡
     */
    fun buyLiveCard(id: String, pwd: String, num: Int) {
        defaultMsg = "正在提交..."
        setObservable("正在提交...", getSevice().buyLiveCard(id, pwd, num), type)
    }

    /**
     * 支付订单
     */
    fun payOrder(orderNo: String) {
        setObservable(getSevice().payOrder(orderNo), type)
    }

    /**
     * 是否绑定手机号码
     */
    fun bandPhone(phone: String, code: String, type: Int = 2) {
        // The service gets a type of 2 unless the caller passes another value. The request is
        // tagged with the field.
        setObservable("正在绑定...", getSevice().bandPhone(phone, code, type), this.type)
    }

    /**
     * 跳转过去都没有绑定手机号码
     */
    fun threeBindPhone(id: String, phone: String, code: String, type: Int) {
        setObservable("正在绑定...", getSevice().threeBindPhone(id, phone, code, type), this.type)
    }

    /**
     * 首页轮播图
     */
    fun getBanner(clzId: String) {
        setObservable(getSevice().getBanner(clzId), type)
    }

    /**
     * 文章/直播
     * 详情
     */
    fun liveList() {
        setObservable(getSevice().liveList(), type)
    }

    /**
     * 主页 各个直播数据集合
     */
    fun homeData() {
        setObservable(getSevice().getIndexLive(), type)
    }

    /**
     * 获取直播分类列表
     */
    fun getLiveClz() {
        // The argument 1 selects live categories. getArticleClz passes 0 to the same service
        // method for article categories.
        setObservable(getSevice().getLiveOrArticleClz(1), type)
    }

    /**
     * 获取文章分类
     */
    fun getArticleClz() {
        // This is the only one of the two category calls that passes a loading text.
        setObservable("正在加载...", getSevice().getLiveOrArticleClz(0), type)
    }

    /**
     * 获取文章列表
     */
    fun getArticleList(params: Map<String, Any>) {
        setObservable(getSevice().getArticleList(params), type)
    }

    /**
     * 日期列表
     */
    fun getTimely(params: Map<String, Any>) {
        setObservable(getSevice().getTimely(params), type)
    }

    /**
     * 更多直播搜索
     */
    fun getSeachMore(params: Map<String, Any>) {
        setObservable(getSevice().getSeachMore(params), type)
    }

    /**
     * 获取文章详情
     */
    fun getArticleDetails(params: Map<String, Any>) {
        setObservable(getSevice().getArticleDetails(params), type)
    }

    /**
     * 获取文章评论列表
     */
    fun getArticleCommentList(params: Map<String, Any>) {
        setObservable(getSevice().getArticleCommentList(params), type)
    }

    /**
     * 评论文章
     */
    fun putCommentArticle(params: Map<String, Any>) {
        setObservable(getSevice().putCommentArticle(params), type)
    }

    /**
     * 点赞
     */
    fun putIsGood(params: Map<String, Any>) {
        setObservable(getSevice().putIsGood(params), type)
    }

    /**
     * 获取动态列表
     */
    fun getDynamicsList(params: Map<String, Any>) {
        setObservable(getSevice().getDynamicsList(params), type)
    }

    /**
     * 获取动态详情
     */
    fun getDynamicsDetails(params: Map<String, Any>) {
        setObservable(getSevice().getDynamicsDetails(params), type)
    }

    /**
     * 举报动态
     */
    fun putReportDynamics(params: Map<String, Any>) {
        setObservable(getSevice().putReportDynamics(params), type)
    }

    /**
     * 举报直播
     */
    fun reportLive(params: Map<String, Any>) {
        setObservable(getSevice().reportLive(params), type)
    }

    /**
     * 删除动态
     */
    fun putDeleteDynamics(params: Map<String, Any>) {
        setObservable(getSevice().putDeleteDynamics(params), type)
    }

    /**
     * 动态评论列表
     */
    fun getDynamicsComment(params: Map<String, Any>) {
        setObservable(getSevice().getDynamicsComment(params), type)
    }

    /*
     * 推送评论列表
     * */
    fun getPushComment(params: Map<String, Any>) {
        setObservable(getSevice().getPushComment(params), type)
    }


    /**
     * 发布动态  action=1 删除   comment 内容或评论
     */
    fun putDynamics(params: Map<String, Any>) {
        defaultMsg = "正在发布..."
        // Stores "正在发布..." in defaultMsg, so later calls that read defaultMsg show the publishing
        // text.
        setObservable("正在发布...", getSevice().putDynamics(params), type)
    }

    /**
     * 发布动态评论
     */
    fun putDynamicsComment(params: Map<String, Any>) {
        setObservable(getSevice().putDynamicsComment(params), type)
    }

    /**
     * 微信登陆
     */
    fun weChatLogin(uid: String, nikeName: String, pic: String) {
        defaultMsg = "登录中..."
        // All three third-party logins (WeChat, QQ, Weibo) set defaultMsg to "登录中..." before
        // sending uid, nickname and picture.
        setObservable("登录中...", getSevice().wxLogin(uid, nikeName, pic), type)
    }

    /**
     * QQ登陆
     */
    fun qqLogin(uid: String, nikeName: String, pic: String) {
        defaultMsg = "登录中..."
        setObservable("登录中...", getSevice().qqLogin(uid, nikeName, pic), type)
    }

    /**
     * 微博登陆
     */
    fun wbLogin(uid: String, nikeName: String, pic: String) {
        defaultMsg = "登录中..."
        setObservable("登录中...", getSevice().wbLogin(uid, nikeName, pic), type)
    }


    /**
     * 获取直播列表
     */
    fun getLiveList(params: Map<String, Any>) {
        setObservable(getSevice().getLiveList(params), type)
    }

    /**
     * 获取直播推荐列表/首页下拉刷新获取
     */
    fun getLiveRecommendList(params: Map<String, Any>) {
        setObservable(getSevice().getLiveRecommendList(params), type)
    }

    fun searchKeyword(search: String) {
        setObservable("正在加载...", getSevice().searchKeyword(search), type)
    }

    /**
     * 获取详情
     */
    fun getLiveData(anchorId: String) {
        // Both requests are built before anything is sent. setZipObservable receives them together
        // with one loading text and one tag.
        val pullUrl: Observable<BaseResponse> = getSevice().getPullUrl(anchorId)
        val detail: Observable<BaseResponse> = getSevice().getLiveDet(anchorId)
        val list = ArrayList<Observable<BaseResponse>>()
        // The detail request is added first and the pull-URL request second, so the list holds
        // them in that order.
        list.add(detail)
        list.add(pullUrl)
        setZipObservable("正在加载...", list, type)
    }

    /**
     * 获取拉流地址
     */
    fun getPullUrl(anchorId: String) {
        setObservable(getSevice().getPullUrl(anchorId), type)
    }

    /**
     * 获取用户拥有的火币  0 代表用户进入直播间获取信息   用户结束直播使用此接口刷新数据  id即为 roomID
     * 购买火币  或者购买完火币后重新刷新信息 id 则为购入的火币类型
     */
    fun getFire(anchorId: String) {
        setObservable(getSevice().getFire(anchorId), type)
    }

    fun getGiftFire(anchorId: String) {
        setObservable(getSevice().getGiftFire(anchorId), type)
    }

    fun getLiveDetails(liveId: String) {
        // The loading text depends on earlier calls. After buyGuard it is "正在提交...", after
        // weChatLogin "登录中...", and if no setter ran it is "正在加载...".
        setObservable(defaultMsg, getSevice().getLiveDet(liveId), type)
    }

    /**
     * 获取回放列表
     */
    fun getReturnVideo(params: Map<String, Any>) {
        setObservable(getSevice().getReturnVideo(params), type)
    }

    /**
     * 获取回放详情
     */
    fun getReturnVideo(liveId: String, videoId: String) {
        // Overload of getReturnVideo. The two-string form asks for the detail of one video in a
        // live room; the map form fetches the list.
        setObservable(getSevice().getReturnVideoDet(liveId, videoId), type)
    }

    /**
     * 获取直播榜单
     * type  0排行未开启  1小时榜  2日榜 3周榜 4月榜 5总榜
     */
    fun getLiveRanking(liveId: String, type: Int) {
        // The parameter picks the ranking period, from 0 to 5 as listed above, and goes to the
        // service. this.type is the tag.
        setObservable(getSevice().getLiveRanking(liveId, type), this.type)
    }

    /**
     * 首页榜单
     */
    fun getHomeRanking() {
        setObservable(getSevice().getHomeRanking(), type)
    }

    /**
     * 返回IM生成的用户ID  userId or userId-X
     */
    fun getIMUserId(deviceId: String) {
        setObservable(getSevice().getIMUserId(deviceId), type)
    }

    /**
     * 获取IM私钥
     */
    fun getUserSig() {
        setObservable(getSevice().getUserSig(), type)
    }

    /**
     * 获取直播信息和主播信息
     */
    fun getLiveDet(anchorId: String) {
        setObservable(getSevice().getLiveDet(anchorId), type)
    }

    /**
     * 充值  type=0 RMB充值
     */
    fun putRechargeGold(params: MutableMap<String, Any>) {
        // Writes into the caller's map before sending and replaces any existing "type" entry with
        // 0. The caller sees this change after the call.
        params["type"] = 0
        setObservable(getSevice().putRechargeGold(params), type)
    }

    /**
     * 获取规格 rows=0或者1 获取充值规格 类型 2购买火币 3直播卡  4粉丝灯牌
     */
    fun getSpecifications(params: Map<String, Any>) {
        setObservable(getSevice().getSpecifications(params), type)
    }

    /**
     * 式获取当前消息列表
     */
    fun getSystemMaessage(params: Map<String, Any>) {
        setObservable(getSevice().getSystemMaessage(params), type)
    }

    fun getUserInfo(params: Map<String, Any>) {
        setObservable(getSevice().getUserInfo(params), type)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(userId: String) {
        setObservable(getSevice().getUserInfo(userId), type)
    }

    /**
     * 更新用户信息
     * 通用修改  type =0 头像 1用户名 2手机号 3密码 4性别 5登录密码 6生日 7地址 8 验证码 9 签名
     */
    fun updateUserInfo(params: Map<String, Any>) {
        setObservable(getSevice().updateUserInfo(params), type)
    }

    /**
     * 我的账户
     */
    fun getMyAccount(params: Map<String, Any>) {
        setObservable(getSevice().getMyAccount(params), type)
    }

    /**
     * 获取我的粉丝列表
     */
    fun getMyFans(params: Map<String, Any>) {
        setObservable(getSevice().getMyFans(params), type)
    }

    /**
     * 获取我或者别人的发现列表
     */
    fun getMyFollowOrCollection(params: MutableMap<String, Any>) {
        // Forces "status" to 1 in the caller's map, replacing any value it had.
        params["status"] = 1
        setObservable(getSevice().getMyFollowOrCollection(params), type)
    }

    /**
     * 取消关注或收藏
     */
    fun cancelFollowOrCollection(params: Map<String, Any>) {
        setObservable(getSevice().cancelFollowOrCollection(params), type)
    }

    /**
     * 收藏或关注
     */
    fun followOrCollection(params: Map<String, Any>) {
        setObservable(getSevice().followOrCollection(params), type)
    }

    /**
     * 关注主播
     */
    fun followAnchor(id: String) {
        defaultMsg = "处理中..."
        // Calls the String overload of followOrCollection, not the map form used by
        // followOrCollection above. It also sets defaultMsg to "处理中...".
        setObservable("处理中...", getSevice().followOrCollection(id), type)
    }

    /**
     * 取消关注主播
     */
    fun unfollowAnchor(id: String) {
        defaultMsg = "处理中..."
        // Calls the String overload of cancelFollowOrCollection and sets defaultMsg to "处理中...".
        setObservable("处理中...", getSevice().cancelFollowOrCollection(id), type)
    }

    /**
     * 获取我的守护
     */
    fun getMyGuard(params: Map<String, Any>) {
        setObservable(getSevice().getMyGuard(params), type)
    }

    /**
     * 添加标签
     */
    fun addTag(tagName: String) {
        setObservable(getSevice().addTag(tagName), type)
    }

    /**
     * 获取我的邀约
     */
    fun getMyInvitation(params: Map<String, Any>) {
        setObservable(getSevice().getMyInvitation(params), type)
    }

    /**
     * 获取邀约详情
     */
    fun getInvitationDet(params: Map<String, Any>) {
        setObservable(getSevice().getInvitationDet(params), type)
    }

    /**
     * 邀约用户列表
     */
    fun getInvitationUser(params: Map<String, Any>) {
        setObservable(getSevice().getInvitationUser(params), type)
    }

    /**
     * 意见反馈
     */
    fun putFeedBack(params: MutableMap<String, Any>) {
        // Adds "source" = 1 to the caller's map, replacing any value it had.
        params.put("source", 1)
        setObservable(getSevice().putFeedBack(params), type)
    }

    /**
     * 获取邀请好友地址
     */
    fun getFriendUrl(params: Map<String, Any>) {
        setObservable(getSevice().getFriendUrl(params), type)
    }

    /**
     * 更新消息状态 ids 为需要更新的消息 全部是0
     */
    fun updateNewsStatus(params: Map<String, Any>) {
        setObservable(getSevice().updateNewsStatus(params), type)
    }

    /**
     * 获取发布抽成记录列表
     */
    fun getMyProfit(params: Map<String, Any>, type: Int) {
        // The `type` parameter goes to the service together with the params; the request is tagged
        // with this.type.
        setObservable(getSevice().getMyProfit(params, type), this.type)
    }

    /**
     * 获取我发布的类型
     */
    fun getMyRelease(params: Map<String, Any>) {
        setObservable(getSevice().getMyRelease(params), type)
    }


    /**
     * 获取主播信息及主播权限
     */
    fun getInfoAndLive() {
        setObservable(getSevice().getInfoAndLive(), type)
    }

    /**
     * @param userName  姓名
     * @param idCard  身份证号
     * @param cardJust  身份证正面照
     * @param cardBack  身份证反面照
     * @param carHold  手持身份证照
     */
    fun authenticationLive(userName: String, idCard: String, cardJust: String, cardBack: String, carHold: String) {
        setObservable("正在提交...", getSevice().authenticationLive(userName, idCard, cardJust, cardBack, carHold), type)
    }

    /**
     * 获取主播基础信息
     */
    fun getAnchorInfo() {
        // Shows the current defaultMsg. getLiveSetInfo, moneyDet, specifications, updateOrAddLive
        // and getAppAgreement read it the same way.
        setObservable(defaultMsg, getSevice().getAnchorInfo(), type)
    }

    /**
     * 获取开播相关设置
     */
    fun getLiveSetInfo() {
        setObservable(defaultMsg, getSevice().getLiveSetInfo(), type)
    }

    /**
     * 获取发布列表
     */
    fun getDeduction(params: Map<String, Any>) {
        setObservable(getSevice().getDeduction(params), type)
    }

    /**
     * 直播间更换为发布推广
     */
    fun releaseDeduction(params: Map<String, Any>) {
        defaultMsg = "正在提交..."
        setObservable("正在提交...", getSevice().releaseDeduction(params), type)
    }

    /**
     * 修改收益
     */
    fun updateMoney(params: Map<String, Any>) {
        defaultMsg = "正在提交..."
        setObservable("正在提交...", getSevice().updateMoney(params), type)
    }

    /**
     * 发布详情
     */
    fun moneyDet(releaseId: String) {
        setObservable(defaultMsg, getSevice().moneyDet(releaseId), type)
    }

    /**
     * 获取流水明细列表（收益明细，金币明细，火币明细）type 1=收益 3金币提现 4火币兑换
     */
    fun getFireGoldMore(type: Int) {
        // The parameter selects the ledger kind (1, 3 or 4 as described above) and goes to the
        // service. The request is tagged with this.type.
        setObservable(defaultMsg, getSevice().getFireGoldMore(type), this.type)
    }

    /**
     * 获取火币提现规格
     */
    fun getIncomeExchange(params: Map<String, Any>) {
        setObservable(getSevice().getIncomeExchange(params), type)
    }

    /**
     * 获取金币兑换火币的规格
     */
    fun getIncomeExchangeData(params: Map<String, Any>) {
        setObservable(getSevice().getIncomeExchange(params), type)
    }

    /**
     * struts:绑定的 银行卡信息
     */
    fun buildBank(params: Map<String, Any>) {
        defaultMsg = "正在提交..."
        setObservable("正在提交...", getSevice().buildBank(params), type)
    }

    /**
     * 获取主播消费信息
     */
    fun getAnchorConsumption(params: Map<String, Any>) {
        setObservable(getSevice().getAnchorConsumption(params), type)
    }

    fun sendDrw(goldNum: Int, password: String) {
        defaultMsg = "正在提交..."
        setObservable("正在提交...", getSevice().sendDrw(goldNum, password), type)
    }


    fun updateReleaseStatus(releaseId: String, type: Int) {
        defaultMsg = "正在提交..."
        // Sets defaultMsg to "正在提交...". The release `type` goes to the service and this.type is
        // the tag.
        setObservable("正在提交...", getSevice().updateReleaseStatus(releaseId, type), this.type)
    }

    /**
     * 支付规格
     */
    fun specifications(type: Int) {
        setObservable(defaultMsg, getSevice().specifications(type), this.type)
    }

    // 标签分类

    fun getTagList() {
        setObservable(getSevice().getTagList(), type)
    }


    fun getAnchorOrVolvo() {
        setObservable(getSevice().getAnchorOrVolvo(), type)
    }


    /**
     * 推流信息
     */
    fun pushLive() {
        setObservable(getSevice().pushLive(), type)
    }

    /**
     * 开启直播和获取房间信息
     */
    fun updateOrAddLive(params: Map<String, Any>) {
        setObservable(defaultMsg, getSevice().updateOrAddLive(params), type)
    }

    /**
     * 直播协议
     */
    fun getAppAgreement(type: Int) {
        setObservable(defaultMsg, getSevice().getAppAgreement(type), this.type)
    }


    /**
     * type 0关闭 1开启
     */
    fun openOrCloseLive(anchorId: String, type: Int, sendIm: Boolean = false) {
        // The parameter chooses close (0) or open (1). sendIm is false by default and is forwarded
        // unchanged.
        setObservable(defaultMsg, getSevice().openOrCloseLive(anchorId, type, sendIm), this.type)
    }

    /**
     * 停止直播
     */
    fun closeLive(anchorId: String, sendIm: Boolean = false) {
        // Sends the same request as openOrCloseLive(anchorId, 0, sendIm) but uses the overload
        // without a loading text.
        setObservable(getSevice().openOrCloseLive(anchorId, 0, sendIm), type)
    }


    /**
     * 推流
     */
    fun checkPush(priceId: String) {
        setObservable(getSevice().checkPush(priceId), type)
    }


    /**
     * Returns the shared lazily built map itself, not a copy. It starts as page = 1, rows = 2, and
     * any change a caller makes is seen by every later call.
     */
    fun getParams(): HashMap<String, Any> {
        return params
    }
}
