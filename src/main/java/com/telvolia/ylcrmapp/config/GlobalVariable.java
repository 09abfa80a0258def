/*
 * Holds, as public static final strings, one namespace value, six backend endpoint addresses and a
 * long list of remote operation names. The Chinese section comments group the names by area:
 * login, service handling, purchase and sales, notices, points, APK update, region data, gifts,
 * stock, exchange recovery and the stamp activity. Nothing here is computed, there are no methods,
 * and no value can change at run time. Each field is a compile-time constant, so javac copies its
 * value into every class that reads it. After editing a value, those classes must be recompiled
 * too, or they keep the old string.
 */
package com.telvolia.ylcrmapp.config;

/**
 * There is no constructor, method or instance field, so nothing in the class needs an instance;
 * every member is read statically by name.
 */
public class GlobalVariable {
    //接口命名空间
    public static final String REMOTE_NAMESPACE = "http://ns.data-service.example/DataInterface/";

    /**
     * All six endpoint constants share the same host and path prefix and differ only in the final
     * service file name. None is built from a shared base string, so moving the backend means
     * editing each of the six literals.
     */
    public static final String REMOTE_LOGINURL = "http://svc.crm-backend.example/CRMAPPIF4/UserLogin.asmx";
    public static final String REMOTE_CustomerURL = "http://svc.crm-backend.example/CRMAPPIF4/CustomerService.asmx";
    public static final String REMOTE_UpdateURL = "http://svc.crm-backend.example/CRMAPPIF4/APKAutoUpdate.asmx";
    public static final String REMOTE_NoticeServiceURL = "http://svc.crm-backend.example/CRMAPPIF4/NoticeService.asmx";
    public static final String REMOTE_OfficialCityURL = "http://svc.crm-backend.example/CRMAPPIF4/OfficialCityService.asmx";
    public static final String REMOTE_VerifyURL = "http://svc.crm-backend.example/CRMAPPIF4/VCIFService.asmx";

    /*============================调用方法=======================================*/
    //登录相关
    public static final String API_USERREGISTER = "StaffRegister";//员工注册业务员
    /**
     * Despite its PARAM_ prefix, this holds an operation name in the same form as the API_ and
     * APT_ entries. The prefix alone does not tell what kind of value a field holds.
     */
    public static final String PARAM_APLOGIN_CHNAGEPASSWORD = "ChangePassword";//修改密码
    public static final String API_CHECKUSERNAME = "CheckUsername";//验证用户名
    public static final String APT_RESENDVERIFYCODE = "ReSendVerifyCode";//重新发送验证码
    public static final String API_RESETPASSWORD = "ResetPassword";//PC端密码重置
    public static final String APT_SENDVERIFYCODE = "SendVerifyCode";//忘记密码-发送验证码
    public static final String APT_CHECKMOBILE = "CheckMobile";//验证手机号是否被使用
    public static final String APT_VERIFYCODE = "VerifyCode";//验证验证码
    /**
     * This and the next constant carry matching descriptions but hold different operation names,
     * so choosing one over the other selects a different remote operation.
     */
    public static final String APT_SENDVERIFUCODE_WITHPARAM = "SendVerifyCodeWithParam";//发送验证码的注册版本
    public static final String APT_REGISTER_R_SENDVERIFYCODE = "StaffRegister_SendVerifyCode";//发送验证码的注册版本
    public static final String APT_REGISTER_VERIFYCODE = "StaffRegister_CheckVerifyCode";//验证验证码的注册版本
    //登录
    public static final String API_LOGINEX = "CRMIF.LoginEx";
    public static final String API_APLOGIN = "CRMIF.LoginEx";
    public static final String APT_GETUSERJSON = "Login_GetCurrentUserJson";
    /**
     * This is the only entry whose value is a short lowercase word rather than an operation name
     * or an address.
     */
    public static final String PARAM_KEY = "key";
    /**
     * The CRMIF. prefix is stored inside the value itself. No constant in the class adds it, so
     * prefixed and bare names must each be written out in full.
     */
    public static final String PARAM_APLOGIN_LOGOUT = "CRMIF.LogoutEx";

    //\advisory 服务 部分
    public static final String API_SV_GETOPPBRANDJSON = "SV_GetOppBrandJson";//获取 机会点来源品牌列表
    public static final String API_SV_GETAPPSERVICECLASSIFY = "SV_GetAppServiceClassifyJson";//获取 服务故障分类

    /**
     * The three numbered variants name three distinct operations. The trailing digit is part of
     * each operation name, not a version number derived anywhere here.
     */
    public static final String API_SV_GETMYNEEDDISPOSESERVICE = "SV_GetMyNeedDisposeServiceJson";//获取 我的 需要 处理的服务
    public static final String API_SV_GETMYNEEDDISPOSESERVICE2 = "SV_GetMyNeedDisposeServiceJson2";//获取 我的 需要 处理的服务
    public static final String API_SV_GETMYNEEDDISPOSESERVICE3 = "SV_GetMyNeedDisposeServiceJson3";//获取 我的 需要 处理的服务
    public static final String API_SV_GETMYHADDISPOSEDSERVICE = "SV_GetMyHadDisposedServiceJson";//获取 我处理过的服务
    public static final String API_SV_GETLASTSERVICEBYCLIENT = "SV_GetLastServiceByClientJson";//获取 门店 最近发生 的服务
    public static final String API_SV_GETSERVICELISTBYCUSTOMER = "SV_GetServiceListByCustomerJson";//获取 客户 的服务列表

    public static final String API_SV_ADDCOMPLETEKSERVICE = "SV_AddCompletekService";//增加 已完成的服务
    public static final String API_SV_DISPOSESERVICE = "SV_DisposeService";//登记业务员受理服务

    public static final String API_SV_CANCELSERVICE = "SV_CancelService";//取消服务
    public static final String API_SV_ADDCALLBACKSERVICE = "SV_AddCallBackService";//增加回访服务

    public static final String API_SV_GETUSEREASONLISTJSON = "SV_GetUseReasonListJson";//从后台获取用奶原因库与选中的用奶原因列表
    /**
     * Unlike its neighbour above, this operation name carries the CRMIF. prefix. Prefixed and bare
     * names are mixed throughout the class with no pattern tied to the section they sit in.
     */
    public static final String API_SV_GETUNUSEREASONLIST = "CRMIF.SV_GetUnUseReasonListJson";//获取暂停服务原因列表
    public static final String API_KBARTICLEUPDATEREADCOUNT = "KBArticleUpdateReadCount";
    //\mystore 购销 部分
    public static final String API_GET_POINTSCHANGEDETAIL = "GetPointsChangeDetailByCustomerIDJson"; // 获取客户积分变动详情
    /**
     * This prefixed balance lookup and the bare points-info lookup below both take a customer ID
     * but are separate operations. Swapping the constants changes which operation is named.
     */
    public static final String API_GETPOINTSBALANCEBYCUSTOMERID = "CRMIF.GetPointsBalanceByCustomerIDJson";
    public static final String APT_GET_POINTSINFO_BYCUSTOMERID = "GetPointsInfoByCustomerIDJson";
    public static final String API_GET_ATTACHEMENT_DOWNLOADURL = "GetAttachmentDownloadURL"; // 获取附件的下载地址

    public static final String API_GETNEWMSG = "Login_GetNewMsg";
    public static final String API_GET_EXCHANGEORDERLIST_BYCUSTOMERID = "CRMIF.GetExchangeOrderListByCustomerIDJson"; //获取门店兑礼订单
    public static final String API_CANCEL_EXCHANGEORDER = "CancelExchangeOrder"; //取消兑换订单
    public static final String API_CHANGE_EXCHANGEORDER_ADDRESS = "ChangeExchangeOrderAddress"; //更新收货地址
    public static final String APT_EXCHANGECOUPONWITHGIFT = "CRMIF.CustomerExchangeCouponWithGift"; //电子券兑换礼品
    public static final String API_EXCHANGERETURN = "ExchangeReturn";
    public static final String API_MYBANK_ADDCLIENTTOBANK = "MyBank_AddClientToBank";
    public static final String API_MYBANK_ADDCLIENTTOBANKEX = "MyBank_AddClientToBankEx";
    public static final String API_SALESRETURN = "CRMIF.SalesReturn_BatchJson";
    public static final String API_MYBANK_GETQUANTITY = "MyBank_GetQuantity";
    public static final String API_INVITECLIENTTOCOPACTIVITY = "InviteClientToCOPActivity";
    public static final String APT_PURCHASEBYBARCODE = "CRMIF.ConfirmPurchaseProductByProductBarCode";//条码方式积分
    public static final String APT_PURCHASEBYPOINT = "CRMIF.ConfirmPurchaseProductByProductPointsCode"; //积码方式积分
    /**
     * This and the next constant differ only by a trailing s in their values: singular and plural
     * points-code variants. They are easy to confuse when editing.
     */
    public static final String API_CUSTOMERADDPOINTS_BYPONSCODE = "CustomerAddPointByPointsCode"; //根据积点码添加积分
    public static final String API_CUSTOMERADDPOINTS_BYPONSCODES = "CustomerAddPointByPointsCodes"; //根据多个积点码添加积分
    /* 根据查询码查询正品码是否有效 */
    public static final String API_QUERYPRODUCTCODESTATUS = "CRMIF.QueryProductCodeStatusJson";
    public static final String API_GETLASTSUBMITSALESVOLUME3JSON = "GetLastSubmitSalesVolume3Json";

    /**
     * This add-customer operation is distinct from the CRMIF.CustomerAddFromHPJson entry further
     * down; the two are not aliases.
     */
    public static final String APT_GETCUSTOMADD = "CustomerAddJson"; //--客戶新增 直接传递一个客户对象
    public static final String APT_GETCUSTOMUPDATE = "CustomerUpdateJson"; //--客戶修改 直接传递一个客户对象
    public static final String APT_GETMYCUSTOMERLISTJSON = "GetMyCustomerListJson";
    public static final String APT_GETMYCUSTOMERLISTWITHSORTJSON = "GetMyCustomerListWithSortJson";
    public static final String APT_GETCUSTOMERBYMOBILE = "GetCustomerByMobileJson";//根据手机号获取客户


    public static final String API_GETGIFCATALOGS = "GetGiftCatalogsJson";//获取礼品目录
    public static final String API_GETGIFTSBYCATALOG = "GetGiftsByCatalogJson"; // 按目录获取礼品
    public static final String API_GETALLPRODUCTLIST = "GetAllProductListJson"; //获取全部产品列表
    public static final String API_GETMOSTLYPRODUCTLISTJSON = "GetMostlyProductListJson"; // 载入已提交过销量的产品名称
    public static final String API_GETMYCLIENTPOINTSSUMMARY = "GetMyClientPointsSummaryJson"; // 加载我常进货门店的的积分信息
    public static final String API_GETMYINVITEDCLIENTLISTJSON = "GetMyInvitedClientListJson";
    public static final String API_ADDSALESVOLUMEJSON = "AddSalesVolumeJson";//提交销量单
    public static final String API_GETSALESVOLUMEBYCLIENTJSON = "GetSalesVolumeByClientJson";//根据客户ID 获取销量

    public static final String API_FINDMEMBERBYTELENUM = "FindMemberByTeleNumJson";
    public static final String API_GETMYCUSTOMERLISTWITHWILLLOSTJSON = "GetMyCustomerListWithWillLostJson"; // GetMyCustomerListWithWillLostJson
    public static final String API_DELETESALESVOLUME = "DeleteSalesVolume"; // 删除销量单
    public static final String API_GETMYCUSTOMERLISTWITHNOBUY = "GetMyCustomerListWithNoBuyJson"; // GetMyCustomerListWithNoBuyJson
    public static final String API_GETMYCUSTOMERLISTWITHEXCONDITIONJSON = "GetMyCustomerListWithExtConditionJson"; // GetMyCustomerListWithExtConditionJson
    public static final String API_GETSALESVOLUMEBYVOLUMEIDJSON = "GetSalesVolumeByVolumeIDJson"; // 根据销量单ID获取销量单
    public static final String API_UPDATESALESVOLUMEJSON = "UpdateSalesVolumeJson"; // 更新销量单
    public static final String API_GETCUSTOMERFEEDMODELISTJSON = "GetCustomerFeedModeListJson"; // 获取客户喂养方式列表
    /**
     * The first-buy-only and second-buy-only filters are separate operations, not one operation
     * with a count argument.
     */
    public static final String API_GETMYCUSTOMERLISTWITHFIRSTBUYONLY = "GetMyCustomerListWithFirstBuyOnlyJson";
    public static final String API_GETMYCUSTOMERLISTWITHSECONDBUYONLY = "GetMyCustomerListWithSecondBuyOnlyJson"; // 只显示第二次购买客户选项
    public static final String API_GETSUPEROFFICIALCITYJSON = "CRMIF.GetSuperOfficialCityJson"; // 获取SuperOfficialCityJson
    public static final String API_GETMYCUSTOMERLISTWITHNOTICEEXCHANGEJSON = "GetMyCustomerListWithNoticeExchangeJson"; // GetMyCustomerListWithNoticeExchangeJson

    //通知部分
    public static final String API_GETTOPNOTICEJSON = "CRMIF.GetTopNoticeJson";//获取最新几条通知信息
    public static final String API_GETMYNOTICELIST = "CRMIF.GetMyNoticeListJson";//获取全部通知列表
    public static final String API_SETHASREAD = "CRMIF.SetHasReadJson";//设置通知是否已读
    public static final String API_GETNOTICESHAREURLJSON = "CRMIF.GetNoticeShareURLJson";//获取通知分享二维码网址


    /**
     * The system option lookup is a single generic name; any configuration key it needs is not
     * part of this constant.
     */
    public static final String API_GETCONFIGVALUEJSON = "CRMIF.GetConfigValueJson";//获取当前系统选项配置

    //积分 部分
    public static final String API_GETGIFTSBYPOINTSSCOPEJSON = "GetGiftsByPointsScopeJson";//按积分范围获取礼品

    //APK更新部分
    public static final String API_GETRMAPKUPDATEURL = "CRMIF.GetCRMAPKUpdateURLJson";//获取CRM类型的APK更新路径
    public static final String API_GETRMAPKVERSION = "CRMIF.GetCRMAPKVersionJson";//获取CRM类型的APK版本

    //提交购销单
    public static final String API_GETSALESVOLUME3SUBMITRULELISTJSON = "GetSalesVolume3SubmitRuleListJson";

    //买正品送积分相关
    public static final String API_GETPROMOTORQRCODEJSON = "CRMIF.GetPromotorQRCodeJson";

    // 地区数据部分
    public static final String API_GETDICBYTABLENAMEJSON = "CRMIF.GetDicByTableNameJson";
    /**
     * The city and dictionary lookups in this section all carry the CRMIF. prefix, unlike the gift
     * entries that follow.
     */
    public static final String API_GETSUBCITYSBYSUPERJSON = "CRMIF.GetSubCitysBySuperJson";
    public static final String API_GETUSEROFFICIALCITY = "CRMIF.GetUserOfficialCity";
    public static final String API_GETCITYFULLNAME = "CRMIF.GetCityFullName"; // 根据城市ID获取所在省市区信息

    //礼品的一些相关内容
    public static final String API_GETGIFTINVENTORY = "GetGiftInventory"; //库存
    public static final String API_GETKBARTICLESBYCATALOGJSON = "GetKBArticlesByCatalogJson";
    public static final String API_KBARTICLESEARCHJSON = "KBArticleSearchJson";
    public static final String API_GETKBCATALOGSJSON = "GetKBCatalogsJson";
    public static final String API_GETPROMOTORACHIEVSUMMDETAILJSON = "GetPromotorAchievSummDetailJson";//获取单人绩效详情
    //订单邮寄地址
    public static final String API_GETCUSTOMERLASTORDERADDRESS = "GetCustomerLastOrderAddress"; // 获取客户最近的订单地址
    /**
     * Among the entries that follow, only this add-customer operation and the product list name
     * carry the CRMIF. prefix.
     */
    public static final String API_CUSTOMERADDFROMHPJSON = "CRMIF.CustomerAddFromHPJson"; // 新增客户
    public static final String API_CUSTOMEREXCHANGEORDERAPPLY = "CustomerExchangeOrderApply"; // 申请兑换订单
    /**
     * The apply, confirm and send-verify-code names for exchange orders are three separate
     * constants sharing the CustomerExchangeOrder stem. Their values differ in separator style:
     * the confirm and verify-code names use an underscore, while the apply name has none.
     */
    public static final String API_CUSTOMEREXCHANGEORDERCONFIRM = "CustomerExchangeOrder_Confirm"; // 下单的时候，确认下单
    public static final String API_CUSTOMEREXCHANGEORDER_SC = "CustomerExchangeOrder_SendVerifyCode"; // 兑换订单发送验证码
    public static final String API_GETPRODUCTLIST_INHPJSON = "CRMIF.GetProductListInHPJson"; // 获取产品列表
    public static final String API_GETAPPHOMENOTICEJSON = "CRMIF.GetAppHomeNoticeJson"; // 获取首页通知
    //库存销量相关
    public static final String API_SALESVOLUMN_GETRETAILERSELLOUT_TOTALBYDATEJSON = "SalesVolumn_GetRetailerSellOut_TotalByDateJson";

    //兑换恢复库存模块
    public static final String API_MYBANK_GETREASONLISTJSON = "MyBank_GetReasonListJson"; //MyBank_GetReasonListJson
    /**
     * The exchange-recovery verify-code and confirm operations use the SLExchange_ stem, separate
     * from the customer exchange order names above.
     */
    public static final String API_SLEXCHANGE_SENDVERIFYCODE = "SLExchange_SendVerifyCode"; // 发送验证码
    public static final String API_SLEXCHANGE_CONFIRM = "SLExchange_Confirm"; // 拒领-确认

    //分享朋友圈活动
    public static final String API_STAMPACTIVITY_GETNOWACTIVITYJSON = "StampActivity_GetNowActivityJson"; //获取当前开启的活动信息
    public static final String API_STAMPACTIVITY_GETMEMBERBUYPRODUCTLISTJSON = "StampActivity_GetMemberBuyProductListJson"; //获取购买的产品列表

    /**
     * Express delivery and on-site pickup of a gift are two separate operations rather than one
     * operation with a delivery flag.
     */
    public static final String API_STAMPACTIVITY_GETGIFTVIAEXPRESS = "StampActivity_GetGiftViaExpress"; // 快递领取礼品
    public static final String API_STAMPACTIVITY_GETGIFTNOW = "StampActivity_GetGiftNow"; // 现场领取礼品
    public static final String API_STAMPACTIVITY_GETBALANCE = "StampActivity_GetBalance"; // 获取会员积分余额

    public static final String API_STAMPACTIVITY_CANGETGIFTLISTJSON = "StampActivity_CanGetGiftListJson";//获取会员可领取

    /**
     * The retailer list of claimable gifts is a different operation from the member list of
     * claimable gifts above it.
     */
    public static final String API_STAMPACTIVITY_RETAILERCANGETGIFTLISTJSON = "StampActivity_RetailerCanGetGiftListJson"; // 零售商可领取礼品列表
    public static final String API_STAMPACTIVITY_GETMEMBERGETGIFTLISTJSON = "StampActivity_GetMemberGetGiftListJson"; // ：获取会员已领取礼品记录

}
