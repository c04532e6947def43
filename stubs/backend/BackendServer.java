/*
 * Stand-in for the app's backend, for local runs and tests.
 * JDK only. Serves /service.ashx (acts 104, 105, 10, 26, 27, 107, 28, 106),
 * /icon/<aid>.png, /details/<aid>.html and /package/<file>, all computed from data.txt.
 * Run: java stubs/backend/BackendServer.java [port] [data file]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class BackendServer {

	static class App {
		String aid, name, cate, apay, pay, company, st3;
		int pos;
	}

	private String[] version;
	private final Map<String, String> categories = new LinkedHashMap<String, String>();
	private final List<String[]> users = new ArrayList<String[]>();
	private final List<App> apps = new ArrayList<App>();
	private final Map<String, List<String>> collects = new HashMap<String, List<String>>();
	private final Map<String, List<String>> owns = new HashMap<String, List<String>>();
	private final List<String[]> feedback = new ArrayList<String[]>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String dataFile = args.length > 1 ? args[1] : "stubs/backend/data.txt";
		HttpServer server = start(port, dataFile);
		System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		final BackendServer backend = new BackendServer();
		backend.load(dataFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				backend.handle(ex);
			} finally {
				ex.close();
			}
		});
		server.start();
		return server;
	}

	private void load(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			if (f[0].equals("version")) {
				version = f;
			} else if (f[0].equals("category")) {
				categories.put(f[1], f[2]);
			} else if (f[0].equals("user")) {
				users.add(new String[] { f[1], f[2], f[3] });
			} else if (f[0].equals("app")) {
				App a = new App();
				a.aid = f[1];
				a.name = f[2];
				a.cate = f[3];
				a.pos = Integer.parseInt(f[4]);
				a.apay = f[5];
				a.pay = f[6];
				a.company = f[7];
				a.st3 = f[8];
				apps.add(a);
			} else if (f[0].equals("collect") || f[0].equals("own")) {
				(f[0].equals("collect") ? collects : owns).put(f[1], Arrays.asList(f[2].split(",")));
			}
		}
		Collections.sort(apps, (x, y) -> x.pos - y.pos);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
		if (path.equals("/service.ashx")) {
			service(ex, query(ex.getRequestURI().getRawQuery()), base);
		} else if (path.startsWith("/icon/") && path.endsWith(".png")) {
			App a = app(path.substring(6, path.length() - 4));
			if (a == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found");
				return;
			}
			BufferedImage img = new BufferedImage(72, 72, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color((a.aid.hashCode() * 0x9E3779B1) & 0xFFFFFF));
			g.fillRect(0, 0, 72, 72);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			send(ex, 200, "image/png", out.toByteArray());
		} else if (path.startsWith("/details/") && path.endsWith(".html")) {
			App a = app(path.substring(9, path.length() - 5));
			if (a == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found");
				return;
			}
			StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
					.append(xml(a.name)).append("</title></head><body><h1>").append(xml(a.name)).append("</h1>")
					.append("<p>开发商：").append(xml(a.company)).append("</p>")
					.append("<p>分类：").append(xml(categoryName(a.cate))).append("</p>")
					.append("<p>价格：").append(xml(a.pay)).append("</p>")
					.append("<p>总榜排名：第").append(a.pos).append("名</p><ul>");
			for (App o : apps) {
				if (o.cate.equals(a.cate) && o != a) {
					sb.append("<li><a href=\"").append(base).append("/details/").append(o.aid).append(".html\">")
							.append(xml(o.name)).append("</a></li>");
				}
			}
			send(ex, 200, "text/html; charset=utf-8", sb.append("</ul></body></html>").toString());
		} else if (path.startsWith("/package/") && path.substring(9).equals(version[3])) {
			byte[] seed = ("yingyongleida " + version[1] + "\n").getBytes(StandardCharsets.UTF_8);
			byte[] body = new byte[Integer.parseInt(version[4])];
			for (int i = 0; i < body.length; i++) {
				body[i] = seed[i % seed.length];
			}
			send(ex, 200, "application/vnd.android.package-archive", body);
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
		}
	}

	private void service(HttpExchange ex, Map<String, String> q, String base) throws IOException {
		String act = q.getOrDefault("act", "");
		if (act.equals("104")) {
			for (String[] u : users) {
				if (u[1].equals(q.getOrDefault("email", "")) && u[2].equals(q.getOrDefault("pwd", ""))) {
					json(ex, "0", "\"" + js(u[0]) + "\"");
					return;
				}
			}
			json(ex, "1", "\"\"");
		} else if (act.equals("105")) {
			String email = q.getOrDefault("email", "");
			int max = 0;
			for (String[] u : users) {
				if (u[1].equalsIgnoreCase(email)) {
					json(ex, "1", "\"\"");
					return;
				}
				max = Math.max(max, Integer.parseInt(u[0]));
			}
			String id = String.valueOf(max + 1);
			users.add(new String[] { id, email, q.getOrDefault("pwd", "") });
			json(ex, "0", "\"" + id + "\"");
		} else if (act.equals("10")) {
			String ver = q.getOrDefault("ver", "");
			String u = compare(ver, version[2]) < 0 ? "2" : compare(ver, version[1]) < 0 ? "1" : "0";
			long kb = (Long.parseLong(version[4]) + 1023) / 1024;
			json(ex, "0", "{\"Update\":\"" + u + "\",\"Url\":\"" + js(base + "/package/" + version[3])
					+ "\",\"PSize\":\"" + kb + "K\",\"Description\":\"" + js(version[5]) + "\"}");
		} else if (act.equals("26")) {
			feedback.add(new String[] { q.getOrDefault("email", ""), q.getOrDefault("content", "") });
			System.out.println("feedback: " + q.getOrDefault("email", "") + " " + q.getOrDefault("content", ""));
			json(ex, "0", "\"\"");
		} else if (act.equals("27")) {
			String rid = q.getOrDefault("rid", "");
			StringBuilder sb = new StringBuilder("<array>");
			int rank = 0;
			for (App a : apps) {
				if (rid.equals("33") || a.cate.equals(rid)) {
					appXml(sb, a, ++rank, true, base);
				}
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
			plist(ex, sb.append(str("更新时间：" + now)).append("</array>"));
		} else if (act.equals("107")) {
			StringBuilder sb = new StringBuilder("<array>");
			List<String> cates = new ArrayList<String>();
			for (App a : appsOf(collects, q.getOrDefault("uid", ""))) {
				appXml(sb, a, a.pos, true, base);
				if (!cates.contains(a.cate)) {
					cates.add(a.cate);
				}
			}
			sb.append("</array><array>");
			for (String c : cates) {
				sb.append(str(categoryName(c))).append(str(c));
			}
			plist(ex, sb.append("</array>"));
		} else if (act.equals("28")) {
			String kw = q.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
			StringBuilder sb = new StringBuilder("<array>");
			for (App a : apps) {
				if (a.name.toLowerCase(Locale.ROOT).contains(kw)) {
					appXml(sb, a, a.pos, false, base);
				}
			}
			plist(ex, sb.append("</array>"));
		} else if (act.equals("106")) {
			StringBuilder sb = new StringBuilder("<array>");
			for (App a : appsOf(owns, q.getOrDefault("uid", ""))) {
				appXml(sb, a, a.pos, true, base);
			}
			plist(ex, sb.append("</array>"));
		} else {
			send(ex, 400, "text/plain; charset=utf-8", "unknown act");
		}
	}

	private void appXml(StringBuilder sb, App a, int rank, boolean withPay, String base) {
		String details = base + "/details/" + a.aid + ".html";
		sb.append(str(a.name)).append(str(base + "/icon/" + a.aid + ".png")).append(str(details));
		if (withPay) {
			sb.append(str(a.pay));
		}
		sb.append(str(a.company)).append(str("第" + rank + "名")).append(str(a.st3)).append(str(a.aid))
				.append(str(a.cate)).append(str(a.apay)).append(str(details));
	}

	private List<App> appsOf(Map<String, List<String>> lists, String uid) {
		List<App> out = new ArrayList<App>();
		List<String> aids = lists.get(uid);
		for (int i = 0; aids != null && i < aids.size(); i++) {
			App a = app(aids.get(i).trim());
			if (a != null) {
				out.add(a);
			}
		}
		return out;
	}

	private App app(String aid) {
		for (App a : apps) {
			if (a.aid.equals(aid)) {
				return a;
			}
		}
		return null;
	}

	private String categoryName(String id) {
		return categories.containsKey(id) ? categories.get(id) : "";
	}

	/** Compares dotted versions part by part, numerically; missing or non-numeric parts count as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(num(x, i), num(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return q;
	}

	private static String str(String s) {
		return "<string>" + xml(s) + "</string>";
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String js(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void json(HttpExchange ex, String code, String contents) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", "{\"State\":{\"Code\":\"" + code + "\"},\"Contents\":" + contents + "}");
	}

	private static void plist(HttpExchange ex, StringBuilder arrays) throws IOException {
		send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist>" + arrays + "</plist>");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
