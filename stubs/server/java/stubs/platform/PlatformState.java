package stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The platform's data: named lists of JSON objects (schools, users, classes, groups, follows, weibos,
 * comments, grades, subjects, courses, apps, app_types, video_types, videos) loaded from the data file
 * (property stubs.platform.data, default stubs/data/platform.json), the issued tokens, and the file
 * repository (files put here, else under repo/ beside the data file). Values are compared as strings.
 */
public final class PlatformState {

	public static final String REPO_URL = "http://203.0.113.10/eip-platform-file-server/repo/";

	private final JsonObject data;
	private final File repo;
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private PlatformState(JsonObject data, File repo) {
		this.data = data;
		this.repo = repo;
	}

	/** Seeds from platform.json, then appends the lists of each other *.json beside it, in name order. */
	static PlatformState load() throws IOException {
		File f = new File(System.getProperty("stubs.platform.data", "stubs/data/platform.json")).getAbsoluteFile();
		JsonObject data = read(f);
		File[] more = f.getParentFile().listFiles();
		java.util.Arrays.sort(more);
		for (File m : more) {
			if (m.getName().endsWith(".json") && !m.equals(f)) {
				for (Map.Entry<String, JsonElement> e : read(m).entrySet()) {
					if (!data.has(e.getKey())) {
						data.add(e.getKey(), new JsonArray());
					}
					data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
				}
			}
		}
		return new PlatformState(data, new File(f.getParentFile(), "repo"));
	}

	private static JsonObject read(File f) throws IOException {
		Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
		try {
			return JsonParser.parseReader(r).getAsJsonObject();
		} finally {
			r.close();
		}
	}

	/** The named list (created empty when the data has none). */
	public JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The objects of a list whose key equals value (all of them when value is null). */
	public List<JsonObject> where(String list, String key, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (value == null || value.equals(s(o, key))) {
				found.add(o);
			}
		}
		return found;
	}

	public JsonObject find(String list, String key, String value) {
		List<JsonObject> found = value == null ? new ArrayList<JsonObject>() : where(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public int count(String list, String key, String value) {
		return where(list, key, value).size();
	}

	/** One more than the largest numeric key in the list. */
	public long nextId(String list, String key) {
		long max = 0;
		for (JsonObject o : where(list, key, null)) {
			max = Math.max(max, o.get(key).getAsLong());
		}
		return max + 1;
	}

	public JsonObject user(String id) {
		return find("users", "id", id);
	}

	/** Whether user a follows user b. */
	public boolean follows(String a, String b) {
		for (JsonObject f : where("follows", "user_id", a)) {
			if (b.equals(s(f, "follow_id"))) {
				return true;
			}
		}
		return false;
	}

	/** A new random token for the user (earlier tokens stay valid until revoked). */
	public String issueToken(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userId);
		return token;
	}

	public void revokeToken(String token) {
		tokens.remove(token);
	}

	public JsonObject userOfToken(String token) {
		return user(tokens.get(token));
	}

	public void putFile(String path, byte[] content) {
		files.put(path, content);
	}

	/** A file of the repository by its path under repo/, or null. */
	public byte[] file(String path) throws IOException {
		byte[] b = files.get(path);
		File f = new File(repo, path);
		if (b == null && !path.contains("..") && f.isFile()) {
			b = PlatformServer.readAll(new FileInputStream(f));
		}
		return b;
	}

	/** The value as a string, or null when absent or JSON null. */
	public static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** Whether a JSON array holds the value (compared as strings). */
	public static boolean has(JsonArray a, String value) {
		if (a != null) {
			for (JsonElement e : a) {
				if (e.getAsString().equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/** {"ret_code": code, "ret_msg": msg}: "0" is success. */
	public static JsonObject ret(String code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("ret_code", code);
		r.addProperty("ret_msg", msg);
		return r;
	}
}
