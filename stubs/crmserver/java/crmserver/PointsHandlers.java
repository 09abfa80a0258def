// Part of the CRM server stand-in: the handlers for the points jobs' service codes (recharge, history,
// gifts, exchange orders, returns, trial packs, product codes).
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class PointsHandlers {
	static void register(CrmServer s) {
		// Return is the balance itself
		s.on("GetPointsBalanceByCustomerIDJson", c -> {
			c.user();
			c.returnCode((int) points(customer(s, c)), "成功");
		});
		s.on("CustomerAddPointByPointsCodesJson", c -> {
			JsonObject cu = customer(s, c);
			List<String> results = new ArrayList<String>();
			double added = 0;
			int count = 0;
			for (String code : c.str("PointsCodes").split(",")) {
				JsonObject pc = s.find("pointcodes", "Code", code.trim());
				if (pc == null)
					results.add("无效码");
				else if (pc.get("CustomerID").getAsInt() != 0)
					results.add("已积分");
				else {
					double p = pc.get("Points").getAsDouble();
					pc.addProperty("CustomerID", cu.get("ID").getAsInt());
					pc.addProperty("AddTime", now());
					pc.addProperty("ActivityClassify", c.integer("ActivityClassify"));
					addPoints(s, cu, p, "积分充值", pc.get("ProductName").getAsString(), code.trim());
					added += p;
					count++;
					results.add("成功,积分+" + fmt(p));
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("Results", String.join("|", results));
			answer.addProperty("AddPoints", fmt(added));
			answer.addProperty("SuccessCount", String.valueOf(count));
			// the chosen activity's notice and page, as the JSON text that the app parses
			JsonObject act = s.find("ylactivities", "Classify", c.integer("ActivityClassify")), ext = new JsonObject();
			if (act != null && act.has("NoticeInfo"))
				for (String f : new String[] {"NoticeInfo", "ActPageUrl", "ShowHead", "ShowFoot"})
					ext.add(f, act.get(f));
			answer.addProperty("ExtInfo", ext.size() == 0 ? "" : ext.toString());
			c.encryptedJson(answer);
		});
		s.on("GetPointsChangeDetailByCustomerIDJson", c -> {
			int id = customer(s, c).get("ID").getAsInt();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject row : s.where("pointschanges", "CustomerID", id)) {
				String day = row.get("ChangeTime").getAsString().substring(0, 10);
				if (day.compareTo(c.str("BeginDate")) >= 0 && day.compareTo(c.str("EndDate")) <= 0)
					rows.add(row);
			}
			c.encryptedJson(CrmServer.toArray(rows));
		});
		s.on("GetCustomerSearchListJson", c -> c.encryptedJson(CrmServer.toArray(s.where("customers", "StaffID", c.user().get("StaffID").getAsInt()))));
		s.on("StampActivity_CanJoin", c -> {
			customer(s, c);
			c.encryptedJson(CrmServer.toArray(s.table("ylactivities")));
		});

		// gifts
		s.on("GetGiftCatalogsJson", c -> {
			c.user();
			c.encryptedJson(CrmServer.toArray(s.where("giftcatalogs", "SuperID", c.integer("SuperID"))));
		});
		s.on("GetGiftsByCatalogJson", c -> {
			c.user();
			c.encryptedJson(CrmServer.toArray(s.where("gifts", "Catalog", c.integer("Catalog"))));
		});
		s.on("GetGiftsWithRecommandJson", c -> {
			c.user();
			c.encryptedJson(CrmServer.toArray(s.where("gifts", "Recommend", true)));
		});
		// Params is the encrypted name itself; no match answers "null"
		s.on("SearchGiftByNameJson", c -> {
			c.user();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject g : s.table("gifts"))
				if (g.get("Name").getAsString().contains(c.rawParams.trim()))
					rows.add(g);
			c.encrypted(rows.isEmpty() ? "null" : CrmServer.toArray(rows).toString());
		});
		s.on("GetGiftsByPointsScopeJson", c -> {
			c.user();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject g : s.table("gifts"))
				if (g.get("ActPoints").getAsDouble() >= c.num("BeginScope") && g.get("ActPoints").getAsDouble() <= c.num("EndScope"))
					rows.add(g);
			c.encryptedJson(CrmServer.toArray(rows));
		});

		// orders from the cart
		s.on("GetCustomerLastOrderAddressJson", c -> {
			List<JsonObject> orders = s.where("exchangeorders", "CustomerID", customer(s, c).get("ID").getAsInt());
			if (orders.isEmpty()) {
				c.returnCode(1, "无历史订单");
				return;
			}
			JsonObject last = orders.get(orders.size() - 1), answer = new JsonObject();
			answer.add("OfficialCity", last.get("OfficialCity"));
			answer.add("Address", last.get("Address"));
			answer.add("TeleNum", last.get("Mobile"));
			answer.add("Consignee", last.get("Consignee"));
			c.encryptedJson(answer);
		});
		s.on("SendVerifyCodeWithParamJson", c -> {
			c.user();
			SharedHandlers.sendVerifyCode(s, c);
		});
		s.on("CustomerExchangeOrderApplyJson", c -> {
			JsonObject cu = customer(s, c);
			String[] ids = c.str("ProductIDs").split(","), qs = c.str("Quantitys").split(",");
			if (c.str("ProductIDs").isEmpty() || ids.length != qs.length)
				throw c.fail(-1572, "无礼品订单明细");
			JsonArray items = new JsonArray();
			double total = 0;
			int quantity = 0;
			for (int i = 0; i < ids.length; i++) {
				JsonObject g = s.find("gifts", "ID", ids[i].trim());
				int q = Integer.parseInt(qs[i].trim());
				if (g == null)
					throw c.fail(-1571, "礼品订单明细解析出错");
				if (g.get("Inventory").getAsInt() < q)
					throw c.fail(-1574, "礼品库存不够兑换");
				items.add(item(g, q));
				total += g.get("ActPoints").getAsDouble() * q;
				quantity += q;
			}
			if (points(cu) < total)
				throw c.fail(-1573, "积分余额不够兑换礼品");
			for (int i = 0; i < ids.length; i++) {
				JsonObject g = s.find("gifts", "ID", ids[i].trim());
				g.addProperty("Inventory", g.get("Inventory").getAsInt() - Integer.parseInt(qs[i].trim()));
			}
			JsonObject order = order(s, cu, items, total, quantity);
			for (String f : new String[] {"Consignee", "Address", "Mobile", "AcceptRemark"})
				order.addProperty(f, c.str(f));
			order.addProperty("OfficialCity", c.integer("OfficialCity"));
			JsonObject city = s.find("cities", "ID", c.integer("OfficialCity"));
			order.addProperty("OfficialCityName", city == null ? "" : city.get("Name").getAsString());
			addPoints(s, cu, -total, "积分兑换", "订单" + order.get("OrderID").getAsInt(), "");
			c.returnCode(order.get("OrderID").getAsInt(), "成功");
		});

		// exchange with a gift's logistics code, confirmed by an SMS code
		s.on("CustomerExchangeOrder_SendVerifyCodeJson", c -> {
			JsonObject cu = customer(s, c);
			JsonObject gift = giftOfCode(s, c, c.str("GiftCode"));
			if (points(cu) < gift.get("ActPoints").getAsDouble())
				throw c.fail(-1573, "积分余额不够兑换礼品");
			c.returnCode(verify(s, cu, c.str("GiftCode")), "验证码已发送");
		});
		s.on("CustomerExchangeOrder_ConfirmJson", c -> {
			JsonObject cu = customer(s, c);
			checkVerify(s, c, cu, c.str("VerifyID"), c.str("VerifyCode"));
			JsonObject gift = giftOfCode(s, c, c.str("GiftCode"));
			double p = gift.get("ActPoints").getAsDouble();
			if (points(cu) < p)
				throw c.fail(-1573, "积分余额不够兑换礼品");
			JsonArray items = new JsonArray();
			items.add(item(gift, 1));
			JsonObject order = order(s, cu, items, p, 1);
			order.addProperty("Consignee", cu.get("RealName").getAsString());
			order.addProperty("Mobile", cu.get("Mobile").getAsString());
			s.find("giftcodes", "Code", c.str("GiftCode")).addProperty("CustomerID", cu.get("ID").getAsInt());
			addPoints(s, cu, -p, "积分兑换", gift.get("Name").getAsString(), c.str("GiftCode"));
			JsonObject answer = new JsonObject();
			answer.addProperty("LastBalance", fmt(points(cu)));
			answer.addProperty("TotalPoints", fmt(p));
			c.returnCode(order.get("OrderID").getAsInt(), "成功");
			c.encryptedJson(answer);
		});

		// the customer's orders
		s.on("GetExchangeOrderListByCustomerIDJson", c -> c.encryptedJson(CrmServer.toArray(s.where("exchangeorders", "CustomerID", customer(s, c).get("ID").getAsInt()))));
		s.on("CancelExchangeOrderJson", c -> {
			c.user();
			JsonObject order = s.find("exchangeorders", "OrderID", c.integer("OrderID"));
			if (order == null)
				throw c.fail(-1271, "订单ID号无效");
			if (order.get("State").getAsInt() != 1)
				throw c.fail(-1272, "订单不是已受理状态，不可以取消");
			order.addProperty("State", 3);
			order.addProperty("StateName", "已取消");
			history(order, "订单已取消");
			JsonObject cu = s.find("customers", "ID", order.get("CustomerID").getAsInt());
			addPoints(s, cu, order.get("TotalPoints").getAsDouble(), "取消订单", "订单" + order.get("OrderID").getAsInt(), "");
		});
		s.on("ChangeExchangeOrderAddressJson", c -> {
			c.user();
			JsonObject order = s.find("exchangeorders", "OrderID", c.integer("OrderID"));
			if (order == null)
				throw c.fail(-1581, "订单ID号无效");
			if (order.get("State").getAsInt() != 1)
				throw c.fail(-1582, "订单不是已受理状态，不可以修改");
			for (String f : new String[] {"Consignee", "Address", "Mobile", "AcceptRemark"})
				order.addProperty(f, c.str(f));
			order.addProperty("OfficialCity", c.integer("OfficialCity"));
			history(order, "修改收货地址");
		});

		// returns: a returned product takes its points back, a returned gift gives its points back
		s.on("SalesReturn_BatchJson", c -> {
			JsonObject cu = customer(s, c);
			JsonArray results = new JsonArray();
			double reduced = 0;
			int count = 0;
			for (String code : c.str("PointsCodes").split(",")) {
				JsonObject pc = s.find("pointcodes", "Code", code.trim());
				String text;
				if (pc == null || pc.get("CustomerID").getAsInt() != cu.get("ID").getAsInt())
					text = "非该会员积分码";
				else if (pc.has("Returned"))
					text = "已退货";
				else {
					double p = pc.get("Points").getAsDouble();
					pc.addProperty("Returned", now());
					addPoints(s, cu, -p, "退货", pc.get("ProductName").getAsString(), code.trim());
					reduced += p;
					count++;
					text = "退货成功,扣减积分" + fmt(p);
				}
				JsonObject r = new JsonObject();
				r.addProperty("ProductCode", code.trim());
				r.addProperty("ReturnResult", text);
				results.add(r);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("ReturnResult", results.toString());
			answer.addProperty("LastBalance", fmt(points(cu)));
			answer.addProperty("ReducePoints", fmt(reduced));
			c.returnCode(count, "成功");
			c.encryptedJson(answer);
		});
		s.on("ExchangeReturnJson", c -> {
			JsonObject cu = customer(s, c);
			JsonObject gc = s.find("giftcodes", "Code", c.str("GiftCodes"));
			if (gc == null || gc.get("CustomerID").getAsInt() != cu.get("ID").getAsInt() || gc.has("Returned")) {
				JsonObject info = new JsonObject();
				info.addProperty("ReturnResult", "非该会员兑换的礼品码");
				throw c.fail(-1, info.toString());
			}
			JsonObject gift = s.find("gifts", "ID", gc.get("GiftID").getAsInt());
			double p = gift.get("ActPoints").getAsDouble();
			gc.addProperty("Returned", now());
			addPoints(s, cu, p, "礼品退货", gift.get("Name").getAsString(), c.str("GiftCodes"));
			JsonObject answer = new JsonObject();
			answer.addProperty("ReturnResult", "退货成功");
			answer.addProperty("LastBalance", fmt(points(cu)));
			answer.addProperty("ReturnPoints", fmt(p));
			c.returnCode(1, "成功");
			c.encryptedJson(answer);
		});

		// trial pack: one per member
		s.on("SLExchange_SendVerifyCodeJson", c -> {
			c.user();
			JsonObject cu = s.find("customers", "ID", c.integer("CustomerID"));
			if (cu == null)
				throw c.fail(-1701, "会员无效");
			if (s.find("slclaims", "CustomerID", cu.get("ID").getAsInt()) != null)
				throw c.fail(-1703, "已申领过新客礼包");
			c.returnCode(verify(s, cu, ""), "验证码已发送");
		});
		s.on("SLExchange_ConfirmJson", c -> {
			JsonObject cu = customer(s, c);
			checkVerify(s, c, cu, c.str("Code"), c.str("VerifyCode"));
			if (s.find("slclaims", "CustomerID", cu.get("ID").getAsInt()) != null)
				throw c.fail(-1707, "已申领过新客礼包");
			JsonObject claim = new JsonObject();
			claim.addProperty("ID", s.nextId("slclaims"));
			claim.addProperty("CustomerID", cu.get("ID").getAsInt());
			claim.addProperty("StaffID", c.user().get("StaffID").getAsInt());
			claim.addProperty("ClaimTime", now());
			s.table("slclaims").add(claim);
			c.returnCode(claim.get("ID").getAsInt(), "成功");
		});

		s.on("QueryProductCodeStatusJson", c -> {
			c.user();
			JsonObject pc = s.find("pointcodes", "Code", c.str("CaseCode"));
			if (pc == null)
				throw c.fail(-1, "产品码不存在");
			String text = pc.get("ProductName").getAsString() + "：";
			if (pc.has("Returned"))
				text += "已退货";
			else if (pc.get("CustomerID").getAsInt() == 0)
				text += "未积分";
			else
				text += "已积分（" + s.find("customers", "ID", pc.get("CustomerID").getAsInt()).get("RealName").getAsString() + "，" + pc.get("AddTime").getAsString() + "）";
			c.encrypted(text);
		});
	}

	static JsonObject customer(CrmServer s, Call c) {
		c.user();
		JsonObject cu = s.find("customers", "ID", c.integer("CustomerID"));
		if (cu == null)
			throw c.fail(-1701, "会员无效");
		return cu;
	}

	static double points(JsonObject cu) {
		return cu.has("CurrentPoints") ? cu.get("CurrentPoints").getAsDouble() : 0;
	}

	static String fmt(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** Changes the balance and records the change for the history. */
	static void addPoints(CrmServer s, JsonObject cu, double p, String source, String product, String code) {
		cu.addProperty("CurrentPoints", points(cu) + p);
		JsonObject row = new JsonObject();
		row.addProperty("CustomerID", cu.get("ID").getAsInt());
		row.addProperty("ChangeTime", now());
		row.addProperty("Flag", p >= 0 ? "1" : "2");
		row.addProperty("SourceName", source);
		row.addProperty("Product", product);
		row.addProperty("ProductCode", code);
		row.addProperty("Points", p);
		row.addProperty("Balance", points(cu));
		row.addProperty("RetailerName", "示例母婴店");
		row.addProperty("PromotorName", "张店员");
		s.table("pointschanges").add(row);
	}

	static JsonObject giftOfCode(CrmServer s, Call c, String code) {
		JsonObject gc = s.find("giftcodes", "Code", code);
		if (gc == null || gc.get("CustomerID").getAsInt() != 0)
			throw c.fail(-1, "物流码无效或已兑换");
		return s.find("gifts", "ID", gc.get("GiftID").getAsInt());
	}

	static JsonObject item(JsonObject gift, int quantity) {
		JsonObject item = new JsonObject();
		item.add("ProductName", gift.get("Name"));
		item.add("Points", gift.get("ActPoints"));
		item.addProperty("Quantity", quantity);
		return item;
	}

	static JsonObject order(CrmServer s, JsonObject cu, JsonArray items, double total, int quantity) {
		int id = 1;
		for (JsonObject o : s.table("exchangeorders"))
			id = Math.max(id, o.get("OrderID").getAsInt() + 1);
		JsonObject order = new JsonObject();
		order.addProperty("OrderID", id);
		order.addProperty("CustomerID", cu.get("ID").getAsInt());
		order.addProperty("AcceptDate", now());
		order.addProperty("State", 1);
		order.addProperty("StateName", "已受理");
		order.addProperty("TotalQuantity", quantity);
		order.addProperty("TotalPoints", total);
		order.add("Items", items);
		order.add("ProcessHistory", new JsonArray());
		history(order, "订单已受理");
		s.table("exchangeorders").add(order);
		return order;
	}

	static void history(JsonObject order, String text) {
		JsonObject h = new JsonObject();
		h.addProperty("ProcessTime", now());
		h.addProperty("Description", text);
		h.addProperty("ProcessStaff", "张店员");
		order.getAsJsonArray("ProcessHistory").add(h);
	}

	/** Sends an SMS code to the member's mobile; the answer's Return is the VerifyID. */
	static int verify(CrmServer s, JsonObject cu, String giftCode) {
		JsonObject v = new JsonObject();
		v.addProperty("ID", s.nextId("verifies"));
		v.addProperty("Mobile", cu.get("Mobile").getAsString());
		v.addProperty("CustomerID", cu.get("ID").getAsInt());
		v.addProperty("GiftCode", giftCode);
		s.table("verifies").add(v);
		s.sendCode(cu.get("Mobile").getAsString());
		return v.get("ID").getAsInt();
	}

	static void checkVerify(CrmServer s, Call c, JsonObject cu, String verifyId, String code) {
		JsonObject v = s.find("verifies", "ID", verifyId);
		if (v == null || v.get("CustomerID") == null || v.get("CustomerID").getAsInt() != cu.get("ID").getAsInt() || !s.checkCode(cu.get("Mobile").getAsString(), code))
			throw c.fail(-1115, "验证码错误");
	}
}
