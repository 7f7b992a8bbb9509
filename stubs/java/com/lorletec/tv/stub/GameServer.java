/*
 * Stand-in for the game's server (api.tvsdk.example and api.vendor.example): a small local server
 * reached through the JVM's proxy settings, http.proxyHost/http.proxyPort for plain HTTP and
 * https.proxyHost/https.proxyPort (a CONNECT tunnel) for HTTPS, which api.tvsdk.example alone
 * speaks. Its certificate, made by keytool, is trusted by this JVM's HTTPS connections. It is a
 * stand-in only.
 */
package com.lorletec.tv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * A test server that answers every request with one handler shared by an HTTP server and an HTTPS
 * server, plus a raw socket that answers CONNECT and pipes bytes to the HTTPS server through two
 * daemon threads. start must run before the code under test connects, since it sets the proxy
 * properties and the default socket factory; stop clears the properties. Each request is recorded
 * with its form-encoded body for lastRequest and count to read, except plain-HTTP requests naming
 * api.tvsdk.example, which get 403 first. answer returns a FAIL object naming the first required
 * field that is absent or empty.
 */
public class GameServer {

	private static final String API = "/gameboxer-api/";
	private static final String APK_URL = "https://api.tvsdk.example/gameboxer-api/download/tankbattle.apk";
	private static final String BG_URL = "http://api.vendor.example/gameboxer-api/QRCode/qr_bg_1.png";

	public String payType = "dwb";
	public int latestVersionCode = 1;

	private static SSLContext tls;

	private final HttpServer server;
	private final HttpsServer httpsServer;
	private final ServerSocket tunnel;
	private final List<String> paths = new ArrayList<String>();
	private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
	private final Map<String, String> uuids = new HashMap<String, String>();
	private final AtomicInteger orderCounter = new AtomicInteger(1000);
	private byte[] png;

	private GameServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
				}
			}
		};
		server.createContext("/", handler);
		httpsServer.createContext("/", handler);
		server.start();
		httpsServer.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread() {
			public void run() {
				try {
					while (true) {
						tunnel(tunnel.accept());
					}
				} catch (IOException closed) {
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public static GameServer start() {
		try {
			GameServer s = new GameServer();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		server.stop(0);
		httpsServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
		}
	}

	/** This JVM's TLS for the stand-in: a self-signed certificate for api.tvsdk.example, made once with keytool. */
	private static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			File store = new File(Files.createTempDirectory("gameserver").toFile(), "stub.p12");
			char[] pass = "stand-in".toCharArray();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=api.tvsdk.example", "-ext", "SAN=dns:api.tvsdk.example",
					"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "stand-in")
					.start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			tls = ctx;
		}
		return tls;
	}

	/** Answers a proxy's CONNECT and joins the connection to the HTTPS server, whatever host it names. */
	private void tunnel(final Socket client) throws IOException {
		InputStream in = client.getInputStream();
		int last4 = 0;
		while (last4 != 0x0d0a0d0a) {
			int b = in.read();
			if (b < 0) {
				client.close();
				return;
			}
			last4 = (last4 << 8) | b;
		}
		final Socket target = new Socket("127.0.0.1", httpsServer.getAddress().getPort());
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
		pump(client, target);
		pump(target, client);
	}

	private static void pump(final Socket from, final Socket to) {
		Thread t = new Thread() {
			public void run() {
				try {
					from.getInputStream().transferTo(to.getOutputStream());
				} catch (IOException e) {
				} finally {
					try {
						from.close();
						to.close();
					} catch (IOException e) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public synchronized Map<String, String> lastRequest(String pathSuffix) {
		for (int i = paths.size() - 1; i >= 0; i--) {
			if (paths.get(i).endsWith(pathSuffix)) {
				return requests.get(i);
			}
		}
		return null;
	}

	public synchronized int count(String pathSuffix) {
		int n = 0;
		for (String p : paths) {
			if (p.endsWith(pathSuffix)) {
				n++;
			}
		}
		return n;
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (!(ex instanceof HttpsExchange) && "api.tvsdk.example".equals(ex.getRequestURI().getHost())) {
			send(ex, 403, "text/plain", "HTTPS only".getBytes("UTF-8"));
			return;
		}
		Map<String, String> p = parse(new String(readAll(ex.getRequestBody()), "UTF-8"));
		synchronized (this) {
			paths.add(path);
			requests.add(p);
		}
		if (path.endsWith("/download/tankbattle.apk")) {
			send(ex, 200, "application/vnd.android.package-archive", "stand-in apk".getBytes("UTF-8"));
			return;
		}
		if (path.endsWith("/QRCode/qr_bg_1.png")) {
			send(ex, 200, "image/png", png());
			return;
		}
		if (path.endsWith("/QRCode/getPicture")) {
			String missing = missing(p, "appKey");
			send(ex, 200, "text/plain", (missing == null ? BG_URL : fail(missing).toString()).getBytes("UTF-8"));
			return;
		}
		String name = path.startsWith(API) ? path.substring(API.length()) : path;
		JSONObject out = answer(name, p);
		if (out == null) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes("UTF-8"));
		}
	}

	private JSONObject answer(String name, Map<String, String> p) throws Exception {
		String[] needed;
		if (name.equals("tradeOrder")) {
			needed = new String[] { "appKey", "amount", "personalUserUuid", "sign" };
		} else if (name.equals("tradeOrder/aliPaySign")) {
			needed = new String[] { "orderNumber" };
		} else if (name.equals("personalUser/smsCode")) {
			needed = new String[] { "phone" };
		} else if (name.equals("personalUser/registerOrLogin")) {
			needed = new String[] { "phone", "smsCode" };
		} else if (name.equals("personalUser/fastRegister")) {
			needed = new String[] { "appKey", "deviceId" };
		} else if (name.equals("gameStart/createGameStartInfo2")) {
			needed = new String[] { "appKey", "sign" };
		} else if (name.equals("gameStart/createPersonalUserGame2")) {
			needed = new String[] { "appKey", "uuid", "sign" };
		} else if (name.equals("notify/dwbPayNotify")) {
			needed = new String[] { "orderNo", "payResult", "sign" };
		} else if (name.equals("update/getUpdateGame")) {
			needed = new String[] { "appKey", "versionCode", "sign" };
		} else if (name.equals("tvMarket/getUserInfo")) {
			needed = new String[] { "uuid", "accessToken" };
		} else {
			return null;
		}
		String missing = missing(p, needed);
		if (missing != null) {
			return fail(missing);
		}
		JSONObject o = new JSONObject();
		o.put("result", "SUCCESS");
		if (name.equals("tradeOrder")) {
			String type = payType;
			String orderNo = "SO" + orderCounter.incrementAndGet();
			o.put("pay_type", type);
			o.put("sys_order_number", orderNo);
			o.put("chargingPoint", p.containsKey("chargingPoint") ? p.get("chargingPoint") : "");
			if ("yst".equals(type)) {
				o.put("agencyNo", "agency-001");
				o.put("ystMerchantNo", "merchant-001");
				o.put("ystSecret", "secret-001");
				o.put("ystRsaPublicKey", "rsa-public-key-001");
				o.put("ystFormId", "form-001");
			}
		} else if (name.equals("tradeOrder/aliPaySign")) {
			o.put("sign", "sign-" + p.get("orderNumber"));
		} else if (name.equals("personalUser/registerOrLogin")) {
			o.put("accessToken", UUID.randomUUID().toString());
			o.put("uuid", uuidFor("phone:" + p.get("phone")));
		} else if (name.equals("personalUser/fastRegister")) {
			o.put("accessToken", UUID.randomUUID().toString());
			o.put("uuid", uuidFor("device:" + p.get("deviceId")));
		} else if (name.equals("update/getUpdateGame")) {
			if (latestVersionCode > Integer.parseInt(p.get("versionCode").trim())) {
				o.put("downloadUrl", APK_URL);
			}
		} else if (name.equals("tvMarket/getUserInfo")) {
			o.put("uuid", p.get("uuid"));
			o.put("nickName", "玩家" + p.get("uuid").substring(0, Math.min(6, p.get("uuid").length())));
			o.put("avatar", "");
			o.put("balance", 0);
		}
		return o;
	}

	private synchronized String uuidFor(String key) {
		String u = uuids.get(key);
		if (u == null) {
			u = UUID.randomUUID().toString().replace("-", "");
			uuids.put(key, u);
		}
		return u;
	}

	private synchronized byte[] png() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(30, 90, 160));
			g.fillRect(0, 0, 64, 36);
			g.dispose();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			png = bos.toByteArray();
		}
		return png;
	}

	private static String missing(Map<String, String> p, String... names) {
		for (String n : names) {
			if (p.get(n) == null || p.get(n).isEmpty()) {
				return n;
			}
		}
		return null;
	}

	private static JSONObject fail(String name) throws Exception {
		JSONObject o = new JSONObject();
		o.put("result", "FAIL");
		o.put("errorCode", "1001");
		o.put("msg", "缺少参数 " + name);
		return o;
	}

	private static Map<String, String> parse(String body) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
