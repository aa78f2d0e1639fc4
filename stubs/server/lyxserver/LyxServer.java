/*
 * Stand-in for the app's own backend (URLApiInfo.ServerAddress, under /lyx), which cannot be had.
 * It serves the requests the Java code makes, from memory plus the folder it is given:
 * version check, accompaniment lists (the audio files found in the folder, with a .lrc of the
 * same name as lyrics), collect, rename, multipart uploads of works, accompaniments, avatars and
 * rings, and GET of every file it holds with Range support. Web pages are not served.
 */
package lyxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class LyxServer {

	/** an accompaniment (type 6 system, 7 a user's own), a work, a ring or an avatar */
	public static class Item {
		public String id, name, time, userId, type, isOpen, musicid, lyrics = "";
		public boolean collected;
		public File file;
	}

	public final List<Item> tones = new CopyOnWriteArrayList<Item>();
	public final List<Item> works = new CopyOnWriteArrayList<Item>();
	public final List<Item> rings = new CopyOnWriteArrayList<Item>();
	public final List<Item> images = new CopyOnWriteArrayList<Item>();
	private final File folder;
	private final File uploads;
	/** bytes a second that file downloads are held to, 0 for no limit, so a run can watch one go */
	public volatile int throttle = 0;
	/** bytes after which a file download's connection drops, 0 for whole files */
	public volatile long dropAfter = 0;
	private HttpServer http;
	private int nextId = 1;
	private File apk;
	private String apkVersion, apkDesc;
	private int apkForce;

	/** every audio file in folder becomes a system accompaniment */
	public LyxServer(File folder) throws IOException {
		this.folder = folder;
		uploads = new File(folder, "upload");
		uploads.mkdirs();
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			String n = f.getName().toLowerCase();
			if (n.endsWith(".wav") || n.endsWith(".mp3")) {
				Item t = newItem(f, f.getName().substring(0, f.getName().lastIndexOf('.')), audioTime(f));
				t.type = "6";
				File lrc = new File(folder, t.name + ".lrc");
				if (lrc.exists()) {
					t.lyrics = new String(Files.readAllBytes(lrc.toPath()), StandardCharsets.UTF_8);
				}
				tones.add(t);
			}
		}
	}

	/** the newest version offered by checkVersion.do */
	public void setApk(File apk, String version, String desc, int ifForce) {
		this.apk = apk;
		apkVersion = version;
		apkDesc = desc;
		apkForce = ifForce;
	}

	/** starts on a free loopback port and returns it */
	public int start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/lyx/", exchange -> {
			try {
				handle(exchange);
			} catch (IOException e) {
				// the client went away, as the download's size probe does
			} finally {
				exchange.close();
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/lyx";
	}

	public String fileUrl(File f) {
		try {
			return base() + "/file/" + (f.getParentFile().equals(uploads) ? "upload/" : "")
					+ URLEncoder.encode(f.getName(), "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private synchronized Item newItem(File file, String name, String time) {
		Item t = new Item();
		t.id = String.valueOf(nextId++);
		t.file = file;
		t.name = name;
		t.time = time;
		return t;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/lyx".length());
		Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/file/")) {
			sendFile(ex, new File(path.startsWith("/file/upload/") ? uploads : folder,
					path.substring(path.lastIndexOf('/') + 1)));
			return;
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("application/x-www-form-urlencoded")) {
			q.putAll(parse(new String(body, StandardCharsets.ISO_8859_1)));
		}
		switch (path) {
		case "/api/user/checkVersion.do":
			if (apk == null || apkVersion.equals(q.get("version"))) {
				json(ex, "{\"code\":\"0\"}");
			} else {
				json(ex, "{\"code\":\"1\",\"version\":" + str(apkVersion) + ",\"url\":" + str(fileUrl(apk))
						+ ",\"desc\":" + str(apkDesc) + ",\"ifForce\":" + apkForce + "}");
			}
			break;
		case "/api/tone/getTones.do":
			listTones(ex, q);
			break;
		case "/api/user/collection.do":
			Item c = find(tones, q.get("toneId"));
			if (c == null) {
				json(ex, "{\"code\":\"404\",\"message\":\"没有该伴奏\"}");
			} else {
				c.collected = !c.collected;
				json(ex, "{\"code\":\"200\",\"message\":\"" + (c.collected ? "收藏成功" : "取消收藏成功") + "\"}");
			}
			break;
		case "/api/tone/update.do":
			Item r = find(tones, q.get("id"));
			if (r == null || !"7".equals(r.type) || !r.userId.equals(q.get("userId"))) {
				json(ex, "{\"code\":\"404\",\"message\":\"没有该伴奏\"}");
			} else {
				r.name = q.get("name");
				json(ex, "{\"code\":\"200\",\"message\":\"修改成功\"}");
			}
			break;
		case "/api/tone/saveTone.do":
		case "/api/user/uploadHeadImg.do":
		case "/api/interface/addDiyRingByThird.do":
			upload(ex, path, q, type, body);
			break;
		default:
			reply(ex, 404, "{\"code\":\"404\",\"message\":\"no such page\"}");
		}
	}

	private void listTones(HttpExchange ex, Map<String, String> q) throws IOException {
		List<Item> list = new ArrayList<Item>();
		for (Item t : tones) {
			if ("6".equals(q.get("type")) ? "6".equals(t.type)
					: "7".equals(t.type) && t.userId.equals(q.get("userId"))) {
				list.add(t);
			}
		}
		int pageNo = Integer.parseInt(q.getOrDefault("pageNo", "1"));
		int pageSize = Integer.parseInt(q.getOrDefault("pageSize", "30"));
		int pages = (list.size() + pageSize - 1) / pageSize;
		StringBuilder sb = new StringBuilder();
		for (int i = (pageNo - 1) * pageSize; i >= 0 && i < Math.min(list.size(), pageNo * pageSize); i++) {
			Item t = list.get(i);
			sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":").append(str(t.id)).append(",\"name\":")
					.append(str(t.name)).append(",\"time\":").append(str(t.time)).append(",\"url\":")
					.append(str(fileUrl(t.file)))
					.append(",\"size\":").append(str(String.valueOf(t.file.length()))).append(",\"lyrics\":")
					.append(str(t.lyrics)).append(",\"str\":").append(str(t.collected ? "1" : "0")).append("}");
		}
		json(ex, "{\"code\":\"200\",\"message\":\"\",\"totalPages\":\"" + pages + "\",\"totalCount\":\"" + list.size()
				+ "\",\"dataList\":[" + sb + "]}");
	}

	private void upload(HttpExchange ex, String path, Map<String, String> q, String type, byte[] body) throws IOException {
		String boundary = type.contains("boundary=") ? type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "") : null;
		byte[][] part = boundary == null ? null : filePart(body, boundary, "mFile");
		if (part == null) {
			json(ex, "{\"code\":\"400\",\"message\":\"没有文件\"}");
			return;
		}
		if (path.endsWith("uploadHeadImg.do") && q.getOrDefault("userId", "").isEmpty()) {
			json(ex, "{\"code\":\"401\",\"message\":\"请先登录\"}");
			return;
		}
		String fileName = new String(part[0], StandardCharsets.UTF_8);
		String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
		Item item = newItem(null, q.get("name"), q.get("time"));
		item.file = new File(uploads, item.id + ext);
		Files.write(item.file.toPath(), part[1]);
		item.userId = q.getOrDefault("userId", "");
		item.isOpen = q.get("isOpen");
		item.type = q.get("type");
		item.musicid = q.get("musicid");
		String message;
		if (path.endsWith("uploadHeadImg.do")) {
			images.add(item);
			message = fileUrl(item.file);
		} else if (path.endsWith("addDiyRingByThird.do")) {
			rings.add(item);
			message = "彩铃上传成功";
		} else {
			(("7".equals(item.type)) ? tones : works).add(item);
			message = base() + "/api/user/sharePage.do?id=" + item.id;
		}
		json(ex, "{\"code\":\"200\",\"message\":" + str(message) + "}");
	}

	/** the file name and bytes of the named part of a multipart body */
	private static byte[][] filePart(byte[] body, String boundary, String name) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		for (int at = text.indexOf(delim); at >= 0;) {
			int next = text.indexOf(delim, at + delim.length());
			if (next < 0) {
				break;
			}
			String part = text.substring(at + delim.length(), next);
			int headEnd = part.indexOf("\r\n\r\n");
			String head = part.substring(0, Math.max(0, headEnd));
			if (headEnd > 0 && head.contains("name=\"" + name + "\"")) {
				int fn = head.indexOf("filename=\"");
				String fileName = fn < 0 ? "" : head.substring(fn + 10, head.indexOf('"', fn + 10));
				String data = part.substring(headEnd + 4, part.length() - 2);
				return new byte[][] { fileName.getBytes(StandardCharsets.ISO_8859_1),
						data.getBytes(StandardCharsets.ISO_8859_1) };
			}
			at = next;
		}
		return null;
	}

	/** the whole file, or from the Range start with 206 */
	private void sendFile(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			reply(ex, 404, "not found");
			return;
		}
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			from = Long.parseLong(range.substring(6, range.indexOf('-')));
		}
		long len = Math.max(0, f.length() - from);
		if (range != null) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (f.length() - 1) + "/" + f.length());
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(range != null ? 206 : 200, len == 0 ? -1 : len);
		RandomAccessFile in = new RandomAccessFile(f, "r");
		try (OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[8192];
			int n;
			long sent = 0;
			while ((n = in.read(buf)) > 0) {
				if (dropAfter > 0 && sent >= dropAfter) {
					ex.close();
					break;
				}
				out.write(buf, 0, n);
				sent += n;
				if (throttle > 0) {
					try {
						Thread.sleep(n * 1000L / throttle);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		} finally {
			in.close();
		}
	}

	private static Item find(List<Item> list, String id) {
		for (Item t : list) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	/** mm:ss of a WAV (or other javax.sound) file, "00:00" when unknown */
	static String audioTime(File f) {
		try {
			AudioFileFormat ff = AudioSystem.getAudioFileFormat(f);
			long s = (long) (ff.getFrameLength() / ff.getFormat().getFrameRate());
			return String.format("%02d:%02d", s / 60, s % 60);
		} catch (Exception e) {
			return "00:00";
		}
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String kv : query.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static String str(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(s).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		reply(ex, 200, body);
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
