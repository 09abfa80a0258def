// Part of the CRM server stand-in: one request (the WSIRequestPack) and the answer (WSIResultPack)
// that its handler builds.
package crmserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {
	/** Thrown by fail() to end a handler; the answer is already set. */
	static final class Failed extends RuntimeException {
		Failed() {
			super(null, null, false, false);
		}
	}

	public final CrmServer server;
	public final JsonObject pack;
	public final String code;
	public final String device;
	public final String authKey;
	/** The request's Params, decrypted where the app encrypted them. */
	public final JsonObject params;
	/** The request's Params as text, decrypted (a bare value such as a searched name: params is then empty). */
	public final String rawParams;
	final Crypto.Keys keys;
	/** The Params could not be decrypted with this device's or session's keys. */
	final boolean keysFailed;
	final JsonObject result = new JsonObject();
	final Map<String, String> extras = new LinkedHashMap<String, String>();

	Call(CrmServer server, JsonObject pack) throws Exception {
		this.server = server;
		this.pack = pack;
		code = text(pack, "ServiceCode").replace("CRMIF.", "");
		device = text(pack, "DeviceCode");
		authKey = text(pack, "AuthKey");
		Crypto.Keys k = authKey.isEmpty() ? null : server.keysByAuth.get(authKey);
		keys = k != null ? k : server.keysByDevice.get(device);
		result.addProperty("Sequence", pack.has("Sequence") ? pack.get("Sequence").getAsInt() : 0);
		result.addProperty("Return", 0);
		result.addProperty("ReturnInfo", "成功");
		result.addProperty("Result", "");
		String p = text(pack, "Params").trim();
		if (!p.isEmpty() && !p.startsWith("{")) {
			try {
				p = Crypto.decrypt(keys, p);
			} catch (Exception e) {
				// no keys for this device or session, or other keys than the ones it encrypted with
				p = null;
			}
		}
		rawParams = p == null ? "" : p;
		keysFailed = p == null;
		params = rawParams.startsWith("{") ? JsonParser.parseString(rawParams).getAsJsonObject() : new JsonObject();
	}

	private static String text(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	/** A request parameter as text ("" when absent). */
	public String str(String name) {
		return text(params, name);
	}

	/** A request parameter as a number (0 when absent or empty). */
	public double num(String name) {
		String s = str(name).trim();
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	public int integer(String name) {
		return (int) num(name);
	}

	/** The signed-in user of this AuthKey; a missing or ended session answers -100. */
	public JsonObject user() {
		JsonObject user = authKey.isEmpty() ? null : server.sessions.get(authKey);
		if (user == null)
			throw fail(-100, "登录超时，请重新登录");
		return user;
	}

	/** Answers Return -code and ReturnInfo, and ends the handler. */
	public Failed fail(int returnCode, String info) {
		result.addProperty("Return", returnCode);
		result.addProperty("ReturnInfo", info);
		throw new Failed();
	}

	/** Result as plain text. */
	public void plain(String text) {
		result.addProperty("Result", text);
	}

	/** Result as plain JSON. */
	public void plainJson(Object value) {
		result.addProperty("Result", CrmServer.GSON.toJson(value));
	}

	/** Result as the AES-encrypted text, for callers that decrypt it. */
	public void encrypted(String text) throws Exception {
		if (keys == null)
			throw fail(-1002, "密钥失效，请重新申请");
		result.addProperty("Result", Crypto.encrypt(keys, text));
	}

	/** Result as AES-encrypted JSON. */
	public void encryptedJson(Object value) throws Exception {
		encrypted(value instanceof JsonElement ? value.toString() : CrmServer.GSON.toJson(value));
	}

	/** Sets Return to a non-negative code other than 0. */
	public void returnCode(int code, String info) {
		result.addProperty("Return", code);
		result.addProperty("ReturnInfo", info);
	}

	/** A further property of the SOAP reply (such as Counts). */
	public void extra(String name, Object value) {
		extras.put(name, String.valueOf(value));
	}

	/** One page of rows, by the request's PageSize and PageIndex (from 0); all rows without PageSize. */
	public List<JsonObject> page(List<JsonObject> rows) {
		int size = integer("PageSize");
		if (size <= 0)
			return rows;
		int from = Math.min(rows.size(), integer("PageIndex") * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}
}
