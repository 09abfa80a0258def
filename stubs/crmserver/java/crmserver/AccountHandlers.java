// Part of the CRM server stand-in: the handlers for the account jobs' service codes (register, reset
// and change password, feedback, help questions, config values).
package crmserver;

import com.google.gson.JsonObject;

final class AccountHandlers {
	static void register(CrmServer s) {
		// a staff member of the seed's "staffs" without a login account gets a code for name and mobile
		s.on("StaffRegister_SendVerifyCodeJson", c -> {
			JsonObject staff = s.find("staffs", "Mobile", c.str("Mobile"));
			if (staff == null || !staff.get("StaffName").getAsString().equals(c.str("StaffName")))
				throw c.fail(-1100, "没有与该姓名和手机号匹配的员工");
			if (s.find("users", "Mobile", c.str("Mobile")) != null)
				throw c.fail(-1100, "该手机号已注册");
			SharedHandlers.sendVerifyCode(s, c);
		});
		// a right code marks the staff as verified and proposes the mobile as the login name
		s.on("StaffRegister_CheckVerifyCodeJson", c -> {
			JsonObject staff = s.find("staffs", "Mobile", c.str("Mobile"));
			if (staff == null || !codeIsRight(s, c, "Code"))
				throw c.fail(-1115, "验证码错误");
			staff.addProperty("Verified", true);
			JsonObject answer = new JsonObject();
			answer.addProperty("LoginName", c.str("Mobile"));
			answer.addProperty("Email", staff.has("Email") ? staff.get("Email").getAsString() : "");
			c.encryptedJson(answer);
		});
		// Return 1: the name is free; 0: taken
		s.on("CheckUsernameJson", c -> c.returnCode(s.find("users", "UserName", c.str("LoginName")) == null ? 1 : 0, "成功"));
		s.on("StaffRegisterJson", c -> {
			JsonObject staff = s.find("staffs", "Mobile", c.str("Mobile"));
			if (staff == null || !staff.has("Verified"))
				throw c.fail(-1046, "创建用户登录账户失败");
			if (s.find("users", "UserName", c.str("LoginName")) != null)
				throw c.fail(-1045, "用户名重复");
			JsonObject user = staff.deepCopy();
			user.remove("Verified");
			user.addProperty("UserName", c.str("LoginName"));
			user.addProperty("Password", c.str("Password"));
			user.addProperty("Email", c.str("Email"));
			user.addProperty("AccountType", 3);
			user.addProperty("IsAnonymous", "N");
			s.table("users").add(user);
		});
		s.on("ResetPasswordJson", c -> {
			JsonObject user = s.find("users", "Mobile", c.str("mobile"));
			if (user == null)
				throw c.fail(-1020, "没有与该手机号码匹配的登录账户");
			if (c.str("newpwd").length() < 6)
				throw c.fail(-1021, "新密码长度不能小于6位");
			if (!codeIsRight(s, c, "VerifyCode"))
				throw c.fail(-1023, "短信验证码错误");
			user.addProperty("Password", c.str("newpwd"));
			JsonObject answer = new JsonObject();
			answer.addProperty("username", user.get("UserName").getAsString());
			c.encryptedJson(answer);
		});
		s.on("ChangePasswordJson", c -> {
			JsonObject user = c.user();
			if (!user.get("Password").getAsString().equals(c.str("OldPassword")))
				throw c.fail(-1005, "原密码错误");
			if (c.str("NewPassword").length() < 6)
				throw c.fail(-1021, "新密码长度不能小于6位");
			user.addProperty("Password", c.str("NewPassword"));
		});
		s.on("AdviceAddJson", c -> {
			JsonObject user = c.user();
			boolean known = false;
			for (JsonObject item : s.where("dictionaries", "TableName", "PM_AdviceClassify"))
				known |= item.get("ID").getAsInt() == c.integer("Classify");
			if (!known || c.str("AdviceContent").trim().isEmpty())
				throw c.fail(-1224, "意见类别或内容有误");
			JsonObject advice = new JsonObject();
			advice.addProperty("ID", s.nextId("advices"));
			advice.addProperty("StaffID", user.get("StaffID").getAsInt());
			advice.addProperty("Classify", c.integer("Classify"));
			advice.addProperty("AdviceContent", c.str("AdviceContent"));
			s.table("advices").add(advice);
		});
		s.on("KBQuestionJson", c -> {
			c.user();
			c.encryptedJson(CrmServer.toArray(s.table("kbquestions")));
		});
		s.on("GetConfigValueJson", c -> {
			c.user();
			JsonObject row = s.find("configvalues", "Key", c.str("key"));
			if (row == null)
				throw c.fail(-1, "无此配置项");
			c.encrypted(row.get("Value").getAsString());
		});
	}

	/** The request's VerifyID belongs to its mobile and the code is the one last sent there. */
	static boolean codeIsRight(CrmServer s, Call c, String codeParam) {
		String mobile = c.str("Mobile").isEmpty() ? c.str("mobile") : c.str("Mobile");
		JsonObject verify = s.find("verifies", "ID", c.integer("VerifyID"));
		return verify != null && verify.get("Mobile").getAsString().equals(mobile) && s.checkCode(mobile, c.str(codeParam));
	}
}
