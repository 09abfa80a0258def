// Part of the CRM server stand-in: the handlers for the member jobs' service codes.
package crmserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class MemberHandlers {
	static void register(CrmServer s) {
		s.on("GetMostlyProductListJson", c -> {
			c.user();
			c.encryptedJson(CrmServer.toArray(s.where("products", "IsMostly", "Y")));
		});
		s.on("GetProductListInHPJson", c -> {
			c.user();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : s.table("products"))
				if (p.has("OfferModes") && ("," + text(p, "OfferModes") + ",").contains("," + c.str("OfferMode") + ","))
					rows.add(p);
			c.encryptedJson(CrmServer.toArray(rows));
		});
		// the whole Customer as the Params; Return is the new ID
		s.on("CustomerAddJson", c -> c.returnCode(addCustomer(s, c, c.params), "成功"));
		s.on("CustomerAddFromHPJson", c -> {
			if (c.integer("Product") != 0 && s.find("products", "ID", c.integer("Product")) == null)
				throw c.fail(-1522, "无效的产品ID");
			JsonObject customer = JsonParser.parseString(c.str("CustomerInfo")).getAsJsonObject();
			if (c.integer("Product") != 0)
				customer.addProperty("CollectProduct", c.integer("Product"));
			customer.addProperty("OfferMode", c.str("OfferMode"));
			c.returnCode(addCustomer(s, c, customer), "成功");
		});
		s.on("CustomerUpdateJson", c -> {
			c.user();
			JsonObject customer = s.find("customers", "ID", c.integer("ID"));
			if (customer == null)
				throw c.fail(-1510, "顾客ID不存在");
			JsonObject other = s.find("customers", "Mobile", c.str("Mobile"));
			if (other != null && other != customer)
				throw c.fail(-1504, "已存在指定手机号码的顾客资料");
			for (Map.Entry<String, com.google.gson.JsonElement> e : c.params.entrySet())
				if (!e.getKey().equals("ID") && !e.getKey().equals("CurrentPoints") && !e.getKey().equals("StaffID"))
					customer.add(e.getKey(), e.getValue());
		});
		s.on("GetMyCustomerListWithSortJson", c -> {
			List<JsonObject> rows = mine(s, c, r -> within(r, "LastBuyDate", c));
			String[] sort = c.str("Sort").split(" ");
			Comparator<JsonObject> by = sort[0].equals("CurrentPoints") ? Comparator.comparingDouble(r -> r.get("CurrentPoints").getAsDouble()) : Comparator.comparing(r -> text(r, sort[0]));
			rows.sort(sort.length > 1 && sort[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
			list(c, rows);
		});
		s.on("GetMyCustomerListWithFirstBuyOnlyJson", c -> list(c, mine(s, c, r -> within(r, "FirstBuyDate", c) && none(r, "SecondBuyDate"))));
		s.on("GetMyCustomerListWithSecondBuyOnlyJson", c -> list(c, mine(s, c, r -> within(r, "SecondBuyDate", c))));
		s.on("GetMyCustomerListWithNoBuyJson", c -> list(c, mine(s, c, r -> within(r, "InsertTime", c) && none(r, "FirstBuyDate"))));
		s.on("GetMyCustomerListWithNoticeExchangeJson", c -> list(c, mine(s, c, r -> points(r) >= c.num("BeginPoints") && points(r) <= c.num("EndPoints"))));
		// ExtCondition: "1=1 AND Field op value ..." as MemberQueryActivity writes it
		s.on("GetMyCustomerListWithExtConditionJson", c -> {
			String[] clauses = c.str("ExtCondition").split(" AND ");
			list(c, mine(s, c, r -> {
				for (String clause : clauses) {
					java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)(>=|<=|=)'?([^']*)'?").matcher(clause.trim());
					if (!m.matches() || m.group(1).equals("1"))
						continue;
					String field = m.group(1).replace("BabyBirthday", "Birthday").replace("MostlyProduct", "CollectProduct");
					String value = text(r, field);
					int cmp = field.equals("CurrentPoints") || field.equals("CollectProduct") ? Double.compare(value.isEmpty() ? 0 : Double.parseDouble(value), Double.parseDouble(m.group(3)))
							: value.compareTo(m.group(3));
					if (m.group(2).equals(">=") ? cmp < 0 : m.group(2).equals("<=") ? cmp > 0 : cmp != 0)
						return false;
				}
				return true;
			}));
		});
		s.on("GetPointsInfoByCustomerIDJson", c -> {
			c.user();
			JsonObject customer = s.find("customers", "ID", c.integer("CustomerID"));
			if (customer == null)
				throw c.fail(-1510, "顾客ID不存在");
			double balance = points(customer);
			double added = customer.has("TotalAddUpPoints") ? customer.get("TotalAddUpPoints").getAsDouble() : balance;
			JsonObject info = new JsonObject();
			info.addProperty("CustomerID", c.integer("CustomerID"));
			info.addProperty("BalancePoints", balance);
			info.addProperty("TotalAddUpPoints", added);
			info.addProperty("TotalExchangePoints", added - balance);
			info.addProperty("ThisMonthPoints", customer.has("ThisMonthPoints") ? customer.get("ThisMonthPoints").getAsDouble() : 0);
			info.addProperty("LastAddUpDate", text(customer, "LastBuyDate"));
			c.encryptedJson(info);
		});
		s.on("GetMyInvitedClientListJson", c -> c.encryptedJson(CrmServer.toArray(s.where("invitedclients", "PromotorID", c.user().get("PromotorID").getAsInt()))));
		// name/value rows for the staff's members in the period
		s.on("GetMyClientPointsSummaryJson", c -> {
			List<JsonObject> all = mine(s, c, r -> true);
			List<JsonObject> added = mine(s, c, r -> within(r, "InsertTime", c));
			List<JsonObject> bought = mine(s, c, r -> within(r, "LastBuyDate", c));
			double total = 0;
			for (JsonObject r : all)
				total += points(r);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			rows.add(item("会员总数", all.size()));
			rows.add(item("新增会员", added.size()));
			rows.add(item("购买会员", bought.size()));
			rows.add(item("积分余额合计", (long) total));
			c.encryptedJson(CrmServer.toArray(rows));
		});
		s.on("ConfirmPurchaseProductByProductPointsCode", c -> confirmPurchase(s, c, "points", -1222, "该积分码无效或已经被积过分，请更换积分码再试！"));
		s.on("ConfirmPurchaseProductByProductBarCode", c -> confirmPurchase(s, c, "barcode", -1535, "该条形码无效或已经被积过分，请更换条形码再试！"));
		s.on("CustomerExchangeCouponWithGift", c -> {
			c.user();
			JsonObject card = s.find("lovecards", "Code", c.str("ConponCode"));
			if (card == null)
				throw c.fail(-1551, "优惠券编码不存在");
			if (text(card, "Used").equals("Y"))
				throw c.fail(-1554, "优惠券已兑换");
			if (text(card, "EndDate").compareTo(LocalDate.now().toString()) < 0)
				throw c.fail(-1552, "优惠券已过期");
			if (s.find("customers", "ID", c.integer("CustomerID")) == null)
				throw c.fail(-1561, "不符合兑换优惠券的条件");
			card.addProperty("Used", "Y");
			card.addProperty("CustomerID", c.integer("CustomerID"));
			card.addProperty("ExchangedGiftCode", c.str("GiftCode"));
		});
		s.on("GetWechatAutoRebindURL", c -> {
			c.user();
			c.encrypted(s.baseUrl() + "/web/AutoRebind.aspx");
		});
		s.on("GetPanelModelFieldsJson", c -> {
			c.user();
			c.encryptedJson(CrmServer.toArray(s.where("tagfields", "PanelCode", c.str("PanelCode"))));
		});
		s.on("GetPanelModelFieldsValueJson", c -> {
			c.user();
			JsonObject values = new JsonObject();
			for (JsonObject v : s.where("tagvalues", "RelateID", c.integer("RelateID")))
				values.addProperty(text(v, "TagID"), text(v, "Value"));
			c.encryptedJson(values);
		});
		s.on("AddUpdateTagValueJson", c -> {
			c.user();
			JsonObject values = JsonParser.parseString(c.str("TagValues")).getAsJsonObject();
			s.table("tagvalues").removeAll(s.where("tagvalues", "RelateID", c.integer("RelateID")));
			for (String tag : values.keySet()) {
				JsonObject v = new JsonObject();
				v.addProperty("RelateID", c.integer("RelateID"));
				v.addProperty("TagID", tag);
				v.addProperty("Value", values.get(tag).getAsString());
				s.table("tagvalues").add(v);
			}
		});
		s.on("GetTagItemsJson", c -> {
			c.user();
			c.encryptedJson(CrmServer.toArray(s.table("tagitems")));
		});
	}

	private static int addCustomer(CrmServer s, Call c, JsonObject customer) {
		JsonObject user = c.user();
		// the phone comes as Mobile, or as TeleNum (NewCustomerInputActivity), where a number from 1 is a mobile
		String mobile = text(customer, "Mobile").isEmpty() ? text(customer, "TeleNum") : text(customer, "Mobile");
		if (mobile.isEmpty())
			throw c.fail(-1500, "电话号码为空");
		if (mobile.startsWith("1") && !mobile.matches("1\\d{10}"))
			throw c.fail(-1502, "手机号码格式不正确，必须以1开始且长度为11位");
		if (!mobile.startsWith("1") && !mobile.matches("0\\d{10,12}"))
			throw c.fail(-1501, "家庭电话格式不正确，必须以0开始且长度在11位在13位之间");
		if (s.find("customers", "Mobile", mobile) != null || s.find("customers", "TeleNum", mobile) != null)
			throw c.fail(mobile.startsWith("1") ? -1504 : -1503, mobile.startsWith("1") ? "已存在指定手机号码的顾客资料" : "已存在指定家庭电话的顾客资料");
		if (mobile.startsWith("1"))
			customer.addProperty("Mobile", mobile);
		if (!text(customer, "DoctorCode").isEmpty() && s.find("vipcodes", "Code", text(customer, "DoctorCode")) == null)
			throw c.fail(-1507, "VIP编码无效");
		JsonObject product = s.find("products", "ID", text(customer, "CollectProduct"));
		int id = Math.max(s.nextId("customers"), 3001);
		customer.addProperty("ID", id);
		customer.addProperty("StaffID", user.get("StaffID").getAsInt());
		customer.addProperty("ServicePromotorName", text(user, "StaffName"));
		customer.addProperty("CurrentPoints", 0);
		customer.addProperty("InsertTime", LocalDate.now().toString());
		if (product != null)
			customer.addProperty("CollectProductName", text(product, "ShortName"));
		if (!customer.has("InfoSource"))
			customer.addProperty("InfoSource", "");
		if (!customer.has("FirstBuyDate"))
			customer.addProperty("FirstBuyDate", NO_DATE);
		s.table("customers").add(customer);
		return id;
	}

	// the purchase confirms the customer's buy of the code's product and adds its points
	private static void confirmPurchase(CrmServer s, Call c, String kind, int badCode, String badInfo) {
		c.user();
		JsonObject customer = s.find("customers", "ID", c.str("CustomerID"));
		if (customer == null)
			throw c.fail(-1537, "确认新客失败");
		if (!c.str("DoctorCode").isEmpty() && s.find("vipcodes", "Code", c.str("DoctorCode")) == null)
			throw c.fail(-1507, "VIP编码无效");
		JsonObject code = s.find("purchasecodes", "Code", c.str("ProductPointsCode"));
		if (code == null || !text(code, "Kind").equals(kind) || text(code, "Used").equals("Y"))
			throw c.fail(badCode, badInfo);
		JsonObject product = s.find("products", "ID", text(code, "Product"));
		String today = LocalDate.now().toString();
		if (none(customer, "FirstBuyDate")) {
			customer.addProperty("FirstBuyDate", today);
			customer.addProperty("FirstBuyProductName", text(product, "ShortName"));
		} else if (none(customer, "SecondBuyDate")) {
			customer.addProperty("SecondBuyDate", today);
			customer.addProperty("SecondBuyProductName", text(product, "ShortName"));
		}
		customer.addProperty("LastBuyDate", today);
		customer.addProperty("LastBuyProductName", text(product, "ShortName"));
		customer.addProperty("LastBuyQuantity", 1);
		customer.addProperty("CurrentPoints", points(customer) + product.get("PNTPoints").getAsDouble());
		code.addProperty("Used", "Y");
		code.addProperty("CustomerID", customer.get("ID").getAsInt());
	}

	private static List<JsonObject> mine(CrmServer s, Call c, Predicate<JsonObject> test) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject r : s.where("customers", "StaffID", c.user().get("StaffID").getAsInt()))
			if (test.test(r))
				rows.add(r);
		return rows;
	}

	// Return is the number of rows; Result one page of them
	private static void list(Call c, List<JsonObject> rows) throws Exception {
		c.returnCode(rows.size(), "成功");
		List<JsonObject> page = new ArrayList<JsonObject>();
		for (JsonObject r : c.page(rows))
			page.add(shown(r));
		c.encryptedJson(CrmServer.toArray(page));
	}

	// a copy of the customer with the fields that the app's Customer reads without a null check
	static JsonObject shown(JsonObject r) {
		JsonObject copy = r.deepCopy();
		if (!copy.has("InfoSource"))
			copy.addProperty("InfoSource", "");
		for (String date : new String[] {"Birthday", "FirstBuyDate"})
			if (!copy.has(date))
				copy.addProperty(date, NO_DATE);
		return copy;
	}

	private static boolean within(JsonObject row, String field, Call c) {
		String date = text(row, field);
		return date.length() >= 10 && date.substring(0, 10).compareTo(c.str("BeginDate")) >= 0 && date.substring(0, 10).compareTo(c.str("EndDate")) <= 0;
	}

	// the app's models read 1900-01-01 as "no date"
	static final String NO_DATE = "1900-01-01";

	private static boolean none(JsonObject row, String field) {
		return text(row, field).isEmpty() || text(row, field).startsWith(NO_DATE);
	}

	private static double points(JsonObject row) {
		return row.has("CurrentPoints") ? row.get("CurrentPoints").getAsDouble() : 0;
	}

	private static JsonObject item(String name, long value) {
		JsonObject o = new JsonObject();
		o.addProperty("Name", name);
		o.addProperty("Value", String.valueOf(value));
		return o;
	}

	private static String text(JsonObject o, String name) {
		return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}
}
