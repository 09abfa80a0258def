// Part of the CRM server stand-in: look-ups that several groups of jobs send (customer by mobile,
// dictionaries, cities, verify codes).
package crmserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class SharedHandlers {
	static void register(CrmServer s) {
		// a mobile with no member answers the JSON null, which the callers read as "无会员信息"
		s.on("GetCustomerByMobileJson", c -> {
			c.user();
			JsonObject customer = s.find("customers", "Mobile", c.str("Mobile"));
			c.encryptedJson(customer == null ? JsonNull.INSTANCE : MemberHandlers.shown(customer));
		});
		s.on("GetDicByTableNameJson", c -> c.encryptedJson(CrmServer.toArray(s.where("dictionaries", "TableName", c.str("TableName")))));
		s.on("GetSubCitysBySuperJson", c -> c.encryptedJson(CrmServer.toArray(s.where("cities", "SuperID", c.integer("CityID")))));
		// Return is the level of the city (1 province, 2 city, 3 area); Result holds it and its supers
		s.on("GetSuperOfficialCityJson", c -> {
			JsonObject city = s.find("cities", "ID", c.integer("OfficialCity"));
			if (city == null)
				throw c.fail(-1, "城市不存在");
			JsonObject answer = new JsonObject();
			String[] names = {"Prov", "City", "Area"};
			int level = city.get("Level").getAsInt();
			for (JsonObject at = city; at != null && at.get("Level").getAsInt() >= 1; at = s.find("cities", "ID", at.get("SuperID").getAsInt()))
				answer.add(names[at.get("Level").getAsInt() - 1], at);
			c.returnCode(level, "成功");
			c.encryptedJson(answer);
		});
		// Return is the VerifyID that VerifyCodeJson sends back with the code
		s.on("SendVerifyCodeJson", c -> sendVerifyCode(s, c));
		// the code last sent to the mobile is read out by a voice call
		s.on("ExtCallVerifyCodeJson", c -> {
			if (s.lastCode(c.str("Mobile")) == null)
				throw c.fail(-1100, "请先获取短信验证码");
		});
		s.on("VerifyCodeJson", c -> {
			JsonObject verify = s.find("verifies", "ID", c.integer("VerifyID"));
			if (verify == null || !verify.get("Mobile").getAsString().equals(c.str("Mobile")) || !s.checkCode(c.str("Mobile"), c.str("Code")))
				throw c.fail(-1115, "验证码错误");
		});
	}

	static void sendVerifyCode(CrmServer s, Call c) {
		String mobile = c.str("Mobile");
		if (!mobile.matches("1\\d{10}"))
			throw c.fail(-1103, "手机号码格式错误");
		JsonObject verify = new JsonObject();
		verify.addProperty("ID", s.nextId("verifies"));
		verify.addProperty("Mobile", mobile);
		verify.addProperty("Classify", c.str("Classify"));
		s.table("verifies").add(verify);
		s.sendCode(mobile);
		c.returnCode(verify.get("ID").getAsInt(), "验证码已发送");
	}
}
