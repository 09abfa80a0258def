// Stand-in for the app's CRM SOAP server (it can't be had here): a small in-process server on a
// free loopback port that speaks the app's protocol (SOAP 1.1 operation Call, one RequestPack
// parameter holding the JSON of WSIRequestPack) and keeps its data, seeded from data/*.json, in
// memory. The app reaches it through the JVM's proxy settings (useAsProxy).
package crmserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrmServer {
	public static final String NAMESPACE = "http://mmp.example/DataInterface/";
	static final Gson GSON = new Gson();
	private static final Pattern REQUEST_PACK = Pattern.compile("<RequestPack>(.*)</RequestPack>", Pattern.DOTALL);

	/** One handler for each ServiceCode that the app sends. */
	public interface Handler {
		void handle(Call call) throws Exception;
	}

	private final HttpServer http;
	private final File dataDir;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<String, List<JsonObject>>();
	final Map<String, Crypto.Keys> keysByDevice = new ConcurrentHashMap<String, Crypto.Keys>();
	final Map<String, Crypto.Keys> keysByAuth = new ConcurrentHashMap<String, Crypto.Keys>();
	final Map<String, JsonObject> sessions = new ConcurrentHashMap<String, JsonObject>();
	final Map<String, String> verifyCodes = new ConcurrentHashMap<String, String>();
	final List<String> served = java.util.Collections.synchronizedList(new ArrayList<String>());
	private final SecureRandom random = new SecureRandom();

	public CrmServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		reset();
		CoreHandlers.register(this);
		SharedHandlers.register(this);
		AccountHandlers.register(this);
		MemberHandlers.register(this);
		PointsHandlers.register(this);
		VisitHandlers.register(this);
		SalesHandlers.register(this);
		NoticeHandlers.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "crmserver");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Starts a server on the project's seed data (stubs/crmserver/data). */
	public static CrmServer start() throws IOException {
		return new CrmServer(new File("stubs/crmserver/data"));
	}

	/** Points the JVM's HTTP proxy at this server, so the app's .example addresses reach it. */
	public CrmServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** Back to a fresh copy of the seed data: sessions and codes are dropped too. */
	public synchronized void reset() throws IOException {
		tables.clear();
		sessions.clear();
		keysByAuth.clear();
		keysByDevice.clear();
		verifyCodes.clear();
		served.clear();
		File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
		Arrays.sort(files);
		for (File f : files) {
			JsonObject seed;
			try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
				seed = JsonParser.parseReader(r).getAsJsonObject();
			}
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				List<JsonObject> rows = table(e.getKey());
				for (JsonElement row : e.getValue().getAsJsonArray())
					rows.add(withDates(row.getAsJsonObject()));
			}
		}
	}

	/** A seed value "TODAY", "TODAY+3" or "TODAY-7" becomes that date (yyyy-MM-dd). */
	private static JsonObject withDates(JsonObject row) {
		for (Map.Entry<String, JsonElement> e : row.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().matches("TODAY([+-]\\d+)?")) {
				String days = v.getAsString().substring(5).replace("+", "");
				e.setValue(new com.google.gson.JsonPrimitive(java.time.LocalDate.now().plusDays(days.isEmpty() ? 0 : Integer.parseInt(days)).toString()));
			}
		}
		return row;
	}

	public void on(String serviceCode, Handler handler) {
		handlers.put(serviceCode, handler);
	}

	/** The rows of a table; an unknown table is created empty. */
	public List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<JsonObject>()));
	}

	/** The first row whose field equals the value (compared as text), or null. */
	public JsonObject find(String table, String field, Object value) {
		for (JsonObject row : table(table))
			if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value)))
				return row;
		return null;
	}

	/** The rows whose field equals the value (compared as text). */
	public List<JsonObject> where(String table, String field, Object value) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject row : table(table))
			if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value)))
				result.add(row);
		return result;
	}

	/** One more than the largest ID of the table. */
	public int nextId(String table) {
		int max = 0;
		for (JsonObject row : table(table))
			if (row.has("ID"))
				max = Math.max(max, row.get("ID").getAsInt());
		return max + 1;
	}

	/** The service codes answered so far, in order. */
	public List<String> served() {
		return new ArrayList<String>(served);
	}

	/** Makes and keeps a six-digit code for a mobile, as an SMS would carry it. */
	public String sendCode(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		verifyCodes.put(mobile, code);
		return code;
	}

	/** True once for the code last sent to the mobile. */
	public boolean checkCode(String mobile, String code) {
		return code != null && verifyCodes.remove(mobile, code);
	}

	/** The code last sent to a mobile, as the phone would receive it. */
	public String lastCode(String mobile) {
		return verifyCodes.get(mobile);
	}

	/** Ends every session of the user, as a server-side timeout does. */
	public void expireSessions() {
		sessions.clear();
	}

	String randomText(int length) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()))
				soap(ex);
			else if (path.startsWith("/files/"))
				file(ex, path.substring("/files/".length()));
			else if (path.equals("/web/PromotorQRCode.aspx"))
				send(ex, 200, "image/png", qrCode(find("configvalues", "Key", "MyScanCodeURL").get("Value").getAsString() + "?" + ex.getRequestURI().getRawQuery()));
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void soap(HttpExchange ex) throws Exception {
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		Matcher m = REQUEST_PACK.matcher(body);
		if (!m.find()) {
			fault(ex, "soap:Client", "RequestPack missing");
			return;
		}
		JsonObject pack = JsonParser.parseString(unescape(m.group(1))).getAsJsonObject();
		Call call = new Call(this, pack);
		Handler handler = handlers.get(call.code);
		try {
			if (handler == null)
				call.fail(-9, "服务不存在：" + call.code);
			if (call.keysFailed)
				call.fail(-1002, "密钥失效，请重新申请");
			handler.handle(call);
		} catch (Call.Failed failed) {
			// the call's Return and ReturnInfo are already set
		}
		served.add(call.code);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		sb.append("<CallResponse xmlns=\"").append(NAMESPACE).append("\">");
		sb.append("<CallResult>").append(escape(GSON.toJson(call.result))).append("</CallResult>");
		for (Map.Entry<String, String> e : call.extras.entrySet())
			sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
		sb.append("</CallResponse></soap:Body></soap:Envelope>");
		send(ex, 200, "text/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void fault(HttpExchange ex, String code, String text) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>"
				+ code + "</faultcode><faultstring>" + escape(text) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Files it hands out: the offline package zipped from data/offline, and any file of data/files. */
	private void file(HttpExchange ex, String name) throws IOException {
		name = URLDecoder.decode(name, "UTF-8");
		if (name.equals("offline.zip")) {
			send(ex, 200, "application/zip", zip(new File(dataDir, "offline")));
			return;
		}
		File f = new File(new File(dataDir, "files"), name);
		if (name.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try (InputStream in = new FileInputStream(f)) {
			send(ex, 200, "application/octet-stream", readAll(in));
		}
	}

	/** The promoter's QR code image, as the web site draws it. */
	private static byte[] qrCode(String text) throws Exception {
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				image.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", bos);
		return bos.toByteArray();
	}

	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos)) {
			addToZip(zos, folder, folder.getName() + "/");
		}
		return bos.toByteArray();
	}

	private static void addToZip(ZipOutputStream zos, File dir, String prefix) throws IOException {
		File[] children = dir.listFiles();
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				addToZip(zos, child, prefix + child.getName() + "/");
				continue;
			}
			zos.putNextEntry(new ZipEntry(prefix + child.getName()));
			try (InputStream in = new FileInputStream(child)) {
				zos.write(readAll(in));
			}
			zos.closeEntry();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	static JsonArray toArray(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		for (JsonObject row : rows)
			array.add(row);
		return array;
	}
}
