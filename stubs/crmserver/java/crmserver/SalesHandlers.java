// Part of the CRM server stand-in: the handlers for the sales jobs' service codes (sales volumes,
// managed products, performance, client position, buy-and-gift stamps).
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class SalesHandlers {
	static void register(CrmServer s) {
		s.on("GetAllProductListJson", c -> {
			c.user();
			c.encryptedJson(CrmServer.toArray(s.table("products")));
		});
		// SubmitDay is the day of the month of the rule's SubmitDate
		s.on("GetSalesVolume3SubmitRuleListJson", c -> {
			c.user();
			JsonArray rules = new JsonArray();
			for (JsonObject r : s.table("salesVolumeRules"))
				rules.add(rule(r));
			c.encryptedJson(rules);
		});
		// Month: the list starts at the first day of the month that many months from now
		s.on("GetSalesVolumeBySupplierJson", c -> c.encryptedJson(volumes(s, c, "Supplier", c.integer("SupplierID"))));
		s.on("GetSalesVolumeByClientJson", c -> c.encryptedJson(volumes(s, c, "Client", c.integer("ClientID"))));
		// the latest sales volume of the user's shop submitted in the current rule's period; null when none
		s.on("GetLastSubmitSalesVolume3Json", c -> {
			int client = c.user().get("ClientID").getAsInt();
			JsonObject today = todaysRule(s);
			JsonObject last = null;
			for (JsonObject v : s.where("salesVolumes", "Supplier", client))
				if (today != null && v.get("InsertTime").getAsString().compareTo(today.get("BeginDate").getAsString()) >= 0
						&& (last == null || v.get("VolumeID").getAsInt() > last.get("VolumeID").getAsInt()))
					last = v;
			c.encryptedJson(last == null ? JsonNull.INSTANCE : last);
		});
		// Return is the new VolumeID
		s.on("AddSalesVolumeJson", c -> {
			JsonObject user = c.user();
			JsonObject v = c.params.deepCopy();
			int id = 0;
			for (JsonObject row : s.table("salesVolumes"))
				id = Math.max(id, row.get("VolumeID").getAsInt());
			String today = LocalDate.now().toString();
			v.addProperty("VolumeID", id + 1);
			v.addProperty("Promotor", user.get("PromotorID").getAsInt());
			v.addProperty("PromotorName", user.get("PromotorName").getAsString());
			v.addProperty("InsertStaff", user.get("StaffID").getAsInt());
			v.addProperty("InsertTime", today);
			v.addProperty("SalesDate", today);
			v.addProperty("Approved", "N");
			s.table("salesVolumes").add(v);
			c.returnCode(id + 1, "成功");
		});
		// -1: no such volume, or it is approved already
		s.on("UpdateSalesVolumeJson", c -> {
			c.user();
			JsonObject v = s.find("salesVolumes", "VolumeID", c.integer("VolumeID"));
			if (v == null || "Y".equals(v.get("Approved").getAsString()))
				throw c.fail(-1, "不能修改");
			v.add("Products", c.params.get("Products"));
		});
		s.on("DeleteSalesVolumeJson", c -> {
			JsonObject user = c.user();
			JsonObject v = s.find("salesVolumes", "VolumeID", c.integer("VolumeID"));
			if (v == null)
				throw c.fail(-1, "未能找到相应销量单信息");
			if ("Y".equals(v.get("Approved").getAsString()))
				throw c.fail(-2, "该销量单已审核不能删除");
			if (v.get("InsertStaff").getAsInt() != user.get("StaffID").getAsInt())
				throw c.fail(-3, "必须是录入人才能删除该销量单");
			s.table("salesVolumes").remove(v);
		});
		// the quantity of each product the user's volumes of the last three months hold, and their sum
		s.on("GetPromotorAchievSummDetailJson", c -> {
			JsonObject user = c.user();
			String from = LocalDate.now().withDayOfMonth(1).minusMonths(3).toString();
			List<String> names = new ArrayList<String>();
			List<Integer> sums = new ArrayList<Integer>();
			int total = 0;
			for (JsonObject v : s.where("salesVolumes", "Promotor", user.get("PromotorID").getAsInt())) {
				if (v.get("InsertTime").getAsString().compareTo(from) < 0)
					continue;
				for (JsonElement e : v.getAsJsonArray("Products")) {
					JsonObject d = e.getAsJsonObject();
					int i = names.indexOf(d.get("ProductName").getAsString());
					if (i < 0) {
						names.add(d.get("ProductName").getAsString());
						sums.add(0);
						i = names.size() - 1;
					}
					sums.set(i, sums.get(i) + d.get("Quantity").getAsInt());
					total += d.get("Quantity").getAsInt();
				}
			}
			JsonArray rows = new JsonArray();
			for (int i = 0; i < names.size(); i++)
				rows.add(item(names.get(i), String.valueOf(sums.get(i))));
			rows.add(item("近三月销量合计", String.valueOf(total)));
			c.encryptedJson(rows);
		});
		s.on("SetClientGPSJson", c -> {
			c.user();
			JsonObject client = s.find("clients", "ID", c.integer("ClientID"));
			if (client == null)
				throw c.fail(-1, "门店不存在");
			client.addProperty("Latitude", c.num("Latitude"));
			client.addProperty("Longitude", c.num("Longitude"));
			client.addProperty("Address", c.str("Address"));
		});
		// the retailer's activities running today, with their products and gifts
		s.on("StampActivity_GetNowActivityJson", c -> {
			c.user();
			JsonArray list = new JsonArray();
			for (JsonObject a : nowActivities(s, c.integer("Retailer")))
				list.add(activity(s, a));
			c.encryptedJson(list);
		});
		// per gift of the retailer's running activities: how many the member can get now
		s.on("StampActivity_RetailerCanGetGiftListJson", c -> {
			c.user();
			JsonObject member = s.find("customers", "ID", c.integer("Member"));
			JsonArray list = new JsonArray();
			for (JsonObject a : nowActivities(s, c.integer("Retailer")))
				for (JsonElement g : a.getAsJsonArray("GetGiftList")) {
					int n = canGet(s, a, g.getAsJsonObject(), member);
					if (n <= 0)
						continue;
					JsonObject row = new JsonObject();
					row.add("Gift", gift(s, g.getAsJsonObject()));
					row.addProperty("CanGetQuantity", n);
					row.addProperty("Activity", a.get("ID").getAsInt());
					list.add(row);
				}
			c.encryptedJson(list);
		});
		s.on("StampActivity_GetGiftNowJson", c -> getGift(s, c, false));
		s.on("StampActivity_GetGiftViaExpressJson", c -> getGift(s, c, true));
		// Activity 0: all of the member's activities
		s.on("StampActivity_GetMemberBuyProductListJson", c -> c.encryptedJson(CrmServer.toArray(memberRows(s, c, "stampBuys"))));
		s.on("StampActivity_GetMemberGetGiftListJson", c -> c.encryptedJson(CrmServer.toArray(memberRows(s, c, "stampGets"))));
	}

	private static JsonObject rule(JsonObject r) {
		JsonObject rule = new JsonObject();
		rule.addProperty("SubmitDay", LocalDate.parse(r.get("SubmitDate").getAsString()).getDayOfMonth());
		rule.addProperty("BeginDate", r.get("BeginDate").getAsString());
		rule.addProperty("EndDate", r.get("EndDate").getAsString());
		return rule;
	}

	private static JsonObject todaysRule(CrmServer s) {
		for (JsonObject r : s.table("salesVolumeRules"))
			if (rule(r).get("SubmitDay").getAsInt() == LocalDate.now().getDayOfMonth())
				return r;
		return null;
	}

	private static JsonArray volumes(CrmServer s, Call c, String field, int client) {
		c.user();
		String from = LocalDate.now().withDayOfMonth(1).plusMonths(c.integer("Month")).toString();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject v : s.where("salesVolumes", field, client))
			if (v.get("InsertTime").getAsString().compareTo(from) >= 0)
				rows.add(v);
		rows.sort((a, b) -> b.get("VolumeID").getAsInt() - a.get("VolumeID").getAsInt());
		return CrmServer.toArray(rows);
	}

	private static JsonObject item(String name, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("Name", name);
		o.addProperty("Value", value);
		return o;
	}

	private static List<JsonObject> nowActivities(CrmServer s, int retailer) {
		String today = LocalDate.now().toString();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : s.table("stampActivities"))
			if (a.getAsJsonArray("Retailers").contains(JsonParser.parseString(String.valueOf(retailer)))
					&& a.get("BeginDate").getAsString().compareTo(today) <= 0 && a.get("EndDate").getAsString().compareTo(today) >= 0)
				list.add(a);
		return list;
	}

	/** The activity as the app reads it: products and gifts as Product objects. */
	private static JsonObject activity(CrmServer s, JsonObject a) {
		JsonObject o = a.deepCopy();
		o.remove("Retailers");
		JsonArray buys = new JsonArray();
		for (JsonElement e : a.getAsJsonArray("BuyProductList")) {
			JsonObject b = e.getAsJsonObject().deepCopy();
			b.add("BuyProduct", s.find("products", "ID", b.get("BuyProduct").getAsInt()));
			buys.add(b);
		}
		o.add("BuyProductList", buys);
		JsonArray gifts = new JsonArray();
		for (JsonElement e : a.getAsJsonArray("GetGiftList"))
			gifts.add(gift(s, e.getAsJsonObject()));
		o.add("GetGiftList", gifts);
		return o;
	}

	private static JsonObject gift(CrmServer s, JsonObject g) {
		JsonObject o = g.deepCopy();
		o.add("GetGift", s.find("stampGifts", "ID", g.get("GetGift").getAsInt()));
		return o;
	}

	/** The member's stamps of the activity: collected minus spent. */
	private static double stamps(CrmServer s, int activity, int member) {
		double n = 0;
		for (JsonObject b : s.where("stampBuys", "Member", member))
			if (b.get("Activity").getAsInt() == activity)
				n += b.get("GetStamp").getAsDouble();
		for (JsonObject g : s.where("stampGets", "Member", member))
			if (g.get("Activity").getAsInt() == activity)
				n -= g.get("CostStamp").getAsDouble();
		return n;
	}

	private static int got(CrmServer s, int activity, int member, int gift) {
		int n = 0;
		for (JsonObject g : s.where("stampGets", "Member", member))
			if (g.get("Activity").getAsInt() == activity && g.get("GetGift").getAsInt() == gift)
				n += g.get("GetQuantity").getAsInt();
		return n;
	}

	/** How many of the gift the member can get: by stamps, points and the maximum count. */
	private static int canGet(CrmServer s, JsonObject a, JsonObject g, JsonObject member) {
		if (member == null)
			return 0;
		int activity = a.get("ID").getAsInt(), id = member.get("ID").getAsInt();
		int n = (int) Math.floor(stamps(s, activity, id) / g.get("NeedStamp").getAsDouble());
		if (g.get("NeedPoints").getAsDouble() > 0)
			n = Math.min(n, (int) Math.floor(member.get("CurrentPoints").getAsDouble() / g.get("NeedPoints").getAsDouble()));
		if (g.get("MaxExchangeCount").getAsInt() > 0)
			n = Math.min(n, g.get("MaxExchangeCount").getAsInt() - got(s, activity, id, g.get("GetGift").getAsInt()));
		return n;
	}

	/** One gift for the member: checks the activity, stamps, points and count, then records it and takes the points. */
	private static void getGift(CrmServer s, Call c, boolean express) {
		JsonObject user = c.user();
		JsonObject a = s.find("stampActivities", "ID", c.integer("Activity"));
		JsonObject member = s.find("customers", "ID", c.integer("Member"));
		if (a == null || member == null || a.get("UsageEndDate").getAsString().compareTo(LocalDate.now().toString()) < 0)
			throw c.fail(-1, "赠品领用已截止");
		JsonObject g = null;
		for (JsonElement e : a.getAsJsonArray("GetGiftList"))
			if (e.getAsJsonObject().get("GetGift").getAsInt() == c.integer("GetGift"))
				g = e.getAsJsonObject();
		if (g == null)
			throw c.fail(-5, "无指定兑换的礼品");
		int activity = a.get("ID").getAsInt(), id = member.get("ID").getAsInt();
		if (stamps(s, activity, id) < g.get("NeedStamp").getAsDouble())
			throw c.fail(-2, "印花不足");
		double points = g.get("NeedPoints").getAsDouble();
		if (member.get("CurrentPoints").getAsDouble() < points)
			throw c.fail(-3, "积分余额不足");
		if (g.get("MaxExchangeCount").getAsInt() > 0 && got(s, activity, id, g.get("GetGift").getAsInt()) >= g.get("MaxExchangeCount").getAsInt())
			throw c.fail(-4, "超过最多领取数量");
		member.addProperty("CurrentPoints", member.get("CurrentPoints").getAsDouble() - points);
		JsonObject gift = s.find("stampGifts", "ID", g.get("GetGift").getAsInt());
		JsonObject row = new JsonObject();
		row.addProperty("ID", s.nextId("stampGets"));
		row.addProperty("Activity", activity);
		row.addProperty("Member", id);
		row.addProperty("GetGift", g.get("GetGift").getAsInt());
		row.addProperty("GetGiftName", gift.get("FullName").getAsString());
		row.addProperty("GetViaChannel", g.get("GetViaChannel").getAsInt());
		row.addProperty("GetViaChannelName", g.get("GetViaChannelName").getAsString());
		row.addProperty("GetQuantity", 1);
		row.addProperty("State", express ? 1 : 2);
		row.addProperty("StateName", express ? "待发货" : "已领取");
		row.addProperty("CostStamp", g.get("NeedStamp").getAsDouble());
		row.addProperty("CostPoints", points);
		row.addProperty("ProductCode", c.str("ProductCode"));
		row.addProperty("Retailer", c.integer("Retailer"));
		row.addProperty("Promotor", c.integer("Promotor"));
		row.addProperty("PromotorName", user.get("PromotorName").getAsString());
		row.addProperty("GetTime", LocalDate.now().toString());
		if (express) {
			row.addProperty("OfficialCity", c.integer("OfficialCity"));
			row.addProperty("Address", c.str("Address"));
			row.addProperty("Consignee", c.str("Consignee"));
			row.addProperty("Mobile", c.str("Mobile"));
		}
		s.table("stampGets").add(row);
	}

	private static List<JsonObject> memberRows(CrmServer s, Call c, String table) {
		c.user();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject r : s.where(table, "Member", c.integer("Member")))
			if (c.integer("Activity") == 0 || r.get("Activity").getAsInt() == c.integer("Activity"))
				rows.add(r);
		return rows;
	}
}
