/*
 * Declares the callback contract that HttpThread drives, together with the numeric result codes
 * that responses carry. Zero means success and every other code is negative, grouped roughly by
 * feature in ranges such as -10xx for login and registration and -15xx for customers, coupons and
 * exchanges. As interface fields, the codes are implicitly public static final constants.
 */
package com.telvolia.ylcrmapp.http;

import org.ksoap2.serialization.SoapObject;

public interface IJson {
	/**
	 * The only non-negative code; all the codes below are failures.
	 */
	public int RESPONSE_OK = 0;
	// 登录类错误
	public int RESPONSE_LOGIN_FAIL = -1001;
	// 手机号码格式错误
	public int RESPONSE_PHONENUM_MALFORMED = -1103;
	// 权限超时
	public int RESPONSE_SESSION_INVALID = -100;
	// 登录错误
	public int RESPONSE_LOGIN_ERROR = -1005;
	// 短信类错误
	// 发送失败
	public int RESPONSE_SENDSMS_SENDFIAL = -1100;
	// 短信种类不存在
	public int RESPONSE_SENDSMS_NOCLASS = -1101;
	// 短信种类对应的短信内容为空
	public int RESPONSE_SENDSMS_EMPTYCLASS = -1102;

	// 母婴绑定类
	// 母婴码已被绑定
	public int RESPONSE_BABYBIRTHDAY_PRODUCT_MATCH = -1508;

	// 母婴码校验错误流代码类
	public int RESPONSE_ADD_ERROR = -1224;
	/**
	 * Code values are not unique across names. For example, RESPONSE_SESSION_INVALID and
	 * RESPONSE_MODIFYPW_RELOGIN are both -100, so a switch cannot list both as case labels.
	 */
	public int RESPONSE_ADD_RECIPROCAL_FAIL = -1601;
	public int RESPONSE_CANCELORDER_ERROE = -1270;
	public int RESPONSE_CANCELORDER_IDINVALIDE = -1271;
	public int RESPONSE_CANCELORDER_STATEERROR = -1272;
	public int RESPONSE_CANCEL_RECIPROCAL_FAIL = -1616;
	public int RESPONSE_CANCEL_RECIPROCAL_NO_EXIST = -1610;
	public int RESPONSE_CHECKCODE_CODEERROE = -1115;
	public int RESPONSE_COMFIRM_F_ADD_S1 = -1531;
	public int RESPONSE_COMFIRM_F_ADD_S2 = -1532;
	public int RESPONSE_COMFIRM_F_ADD_S3 = -1536;
	public int RESPONSE_COMFIRM_F_ADD_S4 = -1537;
	public int RESPONSE_COMPLETE_RECIPROCAL_FIAL = -1611;
	public int RESPONSE_CUSTOMER_EMPTY_MOBILE = -1500;
	public int RESPONSE_CUSTOMER_MOBILEFORMAT = -1502;
	public int RESPONSE_CUSTOMER_FAMILYFORMAT = -1501;
	// 关联家人电话与顾客手机相同
	public int RESPONSE_CUSTOMER_EXIST_FAMILYPHONE = -1503;
	// 关联家人电话与存在
	public int RESPONSE_CUSTOMER_EXIST_MOBILE = -1504;
	// 更新顾客错误
	public int RESPONSE_CUSTOMER_UPDATE_FAIL = -1511;
	// 购买人信息错误
	public int RESPONSE_CUSTOMER_ID_NOEXIST = -1510;
	/**
	 * Customer-related failures from -1500 to -1512 are grouped here.
	 */
	public int RESPONSE_CUSTOMER_BABY_FAIL = -1512;
	public int RESPONSE_CUSTOMER_BABYFILA = -1506;
	public int RESPONSE_CUSTOMER_FILA = -1505;
	/**
	 * Shares the value -1507 with RESPONSE_DOCDORCODE_INVALIDE below, so responses carrying it
	 * cannot be told apart by code alone.
	 */
	public int RESPONSE_CUSTOMER_DOCTOR_ERROR = -1507;
	// 母婴码已经校验过
	public int RESPONSE_BARCCODE_INVALIDE = -1535;
	// 广告券
	// 优惠券号码错误
	public int RESPONSE_COUPONCODE_INVALIDE = -1551;
	// 优惠券已经过期
	public int RESPONSE_COUPON_EXPIRED = -1552;
	// 优惠券已经兑换成功，不可重复兑换
	public int RESPONSE_COUPON_NO_ONESELF = -1553;
	// 超过本人当天兑换上限
	public int RESPONSE_COUPON_UPON_LIMIT = -1555;
	// 优惠券已经兑换成功
	public int RESPONSE_COUPON_EXCHANGED = -1554;
	/**
	 * These two extend the coupon range (-1551 to -1555) with -1560 and -1561.
	 */
	public int RESPONSE_COUPON_PHONE_INVALIDE = -1560;
	public int RESPONSE_COUPON_NOFIT = -1561;

	// 积分
	public int RESPONSE_INTEGRAL_VERIFY_ERROE = -1222;
	/**
	 * Points-related codes sit in the -122x range, apart from -1576 below.
	 */
	public int RESPONSE_NO_INTEGRALRULE = -1221;
	// 获取积分错误
	public int RESPONSE_INTEFRAL_ACCEPTERROR = -1576;
	public int RESPONSE_NO_INTEGRAL = -1223;
	public int RESPONSE_DOCTORCODE_EMPTY = -1521;
	public int RESPONSE_DOCDORCODE_INVALIDE = -1507;
	public int RESPONSE_INVALIDE_PRODUCTID = -1522;

	// 退货退款/换货
	public int RESPONSE_MODIFYADDRORDERID_INVALIDE = -1581;
	/**
	 * Address changes and returns use codes -1581, -1582 and -1565.
	 */
	public int RESPONSE_MODIFYADDRSTATE_NOTALLOW = -1582;
	public int RESPONSE_EXCHANGE_FAIL = -1565;// 退货退款/换货失败

	// 兑换
	// 物流号码无效格式不正确
	public int RESPONSE_LOGISTICSCODE_INVALIDE = -1590;
	// 物流码已经兑换
	public int RESPONSE_LOGISTICSCODE_EXCHANGED = -1591;
	/**
	 * Exchange failures from -1590 to -1593 sit next to the order failures from -1571 to -1575.
	 */
	public int RESPONSE_INRERFRAL_LACK = -1592;
	public int RESPONSE_NOTOPEN_EXCHANGE_BUSINESS = -1593;
	public int RESPONSE_ORDER_PARSEORDER = -1571;// 下单错误
	public int RESPONSE_ORDERDETAIL_EMPTY = -1572;// 单号明细空

	public int RESPONSE_BALANCE_NOENOUGH = -1573;// 预存款不足
	public int RESPONSE_INVENTORY_NOENOUGH = -1574;// 库存不足
	public int RESPONSE_NO_OEDERMSG = -1575;// 未找到原订单信息

	/**
	 * These two extend the -122x range used by the points codes.
	 */
	public int RESPONSE_P_LOGISTICSCODE_INVALIDE = -1225;
	public int RESPONSE_P_LOGISTICSCODE_FAIL = -1226;

	// 修改密码
	public int RESPONSE_MODIFYPW_RELOGIN = -100;// 请重新登陆
	/**
	 * RESPONSE_MODIFYPW_RELOGIN above reuses the session-timeout value -100.
	 */
	public int RESPONSE_MODIFYPW_FAIL = -1025;// 用户名或者密码有误

	// 其他
	// json解析错误
	public int RESPONSE_EXTRY_PARSEERROE = -1024;

	// 注册
	public int RESPONSE_R_SMSSENDFAIL = -1034;// 验证码发送失败
	public int RESPONSE_R_CHECKCODEFIAL = -1040;// 验证码错误
	/**
	 * Registration failures occupy -1030 to -1047.
	 */
	public int RESPONSE_R_CREATE_LOGIN_FAIL = -1046;
	public int RESPONSE_R_LOGINNAME_E = -1045;
	public int RESPONSE_R_MANYSTAFFMSG = -1032;
	public int RESPONSE_R_MOBILE_REGISTERED = -1030;

	public int RESPONSE_R_NAMEMOBILEMATE = -1033;
	public int RESPONSE_R_NOSTAFFMSG = -1031;
	public int RESPONSE_R_OBTAINSTAFFMSGFAIL = -1035;// 本地代表信息查询失败
	public int RESPONSE_R_CONNECT_FAIL = -1047;// 无法连接到服务器

	/**
	 * Runs on the HttpThread worker thread, not the UI thread. It receives the type given to
	 * sendHttpRequest and the SOAP body, which may be null.
	 */
	public void onParseResponse(int type, SoapObject hashtable);

	/**
	 * Also runs on the worker thread. The message is one of the fixed strings chosen in
	 * HttpThread.handleException.
	 */
	public void onHttpError(String msg);

	/**
	 * Called only when no RemoteProcessCall was passed to sendHttpRequest. Returning null makes
	 * the request fail through onHttpError.
	 */
	public RemoteProcessCall getRequestContent(int type);
}
