/*
 * Stand-in for the ad server http://api.adpush.example/dk/..., which can't be had here.
 * It listens on 127.0.0.1:80; stubs/hosts, given to the JVM as -Djdk.net.hosts.file, maps
 * api.adpush.example there. It keeps and prints the forms that list.jsp, click.jsp and down.jsp
 * get, answers list.jsp with one page of the apps in apps.tsv, and serves the pictures in img/ and
 * an APK for each app in apps.tsv.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class AdServer {
	static final Path DIR = Paths.get("stubs", "adserver");
	static final String BASE = "http://api.adpush.example/dk/";
	static final int PAGE_SIZE = 5;
	static final int APK_SIZE = 256 * 1024;
	private static HttpServer server;
	private static final Map<String, List<String>> received = new HashMap<>();
	static {
		for (String page : new String[] { "list.jsp", "click.jsp", "down.jsp" }) {
			received.put(page, new CopyOnWriteArrayList<String>());
		}
	}

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/dk/", AdServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	/** The forms that list.jsp, click.jsp or down.jsp got, oldest first. */
	public static List<String> received(String page) {
		return received.get(page);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = null;
		if (received.containsKey(name)) {
			String form = read(exchange.getRequestBody());
			String decoded = URLDecoder.decode(form, "UTF-8");
			received.get(name).add(decoded);
			System.out.println("stand-in " + name + ": " + decoded);
			body = (name.equals("list.jsp") ? list(form(form)) : "ok").getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/dk/img/") && Files.exists(DIR.resolve("img").resolve(name))) {
			body = Files.readAllBytes(DIR.resolve("img").resolve(name));
		} else if (path.startsWith("/dk/apk/") && app(name.replace(".apk", "")) != null) {
			// Every APK here is 256 KiB of one byte taken from the file name's hash, so it is not
			// the ZIP archive that a real Android package is. It can only show that a download of
			// that size arrives.
			body = new byte[APK_SIZE];
			Arrays.fill(body, (byte) name.hashCode());
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
			}
		}
		return form;
	}

	private static List<String[]> apps() throws IOException {
		List<String[]> apps = new ArrayList<>();
		for (String line : Files.readAllLines(DIR.resolve("apps.tsv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				apps.add(line.split("\t"));
			}
		}
		return apps;
	}

	private static String[] app(String pkg) throws IOException {
		for (String[] app : apps()) {
			if (app[2].equals(pkg)) {
				return app;
			}
		}
		return null;
	}

	// {"total":apps of the type,"hide":withheld apps left out of this page,"list":[this page]}
	private static String list(Map<String, String> form) throws IOException {
		String type = form.get("type");
		List<String[]> ofType = new ArrayList<>();
		for (String[] app : apps()) {
			if (Arrays.asList(app[0].split(",")).contains(type)) {
				ofType.add(app);
			}
		}
		int from = (Integer.parseInt(form.get("page")) - 1) * PAGE_SIZE;
		List<String> items = new ArrayList<>();
		int hide = 0;
		for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, ofType.size()); i++) {
			String[] app = ofType.get(i);
			if (app[1].equals("1")) {
				hide++;
			} else {
				String pkg = app[2];
				items.add("{\"pkg\":\"" + pkg + "\",\"title\":\"" + app[3] + "\",\"brief\":\"" + app[4]
						+ "\",\"version\":\"" + app[5] + "\",\"size\":\"" + app[6] + "\",\"token\":\"" + app[7]
						+ "\",\"tag\":\"" + app[8] + "\",\"logo\":\"" + BASE + "img/logo.png?" + pkg
						+ "\",\"icon\":\"" + BASE + "img/icon.png?" + pkg + "\",\"banner\":\"" + BASE
						+ "img/banner.png?" + pkg + "\",\"apk\":\"" + BASE + "apk/" + pkg + ".apk\"}");
			}
		}
		return "{\"total\":" + ofType.size() + ",\"hide\":" + hide + ",\"list\":[" + String.join(",", items) + "]}";
	}
}
