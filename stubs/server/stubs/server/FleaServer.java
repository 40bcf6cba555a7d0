/*
 * Stands in for the servers behind the app's *.example addresses, which can't be reached here: the
 * forum (trades, replies, favourites, edits, reply notices, lists) and its portal web pages, private
 * messages, the lottery, the daily sign-in (https), uploads, error reports, the update check, share
 * data and the login check. Test scope only, compiled with the tests.
 *
 * FleaServer.start() serves them all on a free loopback port and points the JVM's proxy settings at
 * it, so the app's unchanged http://*.example/... URLs arrive here as absolute-URI proxy requests;
 * https://sign.example/ and https://club.example/ come through a small CONNECT tunnel to a local HttpsServer. FleaServer.stop()
 * undoes that. Everything is kept in memory; the reference data it can't derive (users, forums,
 * areas, goods categories, prizes, app version) is read from stubs/server/data.json at start.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class FleaServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Object LOCK = new Object();
	/** Hosts that answer the same forum pages (the code mixes them; endpoints.md §4.12). */
	private static final List<String> FORUM_HOSTS = List.of("api.example", "client.example", "client.bbs.example");
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "http.nonProxyHosts"};

	static Data data;
	static Bbs bbs;
	static Services svc;
	private static final Map<String, Handler> routes = new HashMap<>();
	private static HttpServer http;
	private static HttpsServer https;
	private static ServerSocket tunnel;
	private static volatile CountDownLatch uploadHold;
	private static ExecutorService pool;
	private static SSLContext[] tls; // {server, client}, made once per JVM
	private static SSLSocketFactory oldFactory;
	private static final Map<String, String> oldProps = new HashMap<>();

	private FleaServer() {}

	/** Starts the server with fresh stores and points http/https proxies at it; returns its port. */
	public static synchronized int start() {
		if (http != null) return http.getAddress().getPort();
		try {
			data = Data.load();
			bbs = new Bbs();
			svc = new Services();
			routes.clear();
			bbs.routes(routes);
			svc.routes(routes);
			pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "flea-server"); t.setDaemon(true); return t; });
			http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
			http.createContext("/", FleaServer::serve);
			http.setExecutor(pool);
			http.start();
			startTls();
			for (String p : PROPS) oldProps.put(p, System.getProperty(p));
			System.setProperty("http.proxyHost", LOOPBACK.getHostAddress());
			System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
			System.setProperty("https.proxyHost", LOOPBACK.getHostAddress());
			System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
			System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
			return http.getAddress().getPort();
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("flea server failed to start", e);
		}
	}

	/** Stops the server, restores the proxy settings and the default https socket factory. */
	public static synchronized void stop() {
		releaseUploads();
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		try { if (tunnel != null) tunnel.close(); } catch (IOException ignored) {}
		if (pool != null) pool.shutdownNow();
		if (oldFactory != null) HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
		for (Map.Entry<String, String> e : oldProps.entrySet()) {
			if (e.getValue() == null) System.clearProperty(e.getKey());
			else System.setProperty(e.getKey(), e.getValue());
		}
		oldProps.clear();
		http = null; https = null; tunnel = null; pool = null; oldFactory = null;
	}

	/** Tests: uploads are taken but not answered until released, as an upload in flight. */
	public static void holdUploads() { uploadHold = new CountDownLatch(1); }

	public static void releaseUploads() {
		CountDownLatch hold = uploadHold;
		uploadHold = null;
		if (hold != null) hold.countDown();
	}

	public static synchronized int port() { return http == null ? -1 : http.getAddress().getPort(); }

	// ---- what tests may inspect (copies, taken under the store lock) ----

	public static List<Bbs.Trade> trades() { synchronized (LOCK) { return List.copyOf(bbs.trades.values()); } }
	public static Bbs.Trade trade(int topicid) { synchronized (LOCK) { return bbs.trades.get(topicid); } }
	public static List<Bbs.Reply> replies() { synchronized (LOCK) { return List.copyOf(bbs.replies); } }
	public static List<Bbs.Notice> notices() { synchronized (LOCK) { return List.copyOf(bbs.notices); } }
	public static List<Map<String, String>> locations() { synchronized (LOCK) { return List.copyOf(bbs.locations); } }
	public static List<Services.Message> messages() { synchronized (LOCK) { return List.copyOf(svc.messages); } }
	public static List<Services.Upload> uploads() { synchronized (LOCK) { return List.copyOf(svc.uploads); } }
	public static List<Services.ErrorReport> errorReports() { synchronized (LOCK) { return List.copyOf(svc.errors); } }
	public static List<Services.Award> awards() { synchronized (LOCK) { return List.copyOf(svc.awards); } }
	public static List<Map<String, String>> shares() { synchronized (LOCK) { return List.copyOf(svc.shares); } }
	public static int draws(int userid) { synchronized (LOCK) { return svc.drawsLeft(userid); } }
	public static List<String> signDays(int userid) { synchronized (LOCK) { return svc.signDays(userid); } }
	public static Data.User user(int userid) { return data.user(userid); }

	// ---- request plumbing ----

	interface Handler { Object handle(Req r) throws Exception; }

	/** A reply that ends the request early (not signed in, no such topic, not the owner...). */
	static final class Fail extends RuntimeException {
		final Object body;
		Fail(Object body) { super(null, null, false, false); this.body = body; }
	}

	/** Raw bytes (files), or an error status. */
	record Raw(int status, String type, byte[] bytes) {}

	/** One request: host, lower-case path without the leading '/', query and form params, body. */
	static final class Req {
		String host, path, method, cookie = "", ip = "";
		final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		final List<Part> parts = new ArrayList<>();
		byte[] body = new byte[0];
		Data.User user;

		String s(String k) { String v = p.get(k); return v == null ? "" : v; }
		int i(String k) { try { return (int) Double.parseDouble(s(k).trim()); } catch (Exception e) { return 0; } }
		double d(String k, double def) { try { return Double.parseDouble(s(k).trim()); } catch (Exception e) { return def; } }
		Data.User need() {
			if (user == null) throw new Fail(err(1, "请先登录"));
			return user;
		}
	}

	static final class Part { String name, filename; byte[] data; }

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** sjgslib envelope: errortype 0 is success. */
	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("errortype", 0, "msg", "");
		m.putAll(obj(kv));
		return m;
	}

	static Map<String, Object> err(int type, String msg) { return obj("errortype", type, "msg", msg); }

	private static void serve(HttpExchange ex) {
		Object out;
		try {
			Req r = parse(ex);
			CountDownLatch hold = uploadHold;
			if (hold != null && r.path.endsWith("upload.aspx")) hold.await(30, TimeUnit.SECONDS);
			String key = FORUM_HOSTS.contains(r.host) ? "bbs:" + r.path : r.host + "/" + r.path;
			Handler h = routes.get(key);
			if (h == null && r.host.equals("upload.example") && r.path.startsWith("files/")) h = svc::file;
			if (h == null) out = new Raw(404, "text/plain", ("no page " + key).getBytes(StandardCharsets.UTF_8));
			else synchronized (LOCK) {
				try {
					r.user = data.userByLxt(r.cookie);
					out = h.handle(r);
				} catch (Fail f) {
					out = f.body;
				}
			}
		} catch (Exception e) {
			out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		try {
			Raw raw = out instanceof Raw ? (Raw) out
					: new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", raw.type());
			// each test's server takes a fresh port and ports come round again: no connection is kept
			// alive for a later server to be mistaken for
			ex.getResponseHeaders().set("Connection", "close");
			ex.sendResponseHeaders(raw.status(), raw.bytes().length == 0 ? -1 : raw.bytes().length);
			try (OutputStream os = ex.getResponseBody()) { os.write(raw.bytes()); }
		} catch (IOException ignored) {
		} finally {
			ex.close();
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		URI u = ex.getRequestURI();
		String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
		r.host = host.replaceFirst(":\\d+$", "").toLowerCase();
		r.path = String.valueOf(u.getPath()).replaceFirst("^/+", "").toLowerCase();
		r.method = ex.getRequestMethod();
		String addr = ex.getRemoteAddress().getAddress().getHostAddress();
		r.ip = addr.contains(".") ? addr.substring(0, addr.lastIndexOf('.')) + ".*" : addr;
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) for (String c : cookies) for (String kv : c.split(";")) {
			String[] a = kv.trim().split("=", 2);
			if (a.length == 2 && a[0].equals("lxt")) r.cookie = decode(a[1]);
		}
		form(r.p, u.getRawQuery());
		try (InputStream in = ex.getRequestBody()) { r.body = in.readAllBytes(); }
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type.startsWith("multipart/") ? ex.getRequestHeaders().getFirst("Content-Type") : "");
		if (b.find()) {
			for (Part part : multipart(r.body, b.group(1))) {
				if (part.filename != null) r.parts.add(part);
				else r.p.putIfAbsent(part.name, new String(part.data, StandardCharsets.UTF_8));
			}
		} else if (!r.path.endsWith("upload.aspx") && r.body.length > 0) {
			form(r.p, new String(r.body, StandardCharsets.UTF_8));
		}
		return r;
	}

	/** a=1&b=%E4%B8%AD, tolerating a leading '&', empty pairs and stray '%'. Earlier values win. */
	private static void form(Map<String, String> into, String q) {
		if (q == null) return;
		for (String pair : q.split("&")) {
			if (pair.isEmpty()) continue;
			String[] kv = pair.split("=", 2);
			into.putIfAbsent(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
	}

	private static String decode(String s) {
		try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
	}

	private static List<Part> multipart(byte[] b, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		List<Part> out = new ArrayList<>();
		int at = indexOf(b, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2; // past the CRLF (or "--" at the end)
			int next = indexOf(b, delim, start);
			int head = indexOf(b, crlf2, start);
			if (next < 0 || head < 0 || head > next) break;
			String h = new String(b, start, head - start, StandardCharsets.UTF_8);
			Part p = new Part();
			Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h);
			p.name = m.find() ? m.group(1) : "";
			m = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
			p.filename = m.find() ? m.group(1) : null;
			p.data = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
			out.add(p);
			at = next;
		}
		return out;
	}

	private static int indexOf(byte[] b, byte[] x, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - x.length; i++) {
			for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- https://sign.example, https://club.example: CONNECT tunnel to a local HttpsServer with a self-signed certificate ----

	private static void startTls() throws Exception {
		if (tls == null) tls = makeTls();
		https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls[0]));
		https.createContext("/", FleaServer::serve);
		https.setExecutor(pool);
		https.start();
		tunnel = new ServerSocket(0, 50, LOOPBACK);
		ServerSocket ss = tunnel;
		int target = https.getAddress().getPort();
		pool.execute(() -> {
			while (!ss.isClosed()) {
				try {
					Socket c = ss.accept();
					pool.execute(() -> connect(c, target));
				} catch (IOException e) {
					return;
				}
			}
		});
		oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls[1].getSocketFactory());
	}

	private static SSLContext[] makeTls() throws Exception {
		Path dir = Files.createTempDirectory("flea-tls");
		Path file = dir.resolve("sign.p12");
		char[] pass = "fleapass".toCharArray();
		Path keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool");
		Process pr = new ProcessBuilder(Files.exists(keytool) ? keytool.toString() : "keytool", "-genkeypair",
				"-alias", "sign", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
				"-dname", "CN=sign.example", "-ext", "SAN=dns:sign.example,dns:club.example", "-storetype", "PKCS12",
				"-keystore", file.toString(), "-storepass", "fleapass", "-keypass", "fleapass")
				.redirectErrorStream(true).start();
		String log = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (pr.waitFor() != 0) throw new IOException("keytool failed: " + log);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) { keys.load(in, pass); }
		Files.delete(file);
		Files.delete(dir);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
		trust.load(null, null);
		trust.setCertificateEntry("sign", keys.getCertificate("sign"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		return new SSLContext[] {server, client};
	}

	/** Answers "CONNECT sign.example:443" (or club.example) and then copies bytes both ways to the HttpsServer. */
	private static void connect(Socket c, int target) {
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
				int ch = in.read();
				if (ch < 0) { c.close(); return; }
				head.write(ch);
			}
			String[] line = head.toString(StandardCharsets.ISO_8859_1).split("\r\n")[0].split(" ");
			OutputStream out = c.getOutputStream();
			if (line.length < 2 || !line[0].equals("CONNECT") || !line[1].toLowerCase().matches("(sign|club)\\.example:.*")) {
				out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				c.close();
				return;
			}
			Socket s = new Socket(LOOPBACK, target);
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			pool.execute(() -> pump(s, c));
			pump(c, s);
		} catch (Exception e) {
			try { c.close(); } catch (IOException ignored) {}
		}
	}

	private static void pump(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException ignored) {
		} finally {
			try { from.close(); to.close(); } catch (IOException ignored) {}
		}
	}

	// ---- reference data (stubs/server/data.json) ----

	/** The data file: users known to the sign-in stand-in, forums, areas, goods categories, prizes, app. */
	public static final class Data {
		public List<User> users = new ArrayList<>();
		public List<Forum> forums = new ArrayList<>();
		public List<Area> areas = new ArrayList<>();
		public List<Cate> cates = new ArrayList<>();
		public Lottery lottery = new Lottery();
		public App app = new App();
		public String shareurl = "";
		public double nearradius = 50000;

		public static final class User {
			public int userid, rank, validcent, maxcent, rankcent;
			public long stone;
			public String nick, lxt, userface, memo, job, phone;
		}
		public static final class Forum { public int forumid; public String forumname, province, city; }
		public static final class Area { public int clubid, areaid, forumid; public String areaname; }
		public static final class Cate { public int cateid; public String name; public long addtime; }
		public static final class Prize { public int seqno, gifttype, weight, cent; public String giftname; }
		public static final class Lottery {
			public String acname = "", remark = "";
			public int draws;
			public long seed;
			public Map<String, Integer> dailycap = new HashMap<>();
			public List<Prize> prizes = new ArrayList<>();
		}
		public static final class App { public int version, force; public String versionname, url, content, file; }

		User user(int id) { for (User u : users) if (u.userid == id) return u; return null; }
		User userByLxt(String lxt) {
			if (lxt == null || lxt.isEmpty()) return null;
			for (User u : users) if (lxt.equals(u.lxt)) return u;
			return null;
		}
		Forum forum(int id) { for (Forum f : forums) if (f.forumid == id) return f; return null; }

		/** -Dflea.data=path, else stubs/server/data.json under the working dir, else the classpath. */
		static Data load() throws IOException {
			Path p = Paths.get(System.getProperty("flea.data", "stubs/server/data.json"));
			InputStream in = Files.exists(p) ? Files.newInputStream(p) : FleaServer.class.getResourceAsStream("/stubs/server/data.json");
			if (in == null) in = FleaServer.class.getResourceAsStream("/data.json");
			if (in == null) throw new IOException("no data file at " + p.toAbsolutePath());
			try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) { return GSON.fromJson(rd, Data.class); }
		}
	}
}
