// Part of the CRM server stand-in: the handlers for the visit jobs' service codes (return visits,
// member bank, COP invites, knowledge base).
package crmserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class VisitHandlers {
	static final int PENDING = 1, DONE = 3, CANCELLED = 4;

	static void register(CrmServer s) {
		s.on("MyBank_GetQuantityJson", c -> {
			JsonObject user = c.user();
			c.returnCode(bankBalance(s, user), "成功");
		});
		s.on("SV_GetMyNeedDisposeServiceJson2", c -> c.encryptedJson(CrmServer.toArray(pending(s, c.user(), false))));
		s.on("SV_GetMyNeedDisposeServiceJson3", c -> c.encryptedJson(CrmServer.toArray(pending(s, c.user(), true))));
		s.on("SV_GetMyHadDisposedServiceJson", c -> {
			int staff = staff(c.user());
			String begin = c.str("BeginDate"), end = c.str("EndDate");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject v : s.table("services")) {
				String date = text(v, "ActCompleteDate");
				if (state(v) != PENDING && v.get("DisposeStaff").getAsInt() == staff && date.compareTo(begin) >= 0 && date.compareTo(end) <= 0)
					rows.add(record(s, v));
			}
			c.encryptedJson(CrmServer.toArray(rows));
		});
		s.on("SV_GetServiceListByCustomerJson", c -> {
			c.user();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject v : s.where("services", "CustomerID", c.integer("CustomerID")))
				rows.add(record(s, v));
			c.encryptedJson(CrmServer.toArray(rows));
		});
		// the customer's latest completed visit, or null
		s.on("SV_GetLastServiceByClientJson", c -> {
			c.user();
			JsonObject last = null;
			for (JsonObject v : s.where("services", "CustomerID", c.integer("ClientID")))
				if (state(v) == DONE && (last == null || text(v, "ActCompleteDate").compareTo(text(last, "ActCompleteDate")) > 0))
					last = v;
			c.encryptedJson(last == null ? com.google.gson.JsonNull.INSTANCE : last);
		});
		s.on("SV_GetAppServiceClassifyJson", c -> c.encryptedJson(CrmServer.toArray(s.table("serviceclassifies"))));
		s.on("SV_GetUnUseReasonListJson", c -> c.encryptedJson(CrmServer.toArray(s.where("dictionaries", "TableName", "SVT_UnUseReason"))));
		s.on("SV_GetUseReasonListJson", c -> c.encryptedJson(CrmServer.toArray(s.where("dictionaries", "TableName", "SVT_UseReason"))));
		s.on("SV_GetOppBrandJson", c -> c.encryptedJson(CrmServer.toArray(s.where("dictionaries", "TableName", "SVT_OppBrand"))));
		s.on("MyBank_GetReasonListJson", c -> c.encryptedJson(CrmServer.toArray(s.where("dictionaries", "TableName", "MB_NoPrivilegeReason"))));
		s.on("SV_DisposeServiceJson", c -> {
			JsonObject user = c.user();
			JsonObject v = s.find("services", "ID", c.integer("ServiceID"));
			if (v == null || state(v) != PENDING || v.get("TrackStaff").getAsInt() != staff(user))
				throw c.fail(-1610, "回访单不存在或已完成");
			fillResult(s, c, v, user);
		});
		s.on("SV_CancelServiceJson", c -> {
			JsonObject user = c.user();
			JsonObject v = s.find("services", "ID", c.integer("ServiceID"));
			if (v == null || state(v) != PENDING || v.get("TrackStaff").getAsInt() != staff(user))
				throw c.fail(-1610, "回访单不存在或已完成");
			close(v, user, CANCELLED, "已取消");
		});
		s.on("SV_AddCompletekServiceJson", c -> {
			JsonObject user = c.user();
			JsonObject classify = s.find("serviceclassifies", "ID", c.integer("Classify"));
			if (customer(s, c.integer("CustomerID")) == null || classify == null)
				throw c.fail(-1611, "完成回访失败");
			JsonObject v = newService(s, c, user, classify, LocalDate.now().toString(), classify.get("Name").getAsString());
			fillResult(s, c, v, user);
		});
		// Return is the new visit's ID
		s.on("SV_AddCallBackServiceJson", c -> {
			JsonObject user = c.user();
			JsonObject classify = s.find("serviceclassifies", "ID", c.integer("Classify"));
			if (customer(s, c.integer("CustomerID")) == null || classify == null || c.str("PreCompleteDate").compareTo(LocalDate.now().toString()) < 0)
				throw c.fail(-1601, "新增预约回访失败");
			JsonObject v = newService(s, c, user, classify, c.str("PreCompleteDate"), c.str("Topic"));
			c.returnCode(v.get("ID").getAsInt(), "成功");
		});
		// Return is the invite's ID; the client must not be invited twice, and an activity must be running
		s.on("InviteClientToCOPActivityJson", c -> {
			JsonObject user = c.user();
			String today = LocalDate.now().toString();
			JsonObject activity = null;
			for (JsonObject a : s.table("copactivities"))
				if (text(a, "BeginDate").compareTo(today) <= 0 && text(a, "EndDate").compareTo(today) >= 0)
					activity = a;
			if (activity == null)
				throw c.fail(-1, "当前无双倍积分活动");
			for (JsonObject i : s.where("copinvites", "ClientID", c.integer("ClientID")))
				if (i.get("Activity").getAsInt() == activity.get("ID").getAsInt())
					throw c.fail(-10, "邀请失败");
			JsonObject invite = new JsonObject();
			invite.addProperty("ID", s.nextId("copinvites"));
			invite.addProperty("Activity", activity.get("ID").getAsInt());
			invite.addProperty("ClientID", c.integer("ClientID"));
			invite.addProperty("StaffID", staff(user));
			invite.addProperty("InviteDate", today);
			s.table("copinvites").add(invite);
			c.returnCode(invite.get("ID").getAsInt(), "成功");
		});
		s.on("MyBank_AddClientToBankJson", c -> addToBank(s, c));
		s.on("MyBank_AddClientToBankExJson", c -> {
			JsonObject row = addToBank(s, c);
			row.addProperty("Reason", c.integer("Reason"));
			row.addProperty("RemainQuantity", c.num("RemainQuantity"));
			row.addProperty("BuyBeforDay", c.integer("BuyBeforDay"));
			row.addProperty("OppBrand", c.integer("OppBrand"));
		});
		s.on("GetKBCatalogsJson", c -> c.encryptedJson(CrmServer.toArray(s.where("kbcatalogs", "SuperID", c.integer("SuperID")))));
		s.on("GetKBArticlesByCatalogJson", c -> c.encryptedJson(CrmServer.toArray(s.where("kbarticles", "Catalog", c.integer("Catalog")))));
		s.on("KBArticleSearchJson", c -> {
			String word = c.str("KeyWord");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : s.where("kbarticles", "Catalog", c.integer("Catalog")))
				if (text(a, "Title").contains(word) || text(a, "KeyWord").contains(word) || text(a, "Content").contains(word))
					rows.add(a);
			c.encryptedJson(CrmServer.toArray(rows));
		});
		s.on("KBArticleUpdateReadCountJson", c -> {
			JsonObject a = s.find("kbarticles", "ID", c.integer("ArticleID"));
			if (a == null)
				throw c.fail(-1, "文章不存在");
			a.addProperty("ReadCount", a.get("ReadCount").getAsInt() + 1);
		});
	}

	static int staff(JsonObject user) {
		return user.get("StaffID").getAsInt();
	}

	static int state(JsonObject v) {
		return v.get("DisposeState").getAsInt();
	}

	static String text(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	static JsonObject customer(CrmServer s, int id) {
		return s.find("customers", "ID", id);
	}

	/** The user's pending visits; the double-points list holds those of classify 526 only. */
	static List<JsonObject> pending(CrmServer s, JsonObject user, boolean doublePoints) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject v : s.where("services", "TrackStaff", staff(user)))
			if (state(v) == PENDING && (!doublePoints || v.get("Classify").getAsInt() == 526))
				rows.add(record(s, v));
		return rows;
	}

	/** A visit with its customer's name, mobile, points and purchases, as the lists show it. */
	static JsonObject record(CrmServer s, JsonObject v) {
		JsonObject r = v.deepCopy();
		JsonObject cu = customer(s, v.get("CustomerID").getAsInt());
		if (cu != null) {
			r.addProperty("CustomerName", text(cu, "RealName"));
			r.addProperty("CustomerTele", text(cu, "Mobile"));
			for (String f : new String[] {"Birthday", "LastBuyDate", "LastBuyProductName", "PreNextBuyDate"})
				r.addProperty(f, text(cu, f));
			r.addProperty("CurrentPoints", cu.has("CurrentPoints") ? cu.get("CurrentPoints").getAsDouble() : 0);
		}
		return r;
	}

	static JsonObject newService(CrmServer s, Call c, JsonObject user, JsonObject classify, String preComplete, String topic) {
		JsonObject v = new JsonObject();
		v.addProperty("ID", s.nextId("services"));
		v.addProperty("CustomerID", c.integer("CustomerID"));
		v.addProperty("AcceptDate", LocalDate.now().toString());
		v.addProperty("TrackStaff", staff(user));
		v.addProperty("TrackStaffName", text(user, "StaffName"));
		v.addProperty("Classify", classify.get("ID").getAsInt());
		v.addProperty("ClassifyName", classify.get("Name").getAsString());
		v.addProperty("Topic", topic);
		v.addProperty("PreCompleteDate", preComplete);
		v.addProperty("ActCompleteDate", "1900-01-01");
		v.addProperty("DisposeState", PENDING);
		v.addProperty("DisposeStateName", "待处理");
		s.table("services").add(v);
		return v;
	}

	/** Completes a visit with the request's result; a used visit carries its use reason under UnUseReason. */
	static void fillResult(CrmServer s, Call c, JsonObject v, JsonObject user) {
		boolean used = "Y".equals(c.str("IsUsed"));
		v.addProperty("IsUsed", c.str("IsUsed"));
		v.addProperty("UnUseReason", c.integer("UnUseReason"));
		v.addProperty("UnUseReasonName", dicName(s, used ? "SVT_UseReason" : "SVT_UnUseReason", c.integer("UnUseReason")));
		v.addProperty("CurUseBrand", used ? 0 : c.integer("CurUseBrand"));
		v.addProperty("CurUseBrandName", used ? "" : dicName(s, "SVT_OppBrand", c.integer("CurUseBrand")));
		v.addProperty("DisposeContent", c.str("DisposeContent"));
		close(v, user, DONE, "已处理");
	}

	static void close(JsonObject v, JsonObject user, int state, String name) {
		v.addProperty("DisposeState", state);
		v.addProperty("DisposeStateName", name);
		v.addProperty("ActCompleteDate", LocalDate.now().toString());
		v.addProperty("DisposeStaff", staff(user));
		v.addProperty("DisposeStaffName", text(user, "StaffName"));
	}

	static String dicName(CrmServer s, String table, int id) {
		for (JsonObject d : s.where("dictionaries", "TableName", table))
			if (d.get("ID").getAsInt() == id)
				return text(d, "Name");
		return "";
	}

	/** The staff's bank places left: the quota less the clients already in the bank. */
	static int bankBalance(CrmServer s, JsonObject user) {
		JsonObject quota = s.find("bankquotas", "StaffID", staff(user));
		return (quota == null ? 0 : quota.get("Quantity").getAsInt()) - s.where("mybank", "StaffID", staff(user)).size();
	}

	/** Return is the bank row's ID; only a promoter with places left may add a client once. */
	static JsonObject addToBank(CrmServer s, Call c) {
		JsonObject user = c.user();
		if (!user.has("PromotorID") || user.get("PromotorID").getAsInt() == 0)
			throw c.fail(-1, "非导购账户不可使用");
		if (customer(s, c.integer("ClientID")) == null)
			throw c.fail(-2, "会员不存在");
		for (JsonObject b : s.where("mybank", "ClientID", c.integer("ClientID")))
			if (b.get("StaffID").getAsInt() == staff(user))
				throw c.fail(-10, "该客户已在我的银行中");
		if (bankBalance(s, user) <= 0)
			throw c.fail(-3, "节约名额不足");
		JsonObject row = new JsonObject();
		row.addProperty("ID", s.nextId("mybank"));
		row.addProperty("ClientID", c.integer("ClientID"));
		row.addProperty("StaffID", staff(user));
		row.addProperty("Remark", c.str("Remark"));
		row.addProperty("AddDate", LocalDate.now().toString());
		s.table("mybank").add(row);
		c.returnCode(row.get("ID").getAsInt(), "成功");
		return row;
	}
}
