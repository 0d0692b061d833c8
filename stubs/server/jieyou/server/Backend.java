// 悦途（Jieyou）后端的本地替代品：真正的后端无法获得，这里用 JDK 的 HttpServer 和 Gson 在内存里实现它，数据启动时从同目录的 seed.json 载入。
package jieyou.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 悦途后端的本地替代品：app 调用的全部 v1 接口，加上 personRegister、resetPassword、updatePassword、setAccount、feedback。
 * 数据（人员、经纪人、岗位、实习、动态、话题……）都在内存里，每个回答都由这些数据算出。
 * 回答：HTTP 200，JSON 对象，"result" "0" 成功 / "1" 失败（附 errorContent）/ "2" 只用于 traineeSignUp（资料不全）。
 */
public class Backend {
	/**
	 * Prefix that every route lives under. handle removes it and dispatches on what follows
	 * ("v1/", "upload/" or a page path). url() plus P builds every link placed in answers.
	 */
	static final String P = "/baseDataWebServiceForPerson/";
	/**
	 * Both values are milliseconds. MIN is one minute, so SMS_TTL is 300,000 ms: the five minutes
	 * a code from doSMSValidate stays valid. row also uses MIN to turn a seed "ago" in minutes
	 * into a timestamp.
	 */
	static final long MIN = 60_000, SMS_TTL = 5 * MIN;
	/**
	 * Kilometres used by personNearwork, and by queryDynamic when the caller sends a location;
	 * rows farther away than this are dropped.
	 */
	static final double RADIUS_KM = 50;
	/**
	 * Page size for the endpoints paged by "page" (experts by job, dynamics, topic discussions).
	 * For example, page 2 skips 10 rows and returns up to the next 10.
	 */
	static final int PAGE = 10;
	/** 与 app 的 RSAEncrypt 公钥配对的私钥（PKCS#8） */
	static final String RSA_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgLHOfKPZDJ7SCnZfo6TuEFAjiLvg55jvkjaeD9zexnT3P+SGrvrFagw+zewshYQNm9zr4JN4+rRQ8IZiiR5FN29pO9YbTyLi3uRL+u/r5GxWFgKd78UhN2ZVhxklLyrz6kHeIbM7iqKC1BaKWWvydffHLi0W3pV2sTTFBJKY8VYeEbE8pzTWfIIGAGLhIXbQJnWAcMgApUJKtiqmWZAj3GUxUFrHdEZIb0ynxoFQkmVrGZ5SwBXfdTocS7GRDj0XcNE8aOYtunT1BhGrn5a3SU6zU+b8v/L4Z6LHjPjuqTWuq+geUbgxg8UaD9IWfGOLQCTkxreJqDHcyB7ruH7AUVBfo4QvHE+1WXS61nJLTYHAMiQw1qpP2CJ1HgBuXtsz5ZJFkvrHYtyRwST5QHWJkS2ff/bxXk7Hznnl92BIJqVvvn4nCklmboluMR0cjgyG7gABXIlZcaFvPLoY5I+ckvOc2DVo0kcDIi66L0yTTz0qKBe2tRdO5qFYSJDXuIMAw6guer5+XpSzqrYVtpl0kOe7QVrTgDlkX8kpepudE2oc1VrhIYwL7BF/iyiuVTrAdiltxQU6AGBojbugZ/fjNdabhS06nvwGveljzOx4SfVp7VPFlxeBuDn1akT2dybb3VAa6V5+8DlmUvkVaCmzKMT/SOp0fpR98tH2yusX4vmI6srKEnszpAmaO8z6LZ+5TT0F9PkfPURGvPCpBIXYLA2wmW/g8dnmIR0QBYd3M16n6ozLbxsVL3wNhv+g3ABQ4jhO5Dfc4bHIjd113aX401RTW5/gXWcPPUNuJ==";
	/** personInfo 里原样输出的人员字段 */
	static final String[] PERSON = {"personId", "personName", "personStatus", "contactNo", "userType", "kbn", "personNickname",
			"politicalAffiliation", "nation", "identityNo", "fromProvince", "fromCity", "education", "portraitImgSeq", "graduatedSchool",
			"major", "signature", "personalSpecialty", "personalDuties", "personalAwards", "personalProfile", "personalInternships",
			"partyIdentity", "partyType", "personalComputerLanguagAbility", "sex", "workYear", "expectWorkType", "expectWorkType2",
			"expectSalaryFrom", "expectSalaryTo"};
	/** updateTraineeInfo 能改的字段（kbn 2..5、7..19 各对应其一；kbn 9 也带学生证图片） */
	static final String[] TRAINEE = {"userType", "personName", "contactNo", "identityNo", "graduatedSchool", "education",
			"personalComputerLanguagAbility", "personalDuties", "personalAwards", "personalInternships", "personalProfile",
			"personNickname", "nation", "politicalAffiliation", "personalSpecialty", "signature", "major"};
	/**
	 * JOB, PRACTICE and FACTORY list the columns pick copies as they stand into job, practice and
	 * factory answers. A column a row lacks comes out as "".
	 */
	static final String[] JOB = {"jobId", "jobIndex", "factoryId", "salaryBegin", "salaryEnd", "sex", "ageMin", "ageMax", "workYear",
			"education", "recruitment", "jobMark", "publishDate", "workPlaceId", "postInfo", "welfare", "interviewRequire", "otherRequire"};
	static final String[] PRACTICE = {"jobId", "jobName", "postType", "educationRequire", "departmentsRequire", "recruitmentNum",
			"maxSignupNum", "signupDateBegin", "signupDateEnd", "practiceTimeBegin", "practiceTimeEnd", "practiceWelfare", "jobMark",
			"publishTime", "postInfo"};
	static final String[] FACTORY = {"factoryId", "factoryName", "factoryNameShort", "factoryType", "address", "latitude", "longitude",
			"parentDepartment", "subDepartment", "factoryIntroduce"};

	/** 业务失败：变成 result "1" 和 errorContent */
	static class Fail extends RuntimeException {
		/**
		 * The two false arguments turn off suppressed exceptions and the stack trace, so throwing
		 * it for ordinary validation failures costs little. api turns its message into
		 * errorContent.
		 */
		Fail(String m) { super(m, null, false, false); }
	}

	/**
	 * In-memory tables by name, each a list of rows. Seed rows hold string values only (see row).
	 * Deletion is soft, via delFlg "1". Access is guarded by the instance lock, because api, page
	 * and table are synchronized.
	 */
	private final Map<String, List<JsonObject>> db = new HashMap<>();
	/**
	 * Image bytes by file name, served at upload/<name>. load fills it with generated PNGs and
	 * save adds uploads. It is a concurrent map because handle reads it outside the instance lock.
	 */
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/**
	 * Pending codes keyed "mobile|useKbn", each holding {code, expiry in epoch millis}. A new
	 * request for the same number and kind replaces the earlier code.
	 */
	private final Map<String, String[]> sms = new HashMap<>();
	/**
	 * Last code sent to each number, read only by smsCode. Entries are overwritten but never
	 * removed, so the value may be a code that was already used or has expired.
	 */
	private final Map<String, String> lastSms = new ConcurrentHashMap<>();
	private final Random rnd = new SecureRandom();
	/**
	 * Four daemon threads serve requests and do not keep the JVM alive. api and page still run one
	 * at a time, because both take the instance lock.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "jieyou-server");
		t.setDaemon(true);
		return t;
	});
	private final PrivateKey key;
	private final HttpServer http;
	/**
	 * The seed's "config" object. The code reads versionNo, versionSize, clause, introduction and
	 * "areas" (workPlaceId to name) from it.
	 */
	private JsonObject conf;
	/**
	 * Counter that makes uploaded file names distinct. It is only incremented in save, which runs
	 * under the lock through api.
	 */
	private int uploads;

	public static Backend start(int port) {
		try {
			// Every startup failure, such as a bad key, a missing seed.json or a port in use, is
			// rethrown as IllegalStateException.
			return new Backend(port);
		} catch (Exception e) {
			throw new IllegalStateException("悦途本地后端启动失败", e);
		}
	}

	private Backend(int port) throws Exception {
		// Headless mode is set before load, because load draws PNGs with AWT. The key and data are
		// ready before the server accepts any request.
		System.setProperty("java.awt.headless", "true");
		key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_KEY)));
		load();
		// Binds to loopback only. Port 0 picks a free port, which url() then reports.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		// Stops without waiting for exchanges in progress, then interrupts the worker threads.
		http.stop(0);
		pool.shutdownNow();
	}

	/** 最近一次发给这个号码的短信验证码（没有短信网关：验证码只记日志） */
	public String smsCode(String mobileNo) {
		return lastSms.get(mobileNo);
	}

	/** 供测试查看或准备内存数据：表名同 seed.json（person、job、order、signup、dynamic、dcomment、discuss、tcomment、message、feedback…），值都是字符串；改动时请 synchronized (backend)。 */
	public synchronized List<JsonObject> table(String name) {
		return t(name);
	}

	public static void main(String[] a) {
		// The port is the first argument, or 8090 when there is none; an argument that is not a
		// number throws NumberFormatException.
		Backend b = start(a.length > 0 ? Integer.parseInt(a[0]) : 8090);
		log("已启动：" + b.url() + P + "v1/<接口名>");
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI u = ex.getRequestURI();   // 绝对形式的请求目标（代理方式）也只取路径
			// rest is the path after P, or "" when the prefix is absent, which then reaches page
			// and gets 404. For example, "/baseDataWebServiceForPerson/v1/personLogin" gives rest
			// "v1/personLogin" and the api name "personLogin".
			String path = u.getPath() == null ? "" : u.getPath(), rest = path.startsWith(P) ? path.substring(P.length()) : "";
			byte[] in = ex.getRequestBody().readAllBytes();
			Map<String, String> q = query(u.getRawQuery());
			if (rest.startsWith("v1/")) {
				// Every v1 call answers HTTP 200, even an unknown name or a body that is not JSON;
				// the outcome is carried in "result".
				send(ex, 200, "application/json;charset=UTF-8", api(rest.substring(3), request(in, q)).toString().getBytes(UTF_8));
			} else if (rest.startsWith("upload/") && files.containsKey(rest.substring(7))) {
				send(ex, 200, rest.endsWith(".png") ? "image/png" : "image/jpeg", files.get(rest.substring(7)));
			} else {
				String html = page(rest, q);
				send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8",
						(html == null ? html("页面不存在", "<p>没有这个页面。</p>") : html).getBytes(UTF_8));
			}
		} catch (Exception e) {
			// Only exceptions outside api land here, since api catches its own runtime errors.
			// Examples are a bad %-escape in the query or a failed write.
			log("处理请求出错：" + e);
			send(ex, 500, "text/plain;charset=UTF-8", "服务器内部错误".getBytes(UTF_8));
		} finally {
			// Runs on every path, ending the response and releasing the connection.
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		// Headers must be set before sendResponseHeaders. The length passed becomes
		// Content-Length; in this JDK server a length of 0 means chunked output instead.
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
	}

	private static Map<String, String> query(String raw) {
		// Splits on "&" and then on the first "=", decoding both sides as UTF-8. Pairs with no "="
		// or an empty name are dropped, and a repeated name keeps its last value. For example,
		// "a=1&b&=2&a=3" gives {a=3}.
		Map<String, String> m = new LinkedHashMap<>();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	/** 请求体（空体、GET 都当作 {}），查询参数补在里面；不是 JSON 时返回 null */
	private static JsonObject request(byte[] in, Map<String, String> q) {
		// A body that is valid JSON but not an object (such as [1]) becomes {} instead of null.
		// Query parameters only fill names the body lacks, so with body {"page":2} and ?page=3 the
		// page stays 2.
		String s = new String(in, UTF_8).trim();
		JsonObject o = new JsonObject();
		try {
			JsonElement e = s.isEmpty() ? null : JsonParser.parseString(s);
			if (e != null && e.isJsonObject()) o = e.getAsJsonObject();
		} catch (JsonParseException e) {
			return null;
		}
		for (Map.Entry<String, String> e : q.entrySet()) if (!o.has(e.getKey())) o.addProperty(e.getKey(), e.getValue());
		return o;
	}

	/**
	 * Synchronized because every handler reads and changes db, sms and uploads with no lock of its
	 * own. The switch maps each name to its handler; an unknown name throws Fail.
	 */
	private synchronized JsonObject api(String name, JsonObject q) {
		JsonObject r;
		try {
			if (q == null) throw new Fail("请求内容不是有效的 JSON");
			r = switch (name) {
				case "personLogin" -> personLogin(q);
				case "thirdPartyLogin" -> thirdPartyLogin(q);
				case "personRegister" -> personRegister(q);
				case "resetPassword" -> resetPassword(q);
				case "updatePassword" -> updatePassword(q);
				case "setAccount" -> setAccount(q);
				case "queryPersonInfo" -> queryPersonInfo(q);
				case "updatePersonInfo" -> updatePersonInfo(q);
				case "updateTraineeInfo" -> updateTraineeInfo(q);
				case "updatePersonIdentity" -> updatePersonIdentity(q);
				case "updateHeadPicture" -> updateHeadPicture(q);
				case "doSMSValidate" -> doSMSValidate(q);
				case "checkSMSValidate" -> checkSMSValidate(q);
				case "feedback" -> feedback(q);
				case "queryQuarter" -> queryQuarter();
				// The version link points at this server's own introduction page, served by page.
				case "queryVersionInfo" -> res("versionNo", g(conf, "versionNo"), "versionSize", g(conf, "versionSize"),
						"versionUrl", url() + P + "html/introduction.html");
				case "getClause" -> res("clause", g(conf, "clause"));
				case "getBanner" -> banners(q, "banner");
				case "getDistinguishBanner" -> banners(q, "distinguish");
				case "queryJobList" -> queryJobList(q);
				case "queryOrderInfo" -> res("jobDetailInfo", jobJson(need("job", "jobId", id(q, "jobId"), "岗位不存在或已下架")));
				case "personNearwork" -> personNearwork(q);
				case "queryExpertListByJob" -> queryExpertListByJob(q);
				case "takeService" -> takeService(q);
				// NaN coordinates make expertJson leave the distance empty.
				case "queryExpertInfoBySeq" -> res("expertInfo", expertJson(expert(q), Double.NaN, Double.NaN));
				case "takeloadPicture" -> takeloadPicture(q);
				case "queryTakedOrder" -> queryTakedOrder(q);
				case "queryPracticeJobInfo" -> queryPracticeJobInfo(q);
				case "queryPracticeJobDetail" -> res("practiceJobInfo", practiceJson(need("practice", "jobId", id(q, "jobId"), "职位不存在或已下架")));
				case "traineeSignUp" -> traineeSignUp(q);
				case "queryDynamic" -> queryDynamic(q);
				case "queryDynamicComment" -> res("dynamicCommentList",
						comments("dcomment", "dynamicId", g(need("dynamic", "dynamicId", id(q, "dynamicId"), "动态不存在或已删除"), "dynamicId")));
				case "publishDynamicComment" -> publishComment("dcomment", "dynamicId", "dynamic", q);
				case "deleteDynamicComment" -> deleteComment("dcomment", "dynamicId", q);
				case "praise" -> praise("dpraise", "dynamicId", "dynamic", q);
				case "queryTopics" -> queryTopics(q);
				case "queryTopicsDiscuss" -> queryTopicsDiscuss(q);
				case "publishTopicsDiscuss" -> publishTopicsDiscuss(q);
				case "deleteTopicsDiscuss" -> deleteTopicsDiscuss(q);
				case "queryTopicsDiscussComment" -> res("topicsDiscussCommentList",
						comments("tcomment", "topicDiscussId", g(need("discuss", "topicDiscussId", id(q, "topicDiscussId"), "话题讨论不存在或已删除"), "topicDiscussId")));
				case "publishTopicsDiscussComment" -> publishComment("tcomment", "topicDiscussId", "discuss", q);
				case "deleteTopicsDiscussComment" -> deleteComment("tcomment", "topicDiscussId", q);
				case "topicsDiscussPraise" -> praise("tpraise", "topicDiscussId", "discuss", q);
				case "pushToSingle" -> pushToSingle(q);
				default -> throw new Fail("没有这个接口：" + name);
			};
		} catch (RuntimeException e) {
			// A Fail keeps its message. Any other RuntimeException is printed and reported only as
			// a generic internal error. Both cases answer result "1", with the same text in
			// errorContent and message.
			String msg = e instanceof Fail ? e.getMessage() : "服务器内部错误";
			if (!(e instanceof Fail)) e.printStackTrace();
			log(name + " 失败：" + msg);
			return res("result", "1", "errorContent", msg, "message", msg);
		}
		// A handler may set its own result (traineeSignUp answers "2"); every other success gets
		// "0".
		if (!r.has("result")) r.addProperty("result", "0");
		return r;
	}

	// ---------------------------------------------------------------- 账号与个人资料

	private JsonObject personLogin(JsonObject q) {
		// The personId is trimmed before lookup. A password that fails to decrypt becomes null, so
		// it gives the same "account or password" message as a wrong one.
		JsonObject p = get("person", "personId", g(q, "personId").trim());
		String pw;
		try {
			pw = hash(decrypt(g(q, "password")));
		} catch (Fail f) {
			pw = null;
		}
		// A row without pwHash, such as a third-party account that never set a password, can never
		// log in by password.
		if (p == null || g(p, "pwHash").isEmpty() || !g(p, "pwHash").equals(pw)) throw new Fail("账号或密码错误");
		return res("personInfo", personInfo(p), "personHeadPic", img(g(p, "personHeadPic")));
	}

	private JsonObject thirdPartyLogin(JsonObject q) {
		String type = g(q, "partyType"), ident = g(q, "partyIdentity");
		if (ident.isEmpty() || !type.matches("[012]")) throw new Fail("第三方登录信息不完整");
		JsonObject p = live("person").filter(o -> g(o, "partyType").equals(type) && g(o, "partyIdentity").equals(ident)).findFirst().orElse(null);
		if (p == null) {   // 第一次用这个第三方账号登录：建一个还没选版本（userType ""）的用户
			String seq = nextId("person", "personSeq");
			// The personId is built from the type index: partyType "1" with new seq 7 gives
			// "qq_7". The check above limits type to 0–2, so parseInt and the array index cannot
			// fail.
			p = insert("person", "personSeq", seq, "personId", new String[]{"wx", "qq", "wb"}[Integer.parseInt(type)] + "_" + seq,
					"partyType", type, "partyIdentity", ident, "personNickname", g(q, "personNickName"), "personHeadPic", g(q, "iconUrl"), "userType", "");
		}
		return res("personInfo", personInfo(p), "imgUrl", img(g(p, "personHeadPic")));
	}

	private JsonObject personRegister(JsonObject q) {
		// The account name is checked before the password, so its error is reported first. The new
		// person has userType "" and no contact number.
		String id = newAccount(q, null);
		String pw = newPassword(q, "password");
		JsonObject p = insert("person", "personSeq", nextId("person", "personSeq"), "personId", id, "pwHash", pw, "userType", "");
		return res("personInfo", personInfo(p), "personHeadPic", "");
	}

	private JsonObject resetPassword(JsonObject q) {
		String m = g(q, "mobileNo").trim();
		JsonObject p = need("person", "contactNo", m, "该手机号没有绑定任何账号");
		// The password is validated before checkCode, so a bad password does not use up the code.
		// checkCode then removes the useKbn "3" code that checkSMSValidate left in place.
		String pw = newPassword(q, "password");
		checkCode(m, "3", g(q, "identifyingCode"), true);
		p.addProperty("pwHash", pw);
		return res("personId", g(p, "personId"));
	}

	private JsonObject updatePassword(JsonObject q) {
		JsonObject p = person(q);
		String old;
		try {
			// Checked the same way as personLogin: an old password that cannot be decrypted counts
			// as wrong.
			old = hash(decrypt(g(q, "oldPassword")));
		} catch (Fail f) {
			old = null;
		}
		if (g(p, "pwHash").isEmpty() || !g(p, "pwHash").equals(old)) throw new Fail("原密码错误");
		p.addProperty("pwHash", newPassword(q, "password"));
		return res();
	}

	private JsonObject setAccount(JsonObject q) {
		JsonObject p = person(q);
		// Only for persons with no password yet, such as third-party users. newAccount gets self,
		// so keeping the current personId is allowed.
		if (!g(p, "pwHash").isEmpty()) throw new Fail("该用户已经设置过账号");
		String id = newAccount(q, p), pw = newPassword(q, "password");
		p.addProperty("personId", id);
		p.addProperty("pwHash", pw);
		return res("personInfo", personInfo(p));
	}

	private String newAccount(JsonObject q, JsonObject self) {
		String id = g(q, "personId").trim();
		// "ab_12" passes, while "ab" (too short) and "a-b-c" fail. An id held by another live row
		// fails; the same row passes.
		if (!id.matches("[0-9a-zA-Z_]{4,20}")) throw new Fail("账号须为4-20位字母、数字或下划线");
		JsonObject o = get("person", "personId", id);
		if (o != null && o != self) throw new Fail("账号已存在");
		return id;
	}

	private String newPassword(JsonObject q, String k) {
		// A value that cannot be decrypted fails with the decryption message before the format
		// check. Only the hash is returned.
		String pw = decrypt(g(q, k));
		if (!pw.matches("[0-9a-zA-Z]{6,20}")) throw new Fail("密码须为6-20位字母或数字");
		return hash(pw);
	}

	private String decrypt(String b64) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			// Whitespace is removed before Base64 decoding, because Android's Base64.DEFAULT wraps
			// lines. Bad Base64 or a cipher error becomes Fail.
			return new String(c.doFinal(Base64.getDecoder().decode(b64.replaceAll("\\s", ""))), UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new Fail("密码无法解密");
		}
	}

	static String hash(String s) {
		try {
			// SHA-256 of "jieyou:" plus the text, as 64 lowercase hex digits. row hashes seed
			// passwords the same way, so seeded and registered accounts compare alike.
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(("jieyou:" + s).getBytes(UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private JsonObject personInfo(JsonObject p) {
		JsonObject o = pick(p, new JsonObject(), PERSON);
		// personSeq is sent as a number; a missing or non-numeric value gives 0.
		o.addProperty("personSeq", num(g(p, "personSeq"), 0));
		o.addProperty("password", g(p, "pwHash").isEmpty() ? "" : "1");   // 只说有没有密码，从不给出密码
		o.addProperty("personHeadPic", img(g(p, "personHeadPic")));
		o.addProperty("studentIdCardImg", img(g(p, "studentIdCardImg")));
		return o;
	}

	private JsonObject queryPersonInfo(JsonObject q) {
		JsonObject p = person(q);
		return res("personInfo", personInfo(p), "studentIdCardImgUrl", img(g(p, "studentIdCardImg")), "personHeadPic", img(g(p, "personHeadPic")));
	}

	private JsonObject updatePersonInfo(JsonObject q) {
		JsonObject p = person(q);
		// useKbn picks which columns change. Each column is set to the trimmed request value, so a
		// column the request omits is cleared to "".
		String[] keys = switch (g(q, "useKbn")) {
			case "1" -> new String[]{"personName"};
			case "2" -> new String[]{"identityNo"};
			case "3" -> new String[]{"sex"};
			case "4" -> new String[]{"education"};
			case "5" -> new String[]{"workYear"};   // 不带 workYear = 清空
			case "6" -> new String[]{"expectWorkType", "expectWorkType2"};
			case "7" -> new String[]{"expectSalaryFrom", "expectSalaryTo"};
			default -> throw new Fail("不支持的修改类型");
		};
		// For kind 6 the sub-quarter must exist and belong to the given parent. For example,
		// expectWorkType 3 with expectWorkType2 31 passes only if quarter 31 has parentId "3".
		// id() normalises numbers, so 3.0 matches "3".
		if (keys[0].equals("expectWorkType")) {
			JsonObject sub = get("quarter", "quarterId", id(q, "expectWorkType2"));
			if (sub == null || !g(sub, "parentId").equals(id(q, "expectWorkType"))) throw new Fail("期望岗位不存在");
		}
		for (String k : keys) p.addProperty(k, g(q, k).trim());
		return res();
	}

	private JsonObject updateTraineeInfo(JsonObject q) {
		JsonObject p = person(q);
		boolean any = false;
		for (String k : TRAINEE) {
			// Only names present in the request change, so a name sent empty clears its column.
			if (!q.has(k)) continue;
			String v = g(q, k).trim();
			if (k.equals("userType") && !v.matches("[01]")) throw new Fail("请选择大学生版或蓝领版");
			// A number already bound to another live person is refused; rebinding one's own number
			// passes.
			if (k.equals("contactNo") && !v.isEmpty() && get("person", "contactNo", v) != null && get("person", "contactNo", v) != p)
				throw new Fail("该手机号已被其他账号绑定");
			p.addProperty(k, v);
			any = true;
		}
		if (!g(q, "studentIdCardImg").isBlank()) {
			// The card is stored as "card<personSeq>_<n>.jpg" or ".png". An image alone counts as
			// a change; with neither fields nor image the call fails.
			p.addProperty("studentIdCardImg", save(g(q, "studentIdCardImg"), "card" + g(p, "personSeq")));
			any = true;
		}
		if (!any) throw new Fail("没有要修改的资料");
		return res("studentIdCardImgUrl", img(g(p, "studentIdCardImg")));
	}

	private JsonObject updatePersonIdentity(JsonObject q) {
		JsonObject p = person(q);
		String name = g(q, "personName").trim(), no = g(q, "identityNo").trim();
		if (name.isEmpty() || no.isEmpty()) throw new Fail("请填写姓名和身份证号");
		p.addProperty("personName", name);
		p.addProperty("identityNo", no);
		return res();
	}

	private JsonObject updateHeadPicture(JsonObject q) {
		JsonObject p = person(q);
		// save throws before the row changes, so invalid data leaves the old picture in place.
		String f = save(g(q, "imgIOS"), "head" + g(p, "personSeq"));
		p.addProperty("personHeadPic", f);
		return res("imgUrl", img(f));
	}

	private JsonObject feedback(JsonObject q) {
		JsonObject p = person(q);
		String text = g(q, "content").trim();
		if (text.isEmpty()) throw new Fail("请填写反馈内容");
		String id = nextId("feedback", "id");
		insert("feedback", "id", id, "personSeq", g(p, "personSeq"), "content", text);
		return res("id", id);
	}

	// ---------------------------------------------------------------- 短信验证码（useKbn 3 找回密码、4 绑定新号码、5 验证当前号码）

	private JsonObject doSMSValidate(JsonObject q) {
		String m = g(q, "mobileNo").trim(), kbn = g(q, "useKbn"), me = id(q, "personSeq");
		// Accepts 11 digits starting with 1, after trimming.
		if (!m.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
		JsonObject owner = get("person", "contactNo", m);
		switch (kbn) {
			case "3" -> { if (owner == null) throw new Fail("该手机号没有绑定任何账号"); }
			case "4" -> { if (owner != null && !g(owner, "personSeq").equals(me)) throw new Fail("该手机号已被其他账号绑定"); }
			case "5" -> { if (!m.equals(g(person(q), "contactNo"))) throw new Fail("手机号与当前绑定的号码不一致"); }
			default -> throw new Fail("不支持的验证码类型");
		}
		// Always six digits, zero-padded: a draw of 4213 gives "004213".
		String code = String.format("%06d", rnd.nextInt(1_000_000));
		// The code expires SMS_TTL after now. It replaces any earlier code for the same number and
		// kind.
		sms.put(m + "|" + kbn, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_TTL)});
		lastSms.put(m, code);
		log("短信验证码 " + m + "（useKbn " + kbn + "）：" + code);
		return res();
	}

	private JsonObject checkSMSValidate(JsonObject q) {
		String m = g(q, "mobileNo").trim(), kbn = g(q, "useKbn");
		checkCode(m, kbn, g(q, "identifyingCode"), !kbn.equals("3"));   // 找回密码的验证码留给 resetPassword 用掉
		// For kind 4 the code is consumed before the ownership check, so a refusal here requires a
		// new code.
		if (kbn.equals("4")) {
			JsonObject p = person(q), owner = get("person", "contactNo", m);
			if (owner != null && owner != p) throw new Fail("该手机号已被其他账号绑定");
			p.addProperty("contactNo", m);
		} else if (kbn.equals("5")) {
			JsonObject p = person(q);
			if (!m.equals(g(p, "contactNo"))) throw new Fail("手机号与当前绑定的号码不一致");
			// verifiedAt is written only here; no other handler shown reads it.
			p.addProperty("verifiedAt", String.valueOf(System.currentTimeMillis()));
		}
		return res();
	}

	private void checkCode(String m, String kbn, String code, boolean consume) {
		// Checks run in this order: a code exists, it has not expired, and it matches. An expired
		// code is removed, but a wrong code is kept, so the user may retry until expiry. With
		// consume false the code stays for a later call.
		String[] s = sms.get(m + "|" + kbn);
		if (s == null) throw new Fail("请先获取验证码");
		if (System.currentTimeMillis() > Long.parseLong(s[1])) {
			sms.remove(m + "|" + kbn);
			throw new Fail("验证码已过期，请重新获取");
		}
		if (!s[0].equals(code.trim())) throw new Fail("验证码错误");
		if (consume) sms.remove(m + "|" + kbn);
	}

	// ---------------------------------------------------------------- 基础数据

	private JsonObject queryQuarter() {
		// Top-level quarters are the live rows with empty parentId. Their children are matched by
		// parentId; deleted rows are hidden by live and where.
		return res("quarter", arr(live("quarter").filter(o -> g(o, "parentId").isEmpty()).map(p -> res(
				"parentQuarterId", g(p, "quarterId"), "parentQuarterName", g(p, "quarterName"),
				"subQuarter", arr(where("quarter", "parentId", g(p, "quarterId")).map(s -> res("quarterId", g(s, "quarterId"), "quarterName", g(s, "quarterName"))))))));
	}

	/** getBanner（蓝领，点开的地址再接 "&personSeq=…"）和 getDistinguishBanner（大学生，点开的地址直接接 personSeq） */
	private JsonObject banners(JsonObject q, String kind) {
		String ut = g(q, "userType");
		// Only banners with a non-empty htmlTitle get a link. For example, id 2 of kind
		// distinguish gives ".../html/banner.html?id=2&personSeq=".
		return res("pictureName", arr(where("banner", "kind", kind).filter(b -> audience(b, ut)).map(b -> res(
				"id", num(g(b, "id"), 0), "picture", img(g(b, "picture")), "htmlTitle", g(b, "htmlTitle"),
				"html", g(b, "htmlTitle").isEmpty() ? "" : url() + P + "html/banner.html?id=" + g(b, "id") + (kind.equals("distinguish") ? "&personSeq=" : "")))));
	}

	// ---------------------------------------------------------------- 蓝领岗位、经纪人

	private JsonObject queryJobList(JsonObject q) {
		String place = g(q, "workPlaceId").trim();
		// With workPlaceId "123000", area "123" matches every workPlaceId that starts with it. ""
		// or "1" matches all jobs, and any other code must match exactly.
		String area = place.endsWith("000") ? place.substring(0, place.length() - 3) : null;   // 区的代码也包含它的片区
		// The salary range applies to salaryBegin only; a missing bound is open, and a job without
		// salaryBegin counts as 0.
		long from = num(g(q, "salaryFrom"), Long.MIN_VALUE), to = num(g(q, "salaryTo"), Long.MAX_VALUE);
		Comparator<JsonObject> c = Comparator.comparing((JsonObject j) -> g(j, "publishDate")).thenComparingLong(j -> num(g(j, "jobId"), 0));
		// timeFlg "ASC" (any case) keeps the oldest first. Ties on publishDate are broken by
		// jobId.
		if (!q.has("timeFlg")) c = Comparator.comparingLong(j -> num(g(j, "jobId"), 0));   // 默认：推荐顺序
		else if (!"ASC".equalsIgnoreCase(g(q, "timeFlg").trim())) c = c.reversed();          // ""：最近发布在前
		// limitMin is a number of rows to skip and limitMax a count: limitMin 20 with limitMax 10
		// returns rows 21–30. The default count is 20.
		return res("jobInfoList", arr(live("job")
				.filter(j -> place.isEmpty() || place.equals("1") || (area != null ? g(j, "workPlaceId").startsWith(area) : g(j, "workPlaceId").equals(place)))
				.filter(j -> num(g(j, "salaryBegin"), 0) >= from && num(g(j, "salaryBegin"), 0) <= to)
				.sorted(c).skip(Math.max(0, num(g(q, "limitMin"), 0))).limit(size(q, 20)).map(this::jobJson)));
	}

	private JsonObject jobJson(JsonObject j) {
		// factory may be null; g returns "" for a null row, so the factory fields come out empty.
		JsonObject f = factory(j), o = pick(j, new JsonObject(), JOB);
		pick(f, o, "factoryName", "factoryNameShort", "factoryIntroduce", "address");
		String pic = img(g(f, "logo"));
		return put(o, "factoryPicture", pic, "factoryPictureUrl", pic,
				"parentQuartersName", g(get("quarter", "quarterId", g(j, "parentQuarterId")), "quarterName"),
				"subQuartersName", g(get("quarter", "quarterId", g(j, "subQuarterId")), "quarterName"),
				"workPlaceName", g(conf.getAsJsonObject("areas"), g(j, "workPlaceId")),
				"entryNumber", String.valueOf(count("order", "jobId", g(j, "jobId"))));   // 已报名人数 = 这个岗位的服务订单数
	}

	private JsonObject personNearwork(JsonObject q) {
		double la = dbl(g(q, "latitude")), lo = dbl(g(q, "longitude"));
		// Coordinates that are missing, non-numeric or at (0,0) are refused.
		if (!here(la, lo)) throw new Fail("还没有取得您的位置");
		// Factories without coordinates measure as Double.MAX_VALUE, so they are never within the
		// radius. The nearest factories come first.
		return res("list", arr(live("factory").filter(f -> km(la, lo, f) <= RADIUS_KM)
				.sorted(Comparator.comparingDouble(f -> km(la, lo, f))).map(f -> {
					List<JsonObject> jobs = where("job", "factoryId", g(f, "factoryId")).toList();
					// A factory with no live job is mapped to null and removed by the filter
					// below.
					if (jobs.isEmpty()) return null;
					// Declared as Object so that put stores the coordinates as JSON numbers, not
					// strings.
					Object fla = dbl(g(f, "latitude")), flo = dbl(g(f, "longitude"));
					return res("factoryId", g(f, "factoryId"), "factoryName", g(f, "factoryName"), "factoryNameShort", g(f, "factoryNameShort"),
							"factoryPicture", img(g(f, "logo")), "latitude", fla, "longitude", flo, "distance", fmt(km(la, lo, f)),
							"jobList", arr(jobs.stream().map(j -> put(jobJson(j), "latitude", fla, "longitude", flo))));
				}).filter(Objects::nonNull)));
	}

	private Stream<JsonObject> experts(String jobId) {
		// jobIds is a comma list matched exactly, so jobIds "12,5" covers job "5" but not "1". An
		// empty jobIds never matches.
		return live("person").filter(p -> Arrays.asList(g(p, "jobIds").split(",")).contains(jobId));
	}

	private JsonObject expert(JsonObject q) {
		JsonObject e = get("person", "personSeq", id(q, "expertSeq"));
		// An expert is any live person with a non-empty jobIds.
		if (e == null || g(e, "jobIds").isEmpty()) throw new Fail("经纪人不存在");
		return e;
	}

	private JsonObject expertJson(JsonObject e, double la, double lo) {
		return res("expertSeq", g(e, "personSeq"), "expertName", g(e, "personName"), "contactNo", g(e, "contactNo"), "addressId", g(e, "address"),
				"distance", here(la, lo) ? fmt(km(la, lo, e)) : "", "portraitImg", img(g(e, "personHeadPic")),
				"latitude", g(e, "latitude"), "longitude", g(e, "longitude"), "materialIntegrity", g(e, "materialIntegrity"), "workTime", g(e, "workTime"),
				"recommendWorkersCount", String.valueOf(count("order", "expertSeq", g(e, "personSeq"))));
	}

	private JsonObject queryExpertListByJob(JsonObject q) {
		String jobId = g(need("job", "jobId", id(q, "jobId"), "岗位不存在或已下架"), "jobId");
		double la = dbl(g(q, "latitude")), lo = dbl(g(q, "longitude"));
		// With a valid location the list is sorted by distance. Without one every key is 0, and
		// the stable sort keeps table order. Page 3 skips 20 experts.
		return res("expertInfoForJob", arr(experts(jobId).sorted(Comparator.comparingDouble(e -> here(la, lo) ? km(la, lo, e) : 0))
				.skip((pageNo(q) - 1) * PAGE).limit(PAGE).map(e -> expertJson(e, la, lo))));
	}

	private JsonObject takeService(JsonObject q) {
		JsonObject p = person(q), j = need("job", "jobId", id(q, "jobId"), "岗位不存在或已下架"), e = expert(q);
		String seq = g(p, "personSeq"), jobId = g(j, "jobId");
		// contains uses JsonObject.equals, which compares content.
		if (!experts(jobId).toList().contains(e)) throw new Fail("该经纪人不负责这个岗位");
		if (g(p, "personName").isEmpty() || g(p, "identityNo").isEmpty()) return res("flg", "1");   // 先补姓名和身份证
		// An existing order for this person and job is returned again, so repeating the call
		// yields the same orderId. factoryName and quarterName come from the request.
		JsonObject o = where("order", "jobId", jobId).filter(x -> g(x, "personSeq").equals(seq)).findFirst().orElse(null);
		if (o == null) o = insert("order", "orderId", nextId("order", "orderId"), "personSeq", seq, "expertSeq", g(e, "personSeq"), "jobId", jobId,
				"jobIndex", g(j, "jobIndex"), "expertTel", g(e, "contactNo"), "expertName", g(e, "personName"),
				"factoryName", g(q, "factoryName"), "quarterName", g(q, "quarterName"));
		return res("flg", "0", "orderId", g(o, "orderId"));
	}

	private JsonObject takeloadPicture(JsonObject q) {
		// The head picture is looked up among stored files. An external URL or unknown name yields
		// "".
		byte[] b = files.get(g(need("person", "personSeq", id(q, "expertSeq"), "经纪人不存在"), "personHeadPic"));
		return res("imgIOS", b == null ? "" : Base64.getEncoder().encodeToString(b));
	}

	private JsonObject queryTakedOrder(JsonObject q) {
		JsonObject e = expert(q);
		// Returns the live jobs listed in the expert's jobIds, each shaped by jobJson, with a
		// default count of 3.
		List<String> mine = Arrays.asList(g(e, "jobIds").split(","));
		Comparator<JsonObject> c = Comparator.comparing((JsonObject j) -> g(j, "publishDate")).thenComparingLong(j -> num(g(j, "jobId"), 0));
		// For example, sort "publishDate asc" ends in " ASC" after upper-casing and stays
		// ascending. Anything else, including "", gives newest first.
		if (!g(q, "sort").trim().toUpperCase().endsWith(" ASC")) c = c.reversed();   // sort 只认发布时间的升降序
		return res("orderList", arr(live("job").filter(j -> mine.contains(g(j, "jobId"))).sorted(c)
				.skip(Math.max(0, num(g(q, "limitMin"), 0))).limit(size(q, 3)).map(this::jobJson)));
	}

	// ---------------------------------------------------------------- 实习（大学生）

	private JsonObject practiceJson(JsonObject pj) {
		// Practice columns are copied first, then factory columns. The logo appears under both
		// names, and entryNum counts live signups.
		JsonObject f = factory(pj), o = pick(f, pick(pj, new JsonObject(), PRACTICE), FACTORY);
		return put(o, "factoryLogoUrl", img(g(f, "logo")), "factoryLogo", img(g(f, "logo")), "distance", "",
				"entryNum", String.valueOf(count("signup", "jobId", g(pj, "jobId"))));
	}

	private JsonObject queryPracticeJobInfo(JsonObject q) {
		// For example, factoryType "a, b,," gives {a, b}. An empty set matches every factory type.
		Set<String> types = Arrays.stream(g(q, "factoryType").split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
		Predicate<JsonObject> typeOk = f -> types.isEmpty() || types.contains(g(f, "factoryType"));
		// reversed applies to the whole comparator: publishTime descending, ties by jobId
		// descending.
		Comparator<JsonObject> newest = Comparator.comparing((JsonObject o) -> g(o, "publishTime")).thenComparingLong(o -> num(g(o, "jobId"), 0)).reversed();
		if ("1".equals(g(q, "flag"))) {   // 地图：每个单位带上它的全部实习职位
			return res("practiceFactoryJobInfoList", arr(live("factory").filter(typeOk).map(f -> {
				List<JsonObject> jobs = where("practice", "factoryId", g(f, "factoryId")).sorted(newest).toList();
				return jobs.isEmpty() ? null : put(pick(f, new JsonObject(), FACTORY), "factoryLogoUrl", img(g(f, "logo")), "factoryLogo", img(g(f, "logo")),
						"distance", "", "platformPracticeJobInfoList", arr(jobs.stream().map(this::practiceJson)));
			}).filter(Objects::nonNull)));
		}
		// A practice whose factory is missing has type "", so it appears only when no type filter
		// is given.
		return res("practiceJobInfoList", arr(live("practice").filter(pj -> typeOk.test(factory(pj))).sorted(newest)
				.skip(Math.max(0, num(g(q, "limitMin"), 0))).limit(size(q, 20)).map(this::practiceJson)));
	}

	private JsonObject traineeSignUp(JsonObject q) {
		JsonObject p = person(q), pj = need("practice", "jobId", id(q, "jobId"), "职位不存在或已下架");
		String seq = g(p, "personSeq"), jobId = g(pj, "jobId");
		List<String> lack = new ArrayList<>(), names = new ArrayList<>();
		String[][] required = {{"personName", "姓名"}, {"contactNo", "联系电话"}, {"graduatedSchool", "毕业院校"}};
		for (String[] r : required) if (g(p, r[0]).isEmpty()) { lack.add(r[0]); names.add(r[1]); }
		// Missing fields give result "2" instead of a failure. For example, missing contactNo and
		// graduatedSchool give lackFields "contactNo,graduatedSchool".
		if (!lack.isEmpty()) return res("result", "2", "errorContent", "请先完善个人信息：" + String.join("、", names), "lackFields", String.join(",", lack));
		if (where("signup", "jobId", jobId).anyMatch(s -> g(s, "personSeq").equals(seq))) throw new Fail("您已经报名了这个职位");
		long max = num(g(pj, "maxSignupNum"), 0);
		// A maxSignupNum of 0 or missing means no cap. With a cap of 30 and 30 live signups, the
		// 31st is refused.
		if (max > 0 && count("signup", "jobId", jobId) >= max) throw new Fail("报名人数已满");
		insert("signup", "personSeq", seq, "jobId", jobId);
		return res("entryNum", String.valueOf(count("signup", "jobId", jobId)));
	}

	// ---------------------------------------------------------------- 动态

	private JsonObject queryDynamic(JsonObject q) {
		// me is "" when personSeq is missing, so every praiseFlag is "0".
		String ut = g(q, "userType"), me = id(q, "personSeq");
		double la = dbl(g(q, "latitude")), lo = dbl(g(q, "longitude"));
		boolean here = here(la, lo);
		// With a location, a dynamic whose factory is missing or has no coordinates measures as
		// infinitely far and is left out. The newest come first, by t and then dynamicId.
		return res("dynamicList", arr(live("dynamic").filter(d -> audience(d, ut)).filter(d -> !here || km(la, lo, factory(d)) <= RADIUS_KM)
				.sorted(Comparator.comparingLong((JsonObject d) -> num(g(d, "t"), 0)).thenComparingLong(d -> num(g(d, "dynamicId"), 0)).reversed())
				.skip((pageNo(q) - 1) * PAGE).limit(PAGE).map(d -> {
					JsonObject f = factory(d);
					String id = g(d, "dynamicId");
					// pick merges the four factory columns into the dynamic's answer. item1 links
					// to the share page served by page.
					JsonObject o = pick(f, res("dynamicId", id, "dynamicContent", g(d, "dynamicContent"), "dynamicPublishTime", g(d, "t"),
							"commentCount", String.valueOf(count("dcomment", "dynamicId", id)), "praiseCount", String.valueOf(count("dpraise", "dynamicId", id)),
							"praiseFlag", liked("dpraise", "dynamicId", id, me), "distance", here ? fmt(km(la, lo, f)) : "", "factoryLogoUrl", img(g(f, "logo")),
							"item1", url() + P + "person/toShare?dynamicId=" + id, "item2", g(f, "factoryName")), "factoryName", "factoryNameShort", "factoryType", "address");
					return pics(o, "dynamicPicture", g(d, "pictures"));
				})));
	}

	private JsonArray comments(String table, String key, String id) {
		// Oldest first. Author and reply target are joined from person rows; a missing person
		// gives empty fields. key also names the parent-id field in each answer.
		return arr(where(table, key, id).sorted(Comparator.comparingLong((JsonObject c) -> num(g(c, "t"), 0)).thenComparingLong(c -> num(g(c, "commentId"), 0)))
				.map(c -> {
					JsonObject a = get("person", "personSeq", g(c, "personSeq")), r = get("person", "personSeq", g(c, "replyPersonSeq"));
					return res("commentId", g(c, "commentId"), key, id, "commentContent", g(c, "commentContent"), "commentText", g(c, "commentContent"),
							"commentTime", g(c, "t"), "personSeq", g(c, "personSeq"), "personId", g(a, "personId"), "personName", g(a, "personName"),
							"personNickname", g(a, "personNickname"), "imageUrl", img(g(a, "personHeadPic")), "replyCommentId", g(c, "replyCommentId"),
							"replyPersonSeq", g(c, "replyPersonSeq"), "replyPersonId", g(r, "personId"), "replyPersonName", g(r, "personName"),
							"replyPersonNickname", g(r, "personNickname"), "replyImageUrl", img(g(r, "personHeadPic")), "age", "");
				}));
	}

	private JsonObject publishComment(String table, String key, String parentTable, JsonObject q) {
		JsonObject parent = need(parentTable, key, id(q, key), "内容不存在或已删除"), p = person(q);
		String text = g(q, "commentContent").trim(), rc = id(q, "replyCommentId"), rp = id(q, "replyPersonSeq"), pid = g(parent, key);
		if (text.isEmpty()) throw new Fail("您还没有输入任何评论内容");
		// The replied-to comment must be live and under the same parent. When replyPersonSeq is
		// not given, it defaults to that comment's author.
		if (!rc.isEmpty()) {
			JsonObject c = get(table, "commentId", rc);
			if (c == null || !g(c, key).equals(pid)) throw new Fail("回复的评论不存在或已删除");
			if (rp.isEmpty()) rp = g(c, "personSeq");
		}
		// An explicit replyPersonSeq must name a live person.
		if (!rp.isEmpty()) need("person", "personSeq", rp, "回复的用户不存在");
		String id = nextId(table, "commentId");
		insert(table, "commentId", id, key, pid, "personSeq", g(p, "personSeq"), "commentContent", text, "replyCommentId", rc, "replyPersonSeq", rp);
		// The count is taken after the insert, so it includes the new comment.
		return res("commentId", id, "commentCount", String.valueOf(count(table, key, pid)));
	}

	private JsonObject deleteComment(String table, String key, JsonObject q) {
		JsonObject c = need(table, "commentId", id(q, "commentId"), "评论不存在或已删除");
		// The parent id is optional; when given, it must match the comment's parent.
		if (!id(q, key).isEmpty() && !id(q, key).equals(g(c, key))) throw new Fail("评论不存在或已删除");
		// id() normalises the request value, so 7 and "7" both match the author's personSeq "7".
		// The delete is soft, so the comment drops out of every count.
		if (!g(c, "personSeq").equals(id(q, "personSeq"))) throw new Fail("只能删除自己的评论");
		c.addProperty("delFlg", "1");
		return res("commentCount", String.valueOf(count(table, key, g(c, key))));
	}

	/** flag "0" 点赞、"1" 取消；重复点不会多算 */
	private JsonObject praise(String table, String key, String parentTable, JsonObject q) {
		String id = g(need(parentTable, key, id(q, key), "内容不存在或已删除"), key), seq = g(person(q), "personSeq");
		// Unlike comments, a like is removed outright, with every like by this person on this item
		// taken out.
		if ("1".equals(g(q, "flag"))) t(table).removeIf(x -> g(x, key).equals(id) && g(x, "personSeq").equals(seq));
		else if (liked(table, key, id, seq).equals("0")) insert(table, key, id, "personSeq", seq);
		return res("praiseCount", String.valueOf(count(table, key, id)), "praiseFlag", liked(table, key, id, seq));
	}

	private String liked(String table, String key, String id, String seq) {
		return where(table, key, id).anyMatch(x -> g(x, "personSeq").equals(seq)) ? "1" : "0";
	}

	// ---------------------------------------------------------------- 话题、活动（item2 "0" 话题 / "1" 活动）

	private JsonObject queryTopics(JsonObject q) {
		String ut = g(q, "userType");
		return res("topicsList", arr(live("topic").filter(t -> audience(t, ut)).map(t -> {
			JsonObject m = get("person", "personSeq", g(t, "managerSeq"));
			return put(pick(t, new JsonObject(), "topicId", "topicName", "topicRule", "item2", "userType", "flag"),
					"topicIcon", img(g(t, "topicIcon")), "item1", String.valueOf(count("discuss", "topicId", g(t, "topicId"))), "item10", "",
					"topicManagerName", g(m, "personNickname"), "topicManagerIcon", img(g(m, "personHeadPic")), "createUser", g(t, "managerSeq"),
					"createTime", g(t, "t"), "updateUser", g(t, "managerSeq"), "updateTime", g(t, "t"), "delFlg", "0");
		})));
	}

	/** 话题谁都能发（flag "1"）；活动只有发起人能发（"2"），别人看不到发布按钮（"0"） */
	private String publishFlag(JsonObject topic, String seq) {
		// For example, an activity (item2 "1") whose managerSeq is "5" gives "2" for person 5 and
		// "0" for anyone else.
		return "0".equals(g(topic, "item2")) ? "1" : g(topic, "managerSeq").equals(seq) ? "2" : "0";
	}

	private JsonObject queryTopicsDiscuss(JsonObject q) {
		JsonObject t = need("topic", "topicId", id(q, "topicId"), "话题不存在");
		String me = id(q, "personSeq");
		// flag tells the app whether to show the publish button. Discussions are newest first and
		// paged by PAGE.
		return res("flag", publishFlag(t, me), "topicsDiscussList", arr(where("discuss", "topicId", g(t, "topicId"))
				.sorted(Comparator.comparingLong((JsonObject d) -> num(g(d, "t"), 0)).thenComparingLong(d -> num(g(d, "topicDiscussId"), 0)).reversed())
				.skip((pageNo(q) - 1) * PAGE).limit(PAGE).map(d -> {
					JsonObject a = get("person", "personSeq", g(d, "personSeq"));
					String id = g(d, "topicDiscussId"), ts = g(d, "t"), seq = g(d, "personSeq");
					return pics(res("topicDiscussId", id, "topicId", g(d, "topicId"), "personSeq", seq, "personSeqStr", seq,
							"topicDiscussContent", g(d, "topicDiscussContent"), "publishTime", ts, "createTime", ts, "updateTime", ts,
							"createUser", seq, "updateUser", seq, "delFlg", "0", "commentCount", String.valueOf(count("tcomment", "topicDiscussId", id)),
							"praiseCount", String.valueOf(count("tpraise", "topicDiscussId", id)), "praiseFlag", liked("tpraise", "topicDiscussId", id, me),
							"personName", g(a, "personName"), "personNickname", g(a, "personNickname"), "imageUrl", img(g(a, "personHeadPic")),
							"distance", "", "activityId", g(t, "item2"), "isPlatFromflag", "1".equals(g(a, "isPlatform")) ? "1" : "0"),
							"topicDiscussPicture", g(d, "pictures"));
				})));
	}

	private JsonObject publishTopicsDiscuss(JsonObject q) {
		JsonObject p = person(q), t = need("topic", "topicId", id(q, "topicId"), "话题不存在");
		String seq = g(p, "personSeq"), tid = g(t, "topicId"), text = g(q, "topicDiscussContent").trim();
		// flag "0" means the caller is not the activity's manager.
		if (publishFlag(t, seq).equals("0")) throw new Fail("只有活动发起人才能发布活动");
		if (text.isEmpty()) throw new Fail("您还没有输入话题讨论内容！");
		long now = System.currentTimeMillis();   // Volley 超时会重发同一请求：5 秒内的同样内容只算一次
		JsonObject dup = where("discuss", "topicId", tid).filter(d -> g(d, "personSeq").equals(seq) && g(d, "topicDiscussContent").equals(text)
				&& now - num(g(d, "t"), 0) < 5000).findFirst().orElse(null);
		if (dup != null) return res("topicDiscussId", g(dup, "topicDiscussId"));
		List<String> pics = new ArrayList<>();
		// Pictures are read from topicDiscussP1B to topicDiscussP4B, and each non-blank one is
		// saved as "disc_<n>" with .jpg or .png. An invalid picture fails the whole call.
		for (int i = 1; i <= 4; i++) if (!g(q, "topicDiscussP" + i + "B").isBlank()) pics.add(save(g(q, "topicDiscussP" + i + "B"), "disc"));
		String id = nextId("discuss", "topicDiscussId");
		insert("discuss", "topicDiscussId", id, "topicId", tid, "personSeq", seq, "topicDiscussContent", text, "pictures", String.join(",", pics));
		return res("topicDiscussId", id);
	}

	private JsonObject deleteTopicsDiscuss(JsonObject q) {
		JsonObject d = need("discuss", "topicDiscussId", id(q, "topicDiscussId"), "话题讨论不存在或已删除");
		String id = g(d, "topicDiscussId");
		if (!g(d, "personSeq").equals(id(q, "personSeq"))) throw new Fail("只能删除自己发布的内容");
		// The discussion and its comments are soft-deleted, and its likes are removed outright.
		d.addProperty("delFlg", "1");
		where("tcomment", "topicDiscussId", id).forEach(c -> c.addProperty("delFlg", "1"));
		t("tpraise").removeIf(x -> g(x, "topicDiscussId").equals(id));
		return res();
	}

	private JsonObject pushToSingle(JsonObject q) {
		// Both sender and receiver must be live persons, and the text must not be blank.
		JsonObject from = need("person", "personSeq", id(q, "fromSeq"), "发送人不存在"), to = need("person", "personSeq", id(q, "toSeq"), "接收人不存在");
		if (g(q, "msg").isBlank()) throw new Fail("消息内容不能为空");
		String id = nextId("message", "id");   // 没有推送通道：消息存给接收人
		insert("message", "id", id, "fromSeq", g(from, "personSeq"), "toSeq", g(to, "personSeq"), "msg", g(q, "msg"));
		return res("id", id);
	}

	// ---------------------------------------------------------------- 网页：功能介绍、横幅、分享页

	private synchronized String page(String path, Map<String, String> q) {
		switch (path) {
			case "html/introduction.html":
				// The version number is escaped, but the config introduction is inserted as HTML
				// as it stands.
				return html("功能介绍", "<h2>悦途 " + esc(g(conf, "versionNo")) + "</h2>" + g(conf, "introduction"));
			case "html/banner.html": {
				JsonObject b = get("banner", "id", q.getOrDefault("id", ""));
				// An unknown or deleted banner gives null, which handle answers with 404.
				return b == null ? null : html(g(b, "htmlTitle"), "<h2>" + esc(g(b, "htmlTitle")) + "</h2>" + imgs(g(b, "picture")));
			}
			case "person/toShare": {
				JsonObject d = get("dynamic", "dynamicId", q.getOrDefault("dynamicId", ""));
				// The share page tries dynamicId first, then topicDiscussId; with neither found it
				// returns 404.
				if (d != null) {
					JsonObject f = factory(d);
					return html(g(f, "factoryNameShort") + "的动态", "<h3>" + esc(g(f, "factoryName")) + "</h3><p>" + esc(g(d, "dynamicContent")) + "</p>"
							+ imgs(g(d, "pictures")) + "<p>" + time(g(d, "t")) + " · " + esc(g(f, "address")) + "</p>");
				}
				d = get("discuss", "topicDiscussId", q.getOrDefault("topicDiscussId", ""));
				if (d == null) return null;
				JsonObject a = get("person", "personSeq", g(d, "personSeq")), t = get("topic", "topicId", g(d, "topicId"));
				// The nickname is preferred, with the real name as fallback.
				String who = g(a, "personNickname").isEmpty() ? g(a, "personName") : g(a, "personNickname");
				return html(g(t, "topicName"), "<h3>" + esc(g(t, "topicName")) + "</h3><p><b>" + esc(who) + "</b>：" + esc(g(d, "topicDiscussContent")) + "</p>"
						+ imgs(g(d, "pictures")) + "<p>" + time(g(d, "t")) + "</p>");
			}
			default:
				return null;
		}
	}

	private static String html(String title, String body) {
		// Only the title is escaped here, so callers escape their own parts of body.
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body>" + body + "</body></html>";
	}

	private String imgs(String csv) {
		StringBuilder b = new StringBuilder();
		// Blank entries are skipped, and each name is turned into a URL by img.
		for (String f : csv.split(",")) if (!f.isBlank()) b.append("<p><img style=\"max-width:100%\" src=\"").append(img(f.trim())).append("\"></p>");
		return b.toString();
	}

	private static String esc(String s) {
		// "&" is replaced first so the entities added by later replacements are not escaped again:
		// "a<b" becomes "a&lt;b".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String time(String ms) {
		// Uses the JVM's default time zone. A missing or non-numeric t formats time 0.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(ms, 0)));
	}

	// ---------------------------------------------------------------- 数据与工具

	private void load() throws IOException {
		JsonObject s;
		// The name is resolved next to Backend.class, in the jieyou/server package.
		try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
			if (in == null) throw new IOException("classpath 上没有 jieyou/server/seed.json");
			s = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
		}
		conf = s.getAsJsonObject("config");
		long now = System.currentTimeMillis();
		for (Map.Entry<String, JsonElement> e : s.entrySet()) {
			// Keys starting with "_", and "config", are not tables.
			if (e.getKey().startsWith("_") || e.getKey().equals("config")) continue;
			List<JsonObject> rows = t(e.getKey());
			// Tables come in two shapes: an array of objects, or {cols, rows} with positional
			// rows. For example, cols ["id","name"] with row [1,"x"] gives {id:"1", name:"x"}.
			if (e.getValue().isJsonArray()) {
				for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(row(r.getAsJsonObject(), now));
			} else {
				JsonArray cols = e.getValue().getAsJsonObject().getAsJsonArray("cols");
				for (JsonElement r : e.getValue().getAsJsonObject().getAsJsonArray("rows")) {
					JsonObject o = new JsonObject();
					for (int i = 0; i < cols.size(); i++) o.add(cols.get(i).getAsString(), r.getAsJsonArray().get(i));
					rows.add(row(o, now));
				}
			}
		}
		// Every value is split on commas, so each name in a picture list is found. Absolute http
		// URLs are skipped.
		for (List<JsonObject> rows : db.values())   // 种子里提到的 *.png 都在这里画出来
			for (JsonObject o : rows)
				for (String k : o.keySet())
					for (String f : g(o, k).split(","))
						if (f.endsWith(".png") && !f.startsWith("http")) files.computeIfAbsent(f, Backend::png);
	}

	/** 种子行：值都变成字符串；ago（分钟）变成时间 t；明文密码只留哈希 */
	private static JsonObject row(JsonObject o, long now) {
		JsonObject r = new JsonObject();
		for (String k : o.keySet()) r.addProperty(k, g(o, k));
		// With ago 90, t becomes now minus 5,400,000 ms. ago and password are removed after, so
		// the plain password is never stored.
		if (r.has("ago")) r.addProperty("t", String.valueOf(now - num(g(r, "ago"), 0) * MIN));
		if (r.has("password")) r.addProperty("pwHash", hash(g(r, "password")));
		r.remove("ago");
		r.remove("password");
		return r;
	}

	private static byte[] png(String name) {
		// Names starting with "banner" get 480×200 images, all others 120×120. The hue comes from
		// the name's hash, so the same name always gets the same colours.
		boolean wide = name.startsWith("banner");
		int w = wide ? 480 : 120, h = wide ? 200 : 120;
		float hue = (name.hashCode() & 0xffff) / 65536f;
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D gr = im.createGraphics();
		gr.setColor(Color.getHSBColor(hue, 0.35f, 0.95f));
		gr.fillRect(0, 0, w, h);
		gr.setColor(Color.getHSBColor(hue, 0.75f, 0.65f));
		// A disc of diameter h/2, centred, plus a bottom strip h/8 high. For 120×120 the disc sits
		// at (30,30) with size 60, and the strip at y 105 is 15 high.
		gr.fillOval(w / 2 - h / 4, h / 4, h / 2, h / 2);
		gr.fillRect(0, h - h / 8, w, h / 8);
		gr.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", b);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return b.toByteArray();
	}

	/** 存一张上传的 Base64 图片（android Base64.DEFAULT 带换行），返回文件名 */
	private String save(String b64, String prefix) {
		byte[] b;
		try {
			// Whitespace is stripped first, because Android's Base64.DEFAULT inserts line breaks.
			b = Base64.getDecoder().decode(b64.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new Fail("图片数据无效");
		}
		// The type is judged by leading bytes only: 0x89 'P' for PNG, 0xFF 0xD8 for JPEG.
		boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P', jpg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
		if (!png && !jpg) throw new Fail("请上传 JPG 或 PNG 图片");
		// For example, prefix "head3" on the fifth upload gives "head3_5.jpg".
		String name = prefix + "_" + (++uploads) + (png ? ".png" : ".jpg");
		files.put(name, b);
		return name;
	}

	private String img(String f) {
		// "" and absolute http(s) URLs pass unchanged. Any other name becomes a link to upload/ on
		// this server.
		return f.isEmpty() || f.startsWith("http") ? f : url() + P + "upload/" + f;
	}

	private List<JsonObject> t(String name) {
		// Creates an empty table on first use, so an unknown table reads as empty.
		return db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private Stream<JsonObject> live(String name) {
		// Hides soft-deleted rows. Callers that use t() directly, such as nextId and praise, still
		// see them.
		return t(name).stream().filter(o -> !"1".equals(g(o, "delFlg")));
	}

	private Stream<JsonObject> where(String name, String k, String v) {
		return live(name).filter(o -> g(o, k).equals(v));
	}

	private JsonObject get(String name, String k, String v) {
		// An empty value returns null without scanning, so a missing id never matches rows that
		// lack the column.
		return v.isEmpty() ? null : where(name, k, v).findFirst().orElse(null);
	}

	private JsonObject need(String name, String k, String v, String msg) {
		JsonObject o = get(name, k, v);
		if (o == null) throw new Fail(msg);
		return o;
	}

	private JsonObject person(JsonObject q) {
		return need("person", "personSeq", id(q, "personSeq"), "用户不存在，请重新登录");
	}

	private JsonObject factory(JsonObject row) {
		// Null when the row has no factoryId or its factory is deleted.
		return get("factory", "factoryId", g(row, "factoryId"));
	}

	private long count(String name, String k, String v) {
		return where(name, k, v).count();
	}

	private String nextId(String name, String k) {
		// Takes the maximum over all rows, deleted ones included, so their ids are not reused. An
		// empty table gives "1", and non-numeric ids count as 0.
		return String.valueOf(t(name).stream().mapToLong(o -> num(g(o, k), 0)).max().orElse(0) + 1);
	}

	private JsonObject insert(String name, Object... kv) {
		// Every new row gets t set to the current time, which overrides any t passed in kv.
		JsonObject o = put(res(kv), "t", String.valueOf(System.currentTimeMillis()));
		t(name).add(o);
		return o;
	}

	/** 面向的用户类型：行的 userType 为空 = 都看得到 */
	private static boolean audience(JsonObject row, String userType) {
		// For example, a caller with userType "1" sees rows with userType "" or "1"; a caller with
		// "" sees all rows.
		return userType.isEmpty() || g(row, "userType").isEmpty() || g(row, "userType").equals(userType);
	}

	private JsonObject pics(JsonObject o, String prefix, String csv) {
		String[] a = csv.split(",");
		// Always writes four fields. For example, "a.png,b.png" fills 1 and 2 and leaves 3 and 4
		// as "". An empty list gives four empty fields, and names after the fourth are ignored.
		for (int i = 0; i < 4; i++) o.addProperty(prefix + (i + 1), i < a.length ? img(a[i].trim()) : "");
		return o;
	}

	/** 值的字符串形式：缺少或 null 为 ""，整数不带小数点 */
	static String g(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) return "";
		// A nested array or object comes back as its JSON text.
		if (!e.isJsonPrimitive()) return e.toString();
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (!p.isNumber()) return p.getAsString();
		BigDecimal b = p.getAsBigDecimal();
		// 5 and 5.0 give "5", 1E+3 gives "1000", and 2.50 stays "2.50".
		return b.stripTrailingZeros().scale() <= 0 ? b.toBigInteger().toString() : b.toPlainString();
	}

	/** 数字或字符串形式的 id；缺少、0 或不是数字时为 "" */
	static String id(JsonObject q, String k) {
		// "12", 12.0 and "12.7" all give "12"; "0", "-3" and "abc" give "".
		long n = num(g(q, k), 0);
		return n > 0 ? String.valueOf(n) : "";
	}

	static long num(String s, long def) {
		try {
			// Parses as a double, then truncates toward zero: "3.9" gives 3 and "-2.5" gives -2.
			// Integers above 2^53 lose precision.
			return (long) Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static long pageNo(JsonObject q) {
		// A page of 0, a negative page or a missing page all give 1.
		return Math.max(1, num(g(q, "page"), 1));
	}

	private static long size(JsonObject q, long def) {
		long n = num(g(q, "limitMax"), def);
		// A limitMax of 0, a negative value or a missing value gives the caller's default.
		return n > 0 ? n : def;
	}

	private static boolean here(double la, double lo) {
		// A sum of absolute coordinates at or below 1e-6, meaning (0,0), counts as no location.
		return !Double.isNaN(la) && !Double.isNaN(lo) && Math.abs(la) + Math.abs(lo) > 1e-6;
	}

	/** 两点间的球面距离（公里）；行没有坐标时算作无穷远 */
	private static double km(double la, double lo, JsonObject r) {
		double la2 = dbl(g(r, "latitude")), lo2 = dbl(g(r, "longitude"));
		if (Double.isNaN(la2) || Double.isNaN(lo2)) return Double.MAX_VALUE;
		// Haversine formula with an Earth diameter of 12742 km. Points one degree of latitude
		// apart come out at about 111.19 km.
		double p1 = Math.toRadians(la), p2 = Math.toRadians(la2), dp = p2 - p1, dl = Math.toRadians(lo2 - lo);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	private static String fmt(double km) {
		// Locale.ROOT keeps "." as the decimal mark: 3.14159 gives "3.14".
		return String.format(Locale.ROOT, "%.2f", km);
	}

	private static JsonObject pick(JsonObject from, JsonObject to, String... keys) {
		for (String k : keys) to.addProperty(k, g(from, k));
		return to;
	}

	static JsonObject res(Object... kv) {
		return put(new JsonObject(), kv);
	}

	private static JsonObject put(JsonObject o, Object... kv) {
		// kv must alternate key and value, with keys as Strings. A JsonElement is added as it
		// stands, a Number stays numeric, null becomes "", and anything else becomes its toString.
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement e) o.add(k, e);
			else if (v instanceof Number n) o.addProperty(k, n);
			else o.addProperty(k, v == null ? "" : v.toString());
		}
		return o;
	}

	private static JsonArray arr(Stream<JsonObject> s) {
		JsonArray a = new JsonArray();
		s.forEach(a::add);
		return a;
	}

	private static void log(String s) {
		System.out.println("[悦途后端] " + s);
	}
}
