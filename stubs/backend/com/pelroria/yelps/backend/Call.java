// Stands in for the app's server: one request to it, with its parameters, session and user.
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters come from the query string and, for a form-encoded body, from the body (the body
 * wins). The session is the one named by the request's JSESSIONID cookie.
 */
final class Call {

    final Store store;
    final String path;
    /** Whether the request was a POST (a submitted form, for the pages). */
    final boolean post;
    private final Map<String, String> params = new HashMap<>();
    private final String sessionId;
    /** The Set-Cookie value to answer with, or null. */
    String setCookie;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.store = store;
        this.path = exchange.getRequestURI().getPath();
        this.post = "POST".equals(exchange.getRequestMethod());
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0 && (type == null || type.contains("form-urlencoded"))) {
            parse(new String(body, "UTF-8"));
        }
        sessionId = cookie(exchange.getRequestHeaders().getFirst("Cookie"), Backend.COOKIE);
    }

    private void parse(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** The parameter, or null when it was not sent. */
    String param(String name) {
        return params.get(name);
    }

    /** The parameter, which must be sent and not empty. */
    String require(String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Backend.Fail("缺少参数：" + name);
        }
        return value.trim();
    }

    String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            throw new Backend.Fail("参数有误：" + name);
        }
    }

    /** One page of the rows: from recordIndex (or recordStart), at most pageSize (10) of them. */
    <T> List<T> page(List<T> rows) {
        int from = Math.max(0, intParam("recordIndex", intParam("recordStart", 0)));
        int size = Math.max(0, intParam("pageSize", 10));
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    /** The session named by the request's cookie, or null. */
    Backend.Session session() {
        return Backend.session(sessionId);
    }

    /** A new session, sent back in the JSESSIONID cookie. */
    Backend.Session newSession() {
        Backend.Session session = Backend.newSession();
        setCookie = Backend.COOKIE + "=" + session.id + "; Path=/; HttpOnly";
        return session;
    }

    /** The user signed in with the session cookie, else the one named by the userId parameter. */
    JSONObject user() {
        Backend.Session session = session();
        if (session != null && session.userId != null) {
            return store.user(session.userId);
        }
        return store.user(param("userId"));
    }

    JSONObject requireUser() {
        JSONObject user = user();
        if (user == null) {
            throw new Backend.Fail("请先登录", "NOT_LOGIN");
        }
        return user;
    }
}
