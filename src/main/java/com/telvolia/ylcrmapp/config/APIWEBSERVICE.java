/*
 * Holds the string constants a client needs to call one .asmx web service: the service address,
 * the operation names grouped into regions by app screen, and the request parameter key names.
 * There are no methods or state, only public static final String fields that callers read
 * directly. Because each field is a compile-time constant, Java copies its value into every class
 * that reads it, so a changed value only takes effect once those classes are recompiled too. Many
 * parameter keys are declared more than once, in upper-case and mixed-case spellings, with
 * identical values, so either field yields the same key.
 */
package com.telvolia.ylcrmapp.config;

/**
 * Web服务接口名称及参数名
 */
public class APIWEBSERVICE {

    /**
     * The only address in the class. None of the operation or parameter constants carries a host,
     * so pointing the client at another service means changing just this value, plus recompiling
     * the classes that read it.
     */
    public static final String REMOTE_MCSWSIAPI = "http://interface.example/crmif2/mcswsiapi.asmx";


    //region Login 登陆
    public static final String API_LoginEx = "CRMIF.LoginEx";
    /**
     * Most operation values follow the pattern "CRMIF." plus the field name without its "API_"
     * prefix. For example, API_LogoutEx gives "CRMIF.LogoutEx". Exceptions exist, so read the
     * value rather than the name: API_GETWECHATAUTOREBINDURL gives "CRMIF.GetWechatAutoRebindURL",
     * API_GetCRMAPKVersion adds a "Json" suffix the name lacks, and API_CALL is just "Call" with
     * no prefix.
     */
    public static final String API_LogoutEx = "CRMIF.LogoutEx";
    /**
     * Like its neighbours, the value ends in "Json", as do most operation names in this class; the
     * suffix is part of the operation name and must be kept.
     */
    public static final String API_Login_GetCurrentUserJson = "CRMIF.Login_GetCurrentUserJson";
    /**
     * Kept in the login region, although the message-center region holds a separate count
     * operation, API_GETMODULEMSGCOUNTJSON.
     */
    public static final String API_Login_GetNewMsgJson = "CRMIF.Login_GetNewMsgJson";

    //申请AES加密密钥
    public static final String API_ApplyAESEncryptKeyJson = "CRMIF.ApplyAESEncryptKeyJson";

    //取得微信自动重新绑定地址
    public static final String API_GETWECHATAUTOREBINDURL = "CRMIF.GetWechatAutoRebindURL";

    //取得App菜单列表
    public static final String API_GetAppMenuListJson = "CRMIF.GetAppMenuListJson";
    //endregion

    //region MessageCenter 消息中心
    public static final String API_GETMODULEMSGCOUNTJSON = "CRMIF.GetModuleMsgCountJson";
    //endregion

    //region register 注册

    //用户注册
    public static final String API_StaffRegisterJson = "CRMIF.StaffRegisterJson";

    //注册时发送验证码
    public static final String API_StaffRegister_SendVerifyCodeJson = "CRMIF.StaffRegister_SendVerifyCodeJson";

    //注册时校验验证码
    public static final String API_StaffRegister_CheckVerifyCodeJson = "CRMIF.StaffRegister_CheckVerifyCodeJson";

    /**
     * Declared without a comment inside the registration region, next to the verify-code
     * operations; the value is the field name with the "API_" prefix swapped for "CRMIF.".
     */
    public static final String API_CheckUsernameJson = "CRMIF.CheckUsernameJson";

    /**
     * Same naming pattern as API_CheckUsernameJson. Its value differs from that one only in the
     * middle word, so swapping the two fields changes which server operation a call reaches.
     */
    public static final String API_CheckEmailJson = "CRMIF.CheckEmailJson";

    /**
     * Declared as a separate operation, distinct from API_GetCustomerByMobileJson in the
     * safe-center region, even though both take a mobile number by name.
     */
    public static final String API_CheckMobileJson = "CRMIF.CheckMobileJson";

    //发送验证码(带参数)
    public static final String API_SendVerifyCodeWithParamJson = "CRMIF.SendVerifyCodeWithParamJson";

    //认证手机号码的有效性
    public static final String API_VerifyCodeJson = "CRMIF.VerifyCodeJson";

    //取得竞品品牌
    public static final String API_SV_GetOppBrandJson = "CRMIF.SV_GetOppBrandJson";

    //取得网站地址
    public static final String API_GetWebSiteURLJson = "CRMIF.GetWebSiteURLJson";

    //客户列表检索
    public static final String API_GETCUSTOMERSEARCHLISTJSON = "CRMIF.GetCustomerSearchListJson";
    //endregion

    //region resetpw 重置密码

    //重置密码
    public static final String API_ResetPasswordJson = "CRMIF.ResetPasswordJson";

    //发送验证码
    public static final String API_SendVerifyCodeJson = "CRMIF.SendVerifyCodeJson";

    //重新发送验证码
    public static final String API_ReSendVerifyCodeJson = "CRMIF.ReSendVerifyCodeJson";

    //endregion

    //region newstype 最新资讯

    //根据表名取得字典
    public static final String API_GetDicByTableNameJson = "CRMIF.GetDicByTableNameJson";

    //知识库咨询
    public static final String API_KBQUESTIONJSON = "CRMIF.KBQuestionJson";

    //endregion

    //region past_news 往期精彩

    //获取附件下载地址
    public static final String API_GetAttachmentDownloadURLJson = "CRMIF.GetAttachmentDownloadURLJson";


    //endregion

    //region new_content article_content 文章界面

    //更新文章的阅读次数
    public static final String API_KBArticleUpdateReadCountJson = "CRMIF.KBArticleUpdateReadCountJson";

    //endregion

    //region filter_products 参与 产品筛选

    //取得常用产品列表
    public static final String API_GetMostlyProductListJson = "CRMIF.GetMostlyProductListJson";

    //取得所有产品列表
    public static final String API_GetAllProductListJson = "CRMIF.GetAllProductListJson";

    //获取用户的积分总和
    public static final String API_GetMyClientPointsSummaryJson = "CRMIF.GetMyClientPointsSummaryJson";

    //清除浏览缓存
    public static final String API_CACHEBROWSERREMOVEJSON = "CRMIF.CacheBrowserRemoveJson";

    //提交销售量
    public static final String API_AddSalesVolumeJson = "CRMIF.AddSalesVolumeJson";

    //咨询信息关键字搜索
    public static final String API_KBArticleSearchJson = "CRMIF.KBArticleSearchJson";

    //endregion

    //region CUSTOMER_RESELLER 客户管理

    //获取我的客户列表
    public static final String API_GetMyCustomerListJson = "CRMIF.GetMyCustomerListJson";

    /**
     * The customer-list family is split into separate operation names rather than one operation
     * with a filter parameter. Choosing a list variant therefore means choosing a different
     * constant here, for example ...WithFirstBuyOnlyJson versus ...WithSecondBuyOnlyJson.
     */
    public static final String API_GetMyCustomerListWithClientManagerJson = "CRMIF.GetMyCustomerListWithClientManagerJson";

    /**
     * One of several GetMyCustomerList variants that differ only in the suffix after "With".
     */
    public static final String API_GetMyCustomerListWithFirstBuyOnlyJson = "CRMIF.GetMyCustomerListWithFirstBuyOnlyJson";

    /**
     * Differs from API_GetMyCustomerListWithFirstBuyOnlyJson by a single word in the value.
     */
    public static final String API_GetMyCustomerListWithSecondBuyOnlyJson = "CRMIF.GetMyCustomerListWithSecondBuyOnlyJson";

    /**
     * Another GetMyCustomerList variant. Its value keeps the exact word order
     * "WithNoticeExchange".
     */
    public static final String API_GetMyCustomerListWithNoticeExchangeJson = "CRMIF.GetMyCustomerListWithNoticeExchangeJson";

    /**
     * Another GetMyCustomerList variant; the value reads "WithWillLost".
     */
    public static final String API_GetMyCustomerListWithWillLostJson = "CRMIF.GetMyCustomerListWithWillLostJson";

    //获取我的客户列表(扩展条件)
    public static final String API_GetMyCustomerListWithExtConditionJson = "CRMIF.GetMyCustomerListWithExtConditionJson";


    //获取排序后的客户列表
    public static final String API_GetMyCustomerListWithSortJson = "CRMIF.GetMyCustomerListWithSortJson";

    //取得客户积分信息
    public static final String API_GetPointsInfoByCustomerIDJson = "CRMIF.GetPointsInfoByCustomerIDJson";

    /**
     * Another GetMyCustomerList variant, declared apart from the others next to the points lookup.
     */
    public static final String API_GetMyCustomerListWithNoBuyJson = "CRMIF.GetMyCustomerListWithNoBuyJson";

    /**
     * The value reads "AchievSumm" exactly. Operation names are plain strings, so any change in
     * spelling or case produces a different name.
     */
    public static final String API_GetPromotorAchievSummDetailJson = "CRMIF.GetPromotorAchievSummDetailJson";

    /**
     * The "3" is part of the operation name. The same digit appears in
     * API_GetSalesVolume3SubmitRuleListJson, a separate operation.
     */
    public static final String API_GetLastSubmitSalesVolume3Json ="CRMIF.GetLastSubmitSalesVolume3Json";

    //设置客户GPS位置
    public static final String API_SETCLIENTGPSJSON = "CRMIF.SetClientGPSJson";
    //endregion

    //region ActivitiesGallery 活动拍照

    //取得活动模版列表
    public static final String API_GetActivityModuleListJson = "CRMIF.GetActivityModuleListJson";


    //endregion

    //region Discover 发现


    public static final String API_GetKBCatalogsJson = "CRMIF.GetKBCatalogsJson";

    //根据目录取得文章
    public static final String API_GetKBArticlesByCatalogJson = "CRMIF.GetKBArticlesByCatalogJson";


    //endregion

    //region SafeCenter 安全中心

    //提交修改密码
    public static final String API_ChangePasswordJson = "CRMIF.ChangePasswordJson";

    //根据手机号取得客户
    public static final String API_GetCustomerByMobileJson = "CRMIF.GetCustomerByMobileJson";

    //endregion


    //region CUSTOMER_STAMP_DRAW 集码兑奖

    //取得顾客最后一次收货地址
    public static final String API_GetCustomerLastOrderAddressJson = "CRMIF.GetCustomerLastOrderAddressJson";

    //添加客户
    public static final String API_CustomerAddJson = "CRMIF.CustomerAddJson";

    //更新客户
    public static final String API_CustomerUpdateJson = "CRMIF.CustomerUpdateJson";

    //根据客户取得销售量
    public static final String API_GetSalesVolumeByClientJson = "CRMIF.GetSalesVolumeByClientJson";

    //根据供货商取得销售量
    public static final String API_GetSalesVolumeBySupplierJson = "CRMIF.GetSalesVolumeBySupplierJson";


    //根据ID取得销售量
    public static final String API_GetSalesVolumeByVolumeIDJson = "CRMIF.GetSalesVolumeByVolumeIDJson";

    //更新销售量
    public static final String API_UpdateSalesVolumeJson = "CRMIF.UpdateSalesVolumeJson";

    //删除销售量
    public static final String API_DeleteSalesVolumeJson = "CRMIF.DeleteSalesVolumeJson";

    //销售退货
    public static final String API_SalesReturnJson = "CRMIF.SalesReturnJson";

    //取得当前集码活动
    public static final String API_StampActivity_GetNowActivityJson = "CRMIF.StampActivity_GetNowActivityJson";

    //取得零售户可兑换奖品列表
    public static final String API_StampActivity_RetailerCanGetGiftListJson = "CRMIF.StampActivity_RetailerCanGetGiftListJson";

    //取得可兑换奖品列表
    public static final String API_StampActivity_CanGetGiftListJson = "CRMIF.StampActivity_CanGetGiftListJson";

    //取得会员已兑奖品列表
    public static final String API_StampActivity_GetMemberGetGiftListJson = "CRMIF.StampActivity_GetMemberGetGiftListJson";

    //取得会员购买产品列表
    public static final String API_StampActivity_GetMemberBuyProductListJson = "CRMIF.StampActivity_GetMemberBuyProductListJson";

    //通过快递兑换奖品
    public static final String API_StampActivity_GetGiftViaExpressJson = "CRMIF.StampActivity_GetGiftViaExpressJson";

    //当场兑换奖品
    public static final String API_StampActivity_GetGiftNowJson = "CRMIF.StampActivity_GetGiftNowJson";

    //取得集码余额
    public static final String API_StampActivity_GetBalanceJson = "CRMIF.StampActivity_GetBalanceJson";

    /**
     * Belongs to the GetMyCustomerList family by value, although it is declared inside the
     * stamp-draw region.
     */
    public static final String API_GetMyCustomerListWithCollectManJson = "CRMIF.GetMyCustomerListWithCollectManJson";
    //endregion


    //region CRMSheet 工作表


    //添加建议
    public static final String API_ADVICEADDJSON = "CRMIF.AdviceAddJson";

    //服务分类
    public static final String API_SV_GetAppServiceClassifyJson = "CRMIF.SV_GetAppServiceClassifyJson";

    //提交事务
    public static final String API_SV_AddCompletekServiceJson = "CRMIF.SV_AddCompletekServiceJson";

    //处理事务
    public static final String API_SV_DisposeServiceJson ="CRMIF.SV_DisposeServiceJson";

    /**
     * The value spells "Recommand". Since it is sent as given, it must not be aligned with the
     * "Recommend" spelling used by API_GetRecommendInfoListByNewCustomerJson and
     * API_AppendRecommendInfoJson.
     */
    public static final String API_GETGIFTSWITHRECOMMANDJSON ="CRMIF.GetGiftsWithRecommandJson";

    //已处理事务
    public static final String API_SV_GetMyHadDisposedServiceJson = "CRMIF.SV_GetMyHadDisposedServiceJson";

    /**
     * The trailing digits 1, 2 and 3 make three distinct operation names that share one base name,
     * so the caller selects among them only by which of these fields it reads.
     */
    public static final String API_SV_GetMyNeedDisposeServiceJson1 = "CRMIF.SV_GetMyNeedDisposeServiceJson1";

    /**
     * Second of the three numbered SV_GetMyNeedDisposeService names.
     */
    public static final String API_SV_GetMyNeedDisposeServiceJson2 = "CRMIF.SV_GetMyNeedDisposeServiceJson2";

    /**
     * Third of the numbered variants. No field here holds the unnumbered base name.
     */
    public static final String API_SV_GetMyNeedDisposeServiceJson3 = "CRMIF.SV_GetMyNeedDisposeServiceJson3";



    //取消工作表
    public static final String API_SV_CancelServiceJson ="CRMIF.SV_CancelServiceJson";

    /**
     * Forms a send-code / confirm pair with API_SLExchange_ConfirmJson. The stamp and exchange
     * regions use the same shape in API_CustomerExchangeOrder_SendVerifyCodeJson and
     * API_CustomerExchangeOrder_ConfirmJson.
     */
    public static final String API_SLExchange_SendVerifyCodeJson = "CRMIF.SLExchange_SendVerifyCodeJson";

    /**
     * Second half of the SLExchange pair. The two values share the "CRMIF.SLExchange_" prefix and
     * differ only after the underscore.
     */
    public static final String API_SLExchange_ConfirmJson = "CRMIF.SLExchange_ConfirmJson";
    //endregion

    //region ExchangeStatus 兑换进度 我有积分啦


    //取消订单
    public static final String API_CancelExchangeOrderJson ="CRMIF.CancelExchangeOrderJson";

    //修改兑换订单地址
    public static final String API_ChangeExchangeOrderAddressJson = "CRMIF.ChangeExchangeOrderAddressJson";

    //兑换退货
    public static final String API_ExchangeReturnJson = "CRMIF.ExchangeReturnJson";

    //取得客户积分流水明细
    public static final String API_GetPointsChangeDetailByCustomerIDJson = "CRMIF.GetPointsChangeDetailByCustomerIDJson";
    //endregion

    //region OrderRecord 订单记录

    //获取已经兑换的礼品
    public static final String API_GetExchangeOrderListByCustomerIDJson = "CRMIF.GetExchangeOrderListByCustomerIDJson";

    //根据积分码为客户添加积分
    public static final String API_CustomerAddPointByPointsCodeJson = "CRMIF.CustomerAddPointByPointsCodeJson";

    //endregion

    //region ProductClassify 产品分类

    //取得所有礼品目录
    public static final String API_GetGiftCatalogsJson ="CRMIF.GetGiftCatalogsJson";
    //endregion

    //region ExchangeGoods 兑换商品

    //根据目录取得礼品
    public static final String API_GetGiftsByCatalogJson ="CRMIF.GetGiftsByCatalogJson";

    //根据积分范围取得礼品
    public static final String API_GetGiftsByPointsScopeJson ="CRMIF.GetGiftsByPointsScopeJson";

    //礼品列表检索
    public static final String API_SEARCHGIFTBYNAMEJSON ="CRMIF.SearchGiftByNameJson";

    //提交多个积分码
    public static final String API_CustomerAddPointByPointsCodesJson ="CRMIF.CustomerAddPointByPointsCodesJson";

    //申请兑换订单
    public static final String API_CustomerExchangeOrderApplyJson ="CRMIF.CustomerExchangeOrderApplyJson";

    //兑换订单发送验证码
    public static final String API_CustomerExchangeOrder_SendVerifyCodeJson ="CRMIF.CustomerExchangeOrder_SendVerifyCodeJson";

    //兑换奖品
    public static final String API_CustomerExchangeOrder_ConfirmJson = "CRMIF.CustomerExchangeOrder_ConfirmJson";

    /**
     * Declared in the exchange-goods region, although its name follows the SalesVolume3 naming
     * used by API_GetLastSubmitSalesVolume3Json.
     */
    public static final String API_GetSalesVolume3SubmitRuleListJson = "CRMIF.GetSalesVolume3SubmitRuleListJson";
    //endregion

    //region Conversation 会话


    //取得事务列表根据客户ID
    public static final String API_SV_GetServiceListByCustomerJson = "CRMIF.SV_GetServiceListByCustomerJson";


    //事务记录中添加记录
    public static final String API_SV_AddCallBackServiceJson = "CRMIF.SV_AddCallBackServiceJson";

    //取得客户最近的事务信息
    public static final String API_SV_GetLastServiceByClientJson = "CRMIF.SV_GetLastServiceByClientJson";
    //endregion


    //region MyBank 我的银行

    //获取剩余点数
    public static final String API_MyBank_GetQuantityJson ="CRMIF.MyBank_GetQuantityJson";

    //获取理由列表
    public static final String API_MyBank_GetReasonListJson ="CRMIF.MyBank_GetReasonListJson";

    //添加客户到银行
    public static final String API_MyBank_AddClientToBankJson ="CRMIF.MyBank_AddClientToBankJson";

    //添加客户到银行(扩展)
    public static final String API_MyBank_AddClientToBankExJson ="CRMIF.MyBank_AddClientToBankExJson";

    //将银行用于客户
    public static final String API_MyBank_UseBankToClientJson ="CRMIF.MyBank_UseBankToClientJson";
//endregion

    //region PostForum 发布论坛

    //会话调用
    public static final String API_CALL = "Call";

    //endregion

    //region InviteClients 邀请客户参与


    public static final String API_GetMyInvitedClientListJson = "CRMIF.GetMyInvitedClientListJson";

    /**
     * The value keeps "COP" in upper case inside the name. Operation names are compared as exact
     * strings, so the case cannot be changed.
     */
    public static final String API_InviteClientToCOPActivityJson = "CRMIF.InviteClientToCOPActivityJson";
    //endregion


    //region AppUpdate App更新
    public static final String API_GetCRMAPKVersion = "CRMIF.GetCRMAPKVersionJson";


    //endregion


//region ProductRecommendation 产品推荐

    //取得礼品库存
    public static final String API_GetGiftInventoryJson = "CRMIF.GetGiftInventoryJson";

    //取得新客户的推荐信息
    public static final String API_GetRecommendInfoListByNewCustomerJson = "CRMIF.GetRecommendInfoListByNewCustomerJson";

    //追加推荐信息
    public static final String API_AppendRecommendInfoJson = "CRMIF.AppendRecommendInfoJson";
    //endregion



    /*************参数名 PARAMETER******************/


    //region APPLY_LOGIN 应用登录
    public static final String PARAM_APLOGIN_USERNAME = "UserName";
    /**
     * Same "Password" value as PARAM_Password and PARAM_USERREGISTER_PWD, so all three fields are
     * interchangeable as keys.
     */
    public static final String PARAM_APLOGIN_PASSWORD = "Password";
    /**
     * Duplicated by PARAM_DeviceCode, with the same value.
     */
    public static final String PARAM_APLOGIN_DEVICECODE = "DeviceCode";
    /**
     * The value spells "ExtPropertys" and is duplicated by PARAM_ExtPropertys. A key spelled
     * differently would be a different string.
     */
    public static final String PARAM_APLOGIN_EXTPROPERTYS = "ExtPropertys";
    /**
     * Equal to PARAM_APLOGIN_USERNAME ("UserName"). Note that PARAM_username and
     * PARAM_USERREGISTER_UAERNAME hold lower-case "username", which String.equals treats as a
     * different key.
     */
    public static final String PARAM_UserName = "UserName";
    public static final String PARAM_Password = "Password";
    public static final String PARAM_DeviceCode = "DeviceCode";
    public static final String PARAM_ExtPropertys = "ExtPropertys";
    /**
     * PARAM_PAGEINDEX and PARAM_PageIndex both yield "PageIndex", and the two PageSize fields both
     * yield "PageSize", so the paging keys work the same whichever field is read.
     */
    public static final String PARAM_PAGEINDEX = "PageIndex";
    public static final String PARAM_PAGESIZE = "PageSize";
    public static final String PARAM_PageIndex = "PageIndex";
    public static final String PARAM_PageSize = "PageSize";
    //endregion

    //region FRAMENTPARARMS 通用参数

    public static final String PARAM_ARTICLEID = "ArticleID";

    /**
     * "AuthKey" is the most duplicated key. PARAM_LOGIN_GETNEWMSG_AUTHKEY,
     * PARAM_FINDMEMBERBYTELENUM_AUTHKEY and five sales-volume fields prefixed
     * PARAM_ADDSALESVOLUMEJSON_, PARAM_GETSALESVOLUMEBY... and PARAM_DELETESALESVOLUME_ hold the
     * same value, eight fields in all.
     */
    public static final String PARAM_AUTHKEY = "AuthKey";

    /**
     * Duplicated by PARAM_Address with the identical value "Address".
     */
    public static final String PARAM_ADDRESS = "Address";

    public static final String PARAM_Address = "Address";

    public static final String PARAM_GUID = "Guid";

    /**
     * The same value is held by PARAM_CHNAGEPASSWORD_OLDPW, and "NewPassword" likewise by both
     * PARAM_NewPassword and PARAM_CHNAGEPASSWORD_NEWPW.
     */
    public static final String PARAM_OldPassword = "OldPassword";

    public static final String PARAM_NewPassword = "NewPassword";

    /**
     * "ClientID" is also held by PARAM_ClientID and PARAM_GETSALESVOLUMEBYCLIENTJSON_CLIENTID.
     * "CustomerID" is a separate key with its own fields.
     */
    public static final String PARAM_CLIENTID = "ClientID";

    /**
     * "Month" is repeated by the by-client and by-supplier sales-volume month fields.
     */
    public static final String PARAM_Month = "Month";

    /**
     * "VolumeID" is repeated by the by-volume-ID and delete sales-volume fields.
     */
    public static final String PARAM_VolumeID = "VolumeID";


    /**
     * A field named only "PARAM_" holds "Topic". It is one of three fields with that value,
     * alongside PARAM_TOPIC and PARAM_Topic.
     */
    public static final String PARAM_ = "Topic";
    public static final String PARAM_TOPIC = "Topic";
    public static final String PARAM_Topic = "Topic";

    /**
     * Also held by PARAM_Classify and PARAM_SENDVERIFYCODE_CLASSIFY.
     */
    public static final String PARAM_CLASSIFY = "Classify";

    public static final String PARAM_Classify = "Classify";

    public static final String PARAM_KEYWORD = "KeyWord";

    public static final String PARAM_KeyWord = "KeyWord";

    /**
     * Shares the value "Code" with PARAM_VERIFYCODE_CODE. "VerifyCode" is a different key, held by
     * PARAM_RESETPASSWORD_VERIFYCODE and PARAM_VerifyCode.
     */
    public static final String PARAM_Code = "Code";

    public static final String PARAM_CATALOG = "Catalog";

    public static final String PARAM_Catalog = "Catalog";

    public static final String PARAM_NOTICEID = "NoticeID";
    //endregion

    public static final String PARAM_EXTCONDITION = "ExtCondition";

    /**
     * Same value as PARAM_EXTCONDITION, declared outside any region.
     */
    public static final String PARAM_ExtCondition = "ExtCondition";

    //region reset 重置密码

    public static final String PARAM_VERIFYCODE_CODE = "Code";

    /**
     * The field name spells "CHNAGE". Only the value "OldPassword" reaches the request, so the
     * name's spelling has no effect at run time.
     */
    public static final String PARAM_CHNAGEPASSWORD_OLDPW = "OldPassword";

    public static final String PARAM_CHNAGEPASSWORD_NEWPW = "NewPassword";

    /**
     * Upper-case "Mobile", shared with PARAM_MOBILE and PARAM_Mobile.
     */
    public static final String PARAM_SENDVERIFYCODE_MOBILE = "Mobile";

    public static final String PARAM_SENDVERIFYCODE_CLASSIFY = "Classify";

    public static final String PARAM_SENDVERIFYCODE_STAFFNAME = "StaffName";

    public static final String PARAM_SENDVERIFYCODE_VERIFYID = "VerifyID";

    /**
     * Lower-case "mobile", like PARAM_CHECKMOBILE_MOBILE and PARAM_mobile. Java compares strings
     * case-sensitively, so these are not the same key as the three "Mobile" fields, and swapping
     * one group for the other changes what is sent.
     */
    public static final String PARAM_RESETPW_MOBILE = "mobile";

    /**
     * The value "newpwd" differs from "NewPassword", which PARAM_NewPassword uses. This
     * reset-password key is repeated by PARAM_newpwd.
     */
    public static final String PARAM_RESETPASSWORD_NEWPW = "newpwd";

    /**
     * Same value as PARAM_VerifyCode.
     */
    public static final String PARAM_RESETPASSWORD_VERIFYCODE = "VerifyCode";

    /**
     * One of three lower-case "mobile" fields.
     */
    public static final String PARAM_CHECKMOBILE_MOBILE = "mobile";

    public static final String PARAM_mobile = "mobile";
    //endregion

    //region register 注册

    public static final String PARAM_USERREGISTER_UAERNAME = "username";
    /**
     * Although declared for registration, the value "Password" is the same key the login fields
     * use.
     */
    public static final String PARAM_USERREGISTER_PWD = "Password";
    /**
     * Upper-case "Email", repeated by PARAM_Email. PARAM_email holds lower-case "email", a
     * distinct string.
     */
    public static final String PARAM_USERREGISTER_EMAIL = "Email";
    /**
     * Repeated by PARAM_LoginName in the ChangeRequestActivity2 region.
     */
    public static final String PARAM_USERREGISTER_LOGINNAME = "LoginName";
    public static final String PARAM_Email = "Email";


    //endregion

    //region filter_products 参与 产品筛选
    public static final String PARAM_VerifyID = "VerifyID";
    /**
     * The field name spells "PRODECT", but the value "ProductCode" matches PARAM_ProductCode
     * exactly.
     */
    public static final String PARAM_ADDPRODECTPOINTS_PRODECTCODE = "ProductCode";
    public static final String PARAM_TABLENAME = "TableName";
    public static final String PARAM_TableName = "TableName";
    public static final String PARAM_PRODUCT = "Product";
    //endregion


    //region  往期精彩
    public static final String PARAM_EXPONENT = "Exponent";
    /**
     * Exponent and Modulus each appear twice with identical values, as
     * PARAM_EXPONENT/PARAM_Exponent and PARAM_MODULUS/PARAM_Modulus.
     */
    public static final String PARAM_MODULUS = "Modulus";
    public static final String PARAM_Exponent = "Exponent";
    public static final String PARAM_Modulus = "Modulus";
    /**
     * "RequestPack" has a single field and no mixed-case twin.
     */
    public static final String PARAM_REQUESTPACK = "RequestPack";
    //endregion

    //region 客户参数

    public static final String PARAM_CURUSEBRAND = "CurUseBrand";

    /**
     * Same value as PARAM_CURUSEBRAND.
     */
    public static final String PARAM_CurUseBrand = "CurUseBrand";

    public static final String PARAM_MOBILE = "Mobile";

    public static final String PARAM_Mobile = "Mobile";

    public static final String PARAM_StaffName = "StaffName";

    //从哪里获取数据
    public static final String PARAM_DATASOURCE = "DataSource";
    //endregion

    //region CustomerFragment 客户管理

    public static final String PARAM_SORT = "Sort";

    /**
     * Same value as PARAM_SORT.
     */
    public static final String PARAM_Sort = "Sort";

    /**
     * "CustomerID" is also held by PARAM_CUSTOMERID in the stamp-draw region.
     */
    public static final String PARAM_CustomerID = "CustomerID";

    /**
     * PARAM_GETPOINTSCHANGEDETAIL_BEGINDATA holds the same "BeginDate" despite "DATA" in its name,
     * and the matching END field holds "EndDate".
     */
    public static final String PARAM_BeginDate= "BeginDate";

    public static final String PARAM_EndDate= "EndDate";

    /**
     * The value spells "BuyBeforDay" and is repeated by PARAM_BuyBeforDay.
     */
    public static final String PARAM_BUYBEFORDAY = "BuyBeforDay";

    public static final String PARAM_BuyBeforDay = "BuyBeforDay";

    //endregion

    //region MessageCenter 消息中心

    public static final String PARAM_LOGIN_GETNEWMSG_AUTHKEY="AuthKey";
    //endregion

    //region CUSTOMER_STAMP_DRAW 集码

    public static final String PARAM_CUSTOMERID = "CustomerID";

    /**
     * Same value as PARAM_PreCompleteDate.
     */
    public static final String PARAM_PRECOMPLETEDATE = "PreCompleteDate";

    public static final String PARAM_PreCompleteDate = "PreCompleteDate";

    /**
     * Another "ClientID" field, equal to PARAM_CLIENTID.
     */
    public static final String PARAM_ClientID = "ClientID";

    /**
     * Equal to PARAM_DISPOSECONTENT in the ShutTleActivity region.
     */
    public static final String PARAM_DisposeContent = "DisposeContent";

    //推销活动的兑换码
    public static final String PARAM_POINTSCODES = "PointsCodes";

    /**
     * Plural "PointsCodes" differs from the singular "PointsCode" held by PARAM_POINTSCODE, so the
     * two are separate keys.
     */
    public static final String PARAM_PointsCodes = "PointsCodes";

    //优惠券码
    public static final String PARAM_CONPONCODE = "ConponCode";

    /**
     * Same value as PARAM_GiftCodes. It is plural, unlike "GiftCode" held by PARAM_GIFTCODE and
     * PARAM_GiftCode.
     */
    public static final String PARAM_GIFTCODES = "GiftCodes";

    public static final String PARAM_GiftCodes = "GiftCodes";

    /**
     * The value spells "Quantitys" and is repeated by PARAM_Quantitys.
     */
    public static final String PARAM_QUANTITYS = "Quantitys";

    public static final String PARAM_Quantitys = "Quantitys";

    //推销活动的兑换码
    public static final String PARAM_POINTSCODE = "PointsCode";

    /**
     * The name says "PRODUCTS", but the value "ProductIDs" equals PARAM_ProductIDs.
     */
    public static final String PARAM_PRODUCTSIDS = "ProductIDs";

    /**
     * Repeated by PARAM_IsUsed.
     */
    public static final String PARAM_ISUSED = "IsUsed";

    public static final String PARAM_GETPOINTSCHANGEDETAIL_BEGINDATA = "BeginDate";

    public static final String PARAM_GETPOINTSCHANGEDETAIL_ENDDATA = "EndDate";

    /**
     * Single field with no duplicate.
     */
    public static final String PARAM_ADVICECONTENT = "AdviceContent";

    /**
     * Repeated by PARAM_OppBrand.
     */
    public static final String PARAM_OPPBRAND = "OppBrand";

    public static final String PARAM_OppBrand = "OppBrand";

    /**
     * Single field with no duplicate.
     */
    public static final String PARAM_DOCTORCODE = "DoctorCode";

    /**
     * "Member" is held by three fields: this one, PARAM_Member and
     * PARAM_UPDATEMEMBERINFOJSON_MEMBER.
     */
    public static final String PARAM_MEMBER = "Member";

    public static final String PARAM_Member = "Member";

    /**
     * PARAM_LONGITUDE and PARAM_LATITUDE are the only coordinate keys in the class and have no
     * mixed-case twins.
     */
    public static final String PARAM_LONGITUDE = "Longitude";

    public static final String PARAM_LATITUDE = "Latitude";

    /**
     * Points keys come as BeginPoints/EndPoints, separate from the BeginScope/EndScope keys below.
     * Each of the four has an upper-case and a mixed-case field.
     */
    public static final String PARAM_ENDPOINTS = "EndPoints";

    public static final String PARAM_EndPoints = "EndPoints";

    public static final String PARAM_BEGINPOINTS = "BeginPoints";

    public static final String PARAM_BeginPoints = "BeginPoints";

    /**
     * Same value as PARAM_EndScope.
     */
    public static final String PARAM_ENDSCOPE = "EndScope";

    public static final String PARAM_EndScope = "EndScope";

    public static final String PARAM_BEGINSCOPE = "BeginScope";

    public static final String PARAM_BeginScope = "BeginScope";

    /**
     * Repeated by PARAM_Reason. "UnUseReason" is a different key.
     */
    public static final String PARAM_REASON = "Reason";

    public static final String PARAM_Reason = "Reason";

    /**
     * Repeated by PARAM_RemainQuantity.
     */
    public static final String PARAM_REMAINQUANTITY = "RemainQuantity";

    public static final String PARAM_RemainQuantity = "RemainQuantity";

    /**
     * Same value as PARAM_GETSALESVOLUMEBYSUPPLIERJSON_SUPPLIERID.
     */
    public static final String PARAM_SupplierID = "SupplierID";

    /**
     * Repeated by PARAM_SuperID.
     */
    public static final String PARAM_SUPERID = "SuperID";

    public static final String PARAM_SuperID = "SuperID";

    /**
     * The per-operation prefixed fields from here down to PARAM_DELETESALESVOLUME_VOLUMEID each
     * repeat a generic key. For example, PARAM_GETSALESVOLUMEBYCLIENTJSON_CLIENTID equals
     * PARAM_CLIENTID, so either field sends "ClientID".
     */
    public static final String PARAM_ADDSALESVOLUMEJSON_AUTHKEY = "AuthKey";

    /**
     * "JsonVolume" has no generic twin; only the add-sales-volume prefixed field holds it.
     */
    public static final String PARAM_ADDSALESVOLUMEJSON_JSONVOLUME = "JsonVolume";

    public static final String PARAM_GETSALESVOLUMEBYCLIENTJSON_AUTHKEY = "AuthKey";

    public static final String PARAM_GETSALESVOLUMEBYCLIENTJSON_CLIENTID = "ClientID";

    public static final String PARAM_GETSALESVOLUMEBYCLIENTJSON_MONTH = "Month";

    public static final String PARAM_GETSALESVOLUMEBYSUPPLIERJSON_AUTHKEY = "AuthKey";

    public static final String PARAM_GETSALESVOLUMEBYSUPPLIERJSON_SUPPLIERID = "SupplierID";

    public static final String PARAM_GETSALESVOLUMEBYSUPPLIERJSON_MONTH = "Month";

    public static final String PARAM_GETSALESVOLUMEBYVOLUMEIDJSON_AUTHKEY = "AuthKey";

    public static final String PARAM_GETSALESVOLUMEBYVOLUMEIDJSON_VOLUMEID = "VolumeID";

    public static final String PARAM_DELETESALESVOLUME_AUTHKEY = "AuthKey";

    public static final String PARAM_DELETESALESVOLUME_VOLUMEID = "VolumeID";

    public static final String PARAM_IsUsed = "IsUsed";

    /**
     * Repeated by PARAM_UnUseReason.
     */
    public static final String PARAM_UNUSEREASON = "UnUseReason";

    public static final String PARAM_UnUseReason = "UnUseReason";

    /**
     * The name says "ADDINFO", but the value "CustomerInfo" equals PARAM_CustomerInfo.
     */
    public static final String PARAM_CUSTOMERADDINFO = "CustomerInfo";

    /**
     * Single field with no duplicate.
     */
    public static final String PARAM_AccountType = "AccountType";

    //endregion

    //region sheet 工作表

    public static final String PARAM_PROMOTOR = "Promotor";

    /**
     * Repeated by PARAM_Promotor.
     */
    public static final String PARAM_Promotor = "Promotor";

    /**
     * Repeated by PARAM_Retailer. "RetailerName" is a separate key.
     */
    public static final String PARAM_RETAILER = "Retailer";

    public static final String PARAM_Retailer = "Retailer";

    /**
     * Single "AddrID" field.
     */
    public static final String PARAM_DELIVERYADDRESSSETDEFAULT_ADDRID = "AddrID";

    /**
     * The name ends in "PRODECTCODE", but the value is "Addr", not a product code. Rely on the
     * value when choosing this field.
     */
    public static final String PARAM_DELIVERYADDRESSADDJSON_PRODECTCODE = "Addr";

    /**
     * Repeated by PARAM_Activity.
     */
    public static final String PARAM_ACTIVITY = "Activity";

    public static final String PARAM_Activity = "Activity";
    //endregion

    //region ShutTleActivity 往期活动
    public static final String PARAM_DISPOSECONTENT = "DisposeContent";

    /**
     * Repeated by PARAM_AcceptRemark.
     */
    public static final String PARAM_ACCEPTREMARK = "AcceptRemark";

    public static final String PARAM_AcceptRemark = "AcceptRemark";

    /**
     * Repeated by PARAM_ServiceID.
     */
    public static final String PARAM_SERVICEID = "ServiceID";

    public static final String PARAM_ServiceID = "ServiceID";
    //endregion

    //region ChangeRequestActivity2 事务

    public static final String PARAM_GIFTCODE = "GiftCode";

    /**
     * Singular "GiftCode", also held by PARAM_GIFTCODE.
     */
    public static final String PARAM_GiftCode = "GiftCode";

    /**
     * Repeated by PARAM_GiftID.
     */
    public static final String PARAM_GIFTID = "GiftID";

    public static final String PARAM_GiftID = "GiftID";

    /**
     * Repeated by PARAM_GetGift.
     */
    public static final String PARAM_GETGIFT = "GetGift";

    public static final String PARAM_LoginName = "LoginName";

    /**
     * Repeated by PARAM_OrderID.
     */
    public static final String PARAM_ORDERID= "OrderID";

    public static final String PARAM_OrderID = "OrderID";

    /**
     * Repeated by PARAM_Consignee.
     */
    public static final String PARAM_CONSIGNEE = "Consignee";

    public static final String PARAM_Consignee = "Consignee";

    /**
     * Repeated by PARAM_RetailerName.
     */
    public static final String PARAM_RETAILERNAME = "RetailerName";

    public static final String PARAM_RetailerName = "RetailerName";
    //endregion

    //region Exchange_order_Options 兑换进度

    public static final String PARAM_CASECODE = "CaseCode";

    /**
     * Single field with no duplicate.
     */
    public static final String PARAM_OFFERMODE = "OfferMode";

    public static final String PARAM_FINDMEMBERBYTELENUM_AUTHKEY = "AuthKey";

    /**
     * "TeleNum" is its own key, distinct from both "Mobile" and "mobile".
     */
    public static final String PARAM_FINDMEMBERBYTELENUM_TELENUM = "TeleNum";

    /**
     * A third field holding "Member".
     */
    public static final String PARAM_UPDATEMEMBERINFOJSON_MEMBER = "Member";

    /**
     * Lower-case "email", which is not equal to the "Email" held by PARAM_Email.
     */
    public static final String PARAM_email = "email";

    public static final String PARAM_username = "username";

    public static final String PARAM_newpwd = "newpwd";

    public static final String PARAM_VerifyCode = "VerifyCode";

    /**
     * The NewClient... keys that follow all keep the "NewClient" prefix exactly; the mixed case
     * inside "Telenum" differs from "TeleNum" above.
     */
    public static final String PARAM_OldClientID = "OldClientID";

    public static final String PARAM_NewCustomerID = "NewCustomerID";

    public static final String PARAM_NewClientMailbox = "NewClientMailbox";

    public static final String PARAM_NewClientName = "NewClientName";

    public static final String PARAM_NewClientTelenum = "NewClientTelenum";

    public static final String PARAM_GetGift = "GetGift";
    //endregion

//region  OfficialCIdty 官方城市
    public static final String PARAM_OFFICIALCIDY_CITYID = "CityID";

    /**
     * Repeated by PARAM_OfficialCity. "CityID" comes from PARAM_OFFICIALCIDY_CITYID, whose name
     * spells "CIDY".
     */
    public static final String PARAM_OFFICIALCITY = "OfficialCity";

    public static final String PARAM_OfficialCity = "OfficialCity";
    //endregion

    //region ChangeRequestActivity3 产品推荐

    /**
     * 产品编码
     */
    public static final String PARAM_ProductCode = "ProductCode";

    /**
     * Single field with no duplicate.
     */
    public static final String PARAM_PRODUCTBARCODE = "ProductBarCode";

    /**
     * Repeated by PARAM_ProductPointsCode.
     */
    public static final String PARAM_PRODUCTPOINTSCODE = "ProductPointsCode";

    public static final String PARAM_ProductPointsCode = "ProductPointsCode";

    public static final String PARAM_CustomerInfo = "CustomerInfo";

    public static final String PARAM_ProductIDs = "ProductIDs";

    /**
     * Repeated by PARAM_Remark.
     */
    public static final String PARAM_REMARK = "Remark";

    public static final String PARAM_Remark = "Remark";

    /**
     * Single field with no duplicate.
     */
    public static final String PARAM_AppName = "AppName";

    /**
     * Repeated by PARAM_MessageParam.
     */
    public static final String PARAM_MESSAGEPARAM = "MessageParam";

    public static final String PARAM_MessageParam = "MessageParam";

    /**
     * Single field with no duplicate.
     */
    public static final String PARAM_ContinuePush = "ContinuePush";
    //endregion

}
