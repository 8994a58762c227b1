/*
 * Stand-in replacement for the app's backend, written for this project: the in-memory data.
 * Seeded from stubs/server/seed.json, an object of entity kinds, each an array of records whose
 * keys are the field names the app reads. Files (images, uploads) are kept by path; seed images
 * are generated as small solid PNGs from "files" entries {path, color}.
 */
package stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Keeps in-memory records parsed from a JSON seed file, grouped by kind into arrays, plus a map of
 * stored files by path. The constructor parses the seed in field order and turns each "files"
 * entry into a solid square PNG, 48 pixels a side when the size is not positive and grey when no
 * colour is given. Lookups are synchronized and return new lists that hold the live records, so
 * changing a returned record changes the store. A kind that is missing is created empty the first
 * time it is read. A file's content type falls back to one chosen by its path's extension.
 */
public class Store {

	/** a stored file: bytes and content type */
	public static class StoredFile {
		public final byte[] bytes;
		public final String type;

		public StoredFile(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	private final JSONObject data;
	private final Map<String, StoredFile> files = new ConcurrentHashMap<String, StoredFile>();

	public Store(Path seed) throws Exception {
		String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
		data = JSON.parseObject(text, Feature.OrderedField);
		for (JSONObject f : list("files"))
			putFile(f.getString("path"), solidPng(f.getString("color"), f.getIntValue("size")), null);
	}

	/** The records of one kind: a copy of the list, holding the live records. */
	public synchronized List<JSONObject> list(String kind) {
		JSONArray arr = data.getJSONArray(kind);
		if (arr == null) {
			arr = new JSONArray();
			data.put(kind, arr);
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < arr.size(); i++)
			out.add(arr.getJSONObject(i));
		return out;
	}

	public synchronized void add(String kind, JSONObject record) {
		list(kind);
		data.getJSONArray(kind).add(record);
	}

	/** First record of a kind whose key equals value, or null. */
	public synchronized JSONObject find(String kind, String key, String value) {
		if (value == null)
			return null;
		for (JSONObject r : list(kind))
			if (value.equals(r.getString(key)))
				return r;
		return null;
	}

	/** All records of a kind whose key equals value. */
	public synchronized List<JSONObject> findAll(String kind, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : list(kind))
			if (value != null && value.equals(r.getString(key)))
				out.add(r);
		return out;
	}

	public StoredFile getFile(String path) {
		return files.get(path);
	}

	public void putFile(String path, byte[] bytes, String type) {
		files.put(path, new StoredFile(bytes, type != null ? type : typeOf(path)));
	}

	public static String typeOf(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		if (p.endsWith(".gif"))
			return "image/gif";
		if (p.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		if (p.endsWith(".html") || p.endsWith(".htm") || p.endsWith(".vm"))
			return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	/** A size x size PNG of one colour ("RRGGBB"). */
	public static byte[] solidPng(String color, int size) throws Exception {
		if (size <= 0)
			size = 48;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode("#" + (color != null ? color : "808080")).getRGB();
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
