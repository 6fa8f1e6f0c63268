/*
 * Part of the backend replacement (see Backend): its state, in memory, as tables of JSON records seeded from
 * data.json, with the uploaded images beside them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private JsonObject data = new JsonObject();
    private final Map<String, byte[]> uploads = new HashMap<>();

    public Store() {
        load();
    }

    /** Puts the state back to what data.json holds. */
    public void load() {
        try (InputStream in = Store.class.getResourceAsStream("/server/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        uploads.clear();
    }

    /** The records of one kind; a new kind starts empty. */
    public List<JsonObject> table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** Appends a record to its kind and answers it. */
    public JsonObject insert(String name, JsonObject row) {
        table(name);
        data.getAsJsonArray(name).add(row);
        return row;
    }

    public void delete(String name, JsonObject row) {
        table(name);
        data.getAsJsonArray(name).remove(row);
    }

    /** The records of a kind whose field, read as a String, equals value. */
    public List<JsonObject> where(String name, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : table(name)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** The first record of a kind whose field equals value, or null. */
    public JsonObject find(String name, String field, Object value) {
        List<JsonObject> rows = where(name, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest number in that field of a kind. */
    public int nextId(String name, String field) {
        int max = 0;
        for (JsonObject o : table(name)) {
            if (o.has(field)) max = Math.max(max, o.get(field).getAsInt());
        }
        return max + 1;
    }

    /** The user with that login name, or null. */
    public JsonObject user(String loginName) {
        return loginName == null ? null : find("users", "loginName", loginName);
    }

    /** The page that pageNo and pageSize ask for (from 1; all when they are missing). */
    public static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        JsonArray out = new JsonArray();
        int no = parse(p.get("pageNo"), 1);
        int size = parse(p.get("pageSize"), rows.size());
        for (int i = (no - 1) * size; i >= 0 && i < rows.size() && i < no * size; i++) out.add(rows.get(i));
        return out;
    }

    public static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Keeps an uploaded image and answers the name that images/ serves it under. */
    public String saveImage(byte[] bytes) {
        String name = "upload" + (uploads.size() + 1) + ".png";
        uploads.put(name, bytes);
        return name;
    }

    /** An uploaded image, or a placeholder shipped in images/ beside this file; null when neither. */
    public byte[] image(String name) throws IOException {
        if (uploads.containsKey(name)) return uploads.get(name);
        try (InputStream in = Store.class.getResourceAsStream("/server/images/" + name)) {
            if (in == null) return null;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            return buf.toByteArray();
        }
    }
}
