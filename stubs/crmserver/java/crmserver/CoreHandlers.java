// Part of the CRM server stand-in: start, key exchange, sign-in, menus and session upkeep.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Registers with the server the handlers for start-up, key exchange, sign-in, menus and session
 * upkeep; each reads its request through Call and answers in plain or AES-encrypted form. The key
 * exchange stores the new key pair under the device code, and also under the AuthKey when the
 * request carries one. Sign-in then ties a fresh UUID AuthKey to the user and to those keys. Later
 * handlers call user(), which answers -100 when no such session exists.
 */
final class CoreHandlers {
	static void register(CrmServer s) {
		s.on("GetOffLineVersionJson", c -> c.plain(config(s, "OffLineVersion")));
		s.on("GetOffLineUpdateURLJson", c -> c.plain(s.baseUrl() + "/files/offline.zip"));
		s.on("GetAttachmentDownloadURLJson", c -> c.plain(s.baseUrl() + "/files/" + c.str("Guid")));
		s.on("ApplyAESEncryptKeyJson", c -> {
			if (c.str("Modulus").isEmpty() || c.str("Exponent").isEmpty())
				throw c.fail(-1002, "密钥申请失败");
			Crypto.Keys keys = new Crypto.Keys(s.randomText(16), s.randomText(16));
			s.keysByDevice.put(c.device, keys);
			// the app keeps one key pair: a new exchange also re-keys the session it still carries
			if (!c.authKey.isEmpty())
				s.keysByAuth.put(c.authKey, keys);
			JsonObject answer = new JsonObject();
			answer.addProperty("CryptAESKey", Crypto.rsaEncrypt(c.str("Modulus"), c.str("Exponent"), keys.key));
			answer.addProperty("CryptAESIV", Crypto.rsaEncrypt(c.str("Modulus"), c.str("Exponent"), keys.iv));
			c.plainJson(answer);
		});
		s.on("GetCRMAPKVersionJson", c -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("CRMAPK_Version", Integer.parseInt(config(s, "CRMAPKVersion")));
			c.plainJson(answer);
		});
		s.on("GetCRMAPKUpdateURLJson", c -> c.plain(s.baseUrl() + "/files/" + config(s, "CRMAPKFile")));
		s.on("GetWebSiteURLJson", c -> c.encrypted(s.baseUrl() + "/web/AppSwitch.aspx"));
		s.on("LoginEx", c -> {
			// staff sign in by login name or by mobile
			JsonObject user = s.find("users", "UserName", c.str("UserName"));
			if (user == null)
				user = s.find("users", "Mobile", c.str("UserName"));
			if (user == null || !user.get("Password").getAsString().equals(c.str("Password")))
				throw c.fail(-1001, "用户名或密码错误");
			String authKey = UUID.randomUUID().toString();
			s.sessions.put(authKey, user);
			s.keysByAuth.put(authKey, c.keys);
			c.encrypted(authKey);
		});
		s.on("LogoutEx", c -> {
			c.user();
			s.sessions.remove(c.authKey);
		});
		s.on("GetAppMenuListJson", c -> c.encryptedJson(CrmServer.toArray(s.table("menus"))));
		s.on("GetActivityModuleListJson", c -> {
			int menu = c.integer("Menu");
			List<JsonObject> modules = menu == 0 ? new ArrayList<JsonObject>(s.table("modules")) : s.where("modules", "Menu", menu);
			modules.sort((a, b) -> a.get("ID").getAsInt() - b.get("ID").getAsInt()); // by ID, whichever seed file holds them
			c.encryptedJson(CrmServer.toArray(modules));
		});
		s.on("CacheBrowserRemoveJson", c -> c.plain(config(s, "CacheBrowserRemove")));
		s.on("Login_GetCurrentUserJson", c -> {
			JsonObject user = c.user().deepCopy();
			user.remove("Password");
			c.encryptedJson(user);
		});
		s.on("Login_GetNewMsgJson", c -> {
			c.user();
			c.plain("0");
		});
		s.on("GetModuleMsgCountJson", c -> {
			JsonObject user = c.user();
			JsonArray counts = new JsonArray();
			for (JsonObject module : s.table("modules")) {
				if (!module.has("CountTable"))
					continue;
				int n = 0;
				for (JsonObject row : s.where(module.get("CountTable").getAsString(), module.get("CountField").getAsString(), module.get("CountValue").getAsString()))
					if (!row.has("StaffID") || row.get("StaffID").getAsInt() == user.get("StaffID").getAsInt())
						n++;
				JsonObject item = new JsonObject();
				item.addProperty("ID", module.get("ID").getAsInt());
				item.addProperty("Name", String.valueOf(n));
				counts.add(item);
			}
			c.encryptedJson(counts);
		});
		s.on("GetPromotorQRCodeJson", c -> c.encrypted(s.baseUrl() + "/web/PromotorQRCode.aspx?PromotorID=" + c.user().get("PromotorID").getAsInt()));
		s.on("GetMyCustomerListWithWillLostJson", c -> {
			JsonObject user = c.user();
			String begin = c.str("BeginDate"), end = c.str("EndDate");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject customer : s.where("customers", "StaffID", user.get("StaffID").getAsInt())) {
				String date = customer.has("PreNextBuyDate") ? customer.get("PreNextBuyDate").getAsString() : "";
				if (date.length() >= 10 && date.substring(0, 10).compareTo(begin) >= 0 && date.substring(0, 10).compareTo(end) <= 0)
					rows.add(customer);
			}
			// the screen shows Return as the total, MCApplication reads Counts
			c.returnCode(rows.size(), "成功");
			c.extra("Counts", rows.size());
			c.encryptedJson(CrmServer.toArray(c.page(rows)));
		});
	}

	static String config(CrmServer s, String name) {
		return s.table("config").get(0).get(name).getAsString();
	}
}
