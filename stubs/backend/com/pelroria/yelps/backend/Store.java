// Stands in for the app's server: its data, held in memory and loaded from stubs/backend/seed.json.
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tables of the seed file (banners, traders, projects, articles, rooms, users ...), one list of
 * rows each. Two seed conventions are resolved while loading: a time written "now", "now-3d",
 * "now+2h" or "now-30m" becomes epoch milliseconds, and a path starting with "/img/", "/web/",
 * "/article/" or "/audio/" becomes an address on this server.
 * <p>
 * Trader ids (1, 2, ...) and user ids (1001, 1002, ...) do not overlap, so a chat message's userId
 * names either a trader (the room's anchor) or a user. Callers hold Backend.LOCK.
 */
final class Store {

    static final String SEED = "stubs/backend/seed.json";
    private static final Pattern NOW = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");

    private final Map<String, List<JSONObject>> tables = new HashMap<>();

    Store(String base) {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + Paths.get(SEED).toAbsolutePath(), e);
        }
        long now = System.currentTimeMillis();
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        for (String name : seed.keySet()) {
            List<JSONObject> rows = new ArrayList<>();
            for (Object row : seed.getJSONArray(name)) {
                rows.add((JSONObject) resolve(row, base, now));
            }
            tables.put(name, rows);
        }
    }

    private static Object resolve(Object value, String base, long now) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                entry.setValue(resolve(entry.getValue(), base, now));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(array.get(i), base, now));
            }
        } else if (value instanceof String) {
            String text = (String) value;
            Matcher m = NOW.matcher(text);
            if (m.matches()) {
                return m.group(1) == null ? now : now + Long.parseLong(m.group(1)) * unit(m.group(2));
            }
            if (text.startsWith("/img/") || text.startsWith("/web/") || text.startsWith("/article/")
                    || text.startsWith("/audio/")) {
                return base + text;
            }
        }
        return value;
    }

    private static long unit(String unit) {
        return "d".equals(unit) ? 86400000L : "h".equals(unit) ? 3600000L : 60000L;
    }

    /** The live rows of a table (an empty table is created on first use). */
    List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row whose key equals the value (compared as text), or null. */
    JSONObject find(String table, String key, Object value) {
        if (value == null) {
            return null;
        }
        String wanted = String.valueOf(value);
        for (JSONObject row : table(table)) {
            if (wanted.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose key equals the value (compared as text). */
    List<JSONObject> filter(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        String wanted = String.valueOf(value);
        for (JSONObject row : table(table)) {
            if (wanted.equals(row.getString(key))) {
                out.add(row);
            }
        }
        return out;
    }

    /** One more than the largest numeric key in the table. */
    int nextId(String table, String key) {
        int max = 0;
        for (JSONObject row : table(table)) {
            max = Math.max(max, Integer.parseInt(row.getString(key)));
        }
        return max + 1;
    }

    JSONObject user(Object userId) {
        return find("users", "userId", userId);
    }

    /** A user by phone number or user name, as the login form accepts either. */
    JSONObject userByLogin(String name) {
        JSONObject user = find("users", "phoneNo", name);
        return user != null ? user : find("users", "userName", name);
    }

    JSONObject trader(Object traderId) {
        return find("traders", "traderId", traderId);
    }

    /** The name shown for a chat message's sender: a trader's or a user's. */
    String nameOf(int id) {
        JSONObject user = user(id);
        if (user != null) {
            return user.getString("userName");
        }
        JSONObject trader = trader(id);
        return trader != null ? trader.getString("traderName") : "游客";
    }
}
