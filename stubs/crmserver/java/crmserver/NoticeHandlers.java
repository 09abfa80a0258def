// Part of the CRM server stand-in: the handlers for the notice jobs' service codes.
package crmserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class NoticeHandlers {
	static void register(CrmServer s) {
		// The user's notices, newest first, each with HasRead for this staff member.
		s.on("GetMyNoticeListJson", c -> {
			int staff = c.user().get("StaffID").getAsInt();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject notice : s.table("notices")) {
				JsonObject row = notice.deepCopy();
				row.addProperty("HasRead", hasRead(s, notice.get("ID").getAsInt(), staff));
				rows.add(row);
			}
			rows.sort((a, b) -> b.get("InsertTime").getAsString().compareTo(a.get("InsertTime").getAsString()));
			c.encryptedJson(CrmServer.toArray(rows));
		});
		// The notice marked as the home notice, or the JSON null when none is.
		s.on("GetAppHomeNoticeJson", c -> {
			c.user();
			JsonObject home = s.find("notices", "IsHomeNotice", true);
			c.encryptedJson(home == null ? JsonNull.INSTANCE : home);
		});
		s.on("SetHasReadJson", c -> {
			int staff = c.user().get("StaffID").getAsInt();
			int id = notice(s, c).get("ID").getAsInt();
			if (!hasRead(s, id, staff)) {
				JsonObject read = new JsonObject();
				read.addProperty("NoticeID", id);
				read.addProperty("StaffID", staff);
				s.table("noticeReads").add(read);
			}
		});
		s.on("GetNoticeShareURLJson", c -> {
			c.user();
			notice(s, c);
			c.encrypted(s.baseUrl() + s.find("configvalues", "Key", "NoticeSharePage").get("Value").getAsString());
		});
	}

	private static JsonObject notice(CrmServer s, Call c) {
		JsonObject notice = s.find("notices", "ID", c.integer("NoticeID"));
		if (notice == null)
			throw c.fail(-1, "公告不存在");
		return notice;
	}

	private static boolean hasRead(CrmServer s, int notice, int staff) {
		for (JsonObject read : s.where("noticeReads", "NoticeID", notice))
			if (read.get("StaffID").getAsInt() == staff)
				return true;
		return false;
	}
}
