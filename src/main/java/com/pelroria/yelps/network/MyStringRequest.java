package com.pelroria.yelps.network;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.pelroria.yelps.application.CpdrApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 带登录 Cookie 的字符串请求。
 * <p>
 * The map is sent as form parameters (in the body for POST; appended to the URL's query for GET,
 * where Volley sends no body). Entries with a null value are left out. The session cookie kept in
 * CpdrApplication.cookie goes out as the "Cookie" header, and a "Set-Cookie" in the answer updates
 * and stores it (CpdrApplication.keepCookie), which is how a login or the picture code starts the
 * session that later requests use. The body is read as UTF-8 unless the answer names a charset.
 */
public class MyStringRequest extends StringRequest {

    /**
     * Guards the read, merge and write of CpdrApplication.cookie. Responses are parsed on several
     * network threads, and two merges at once could lose one cookie.
     */
    private static final Object COOKIE_LOCK = new Object();

    private final Map<String, String> params = new HashMap<String, String>();

    public MyStringRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener, Map<String, String> params) {
        // withQuery runs before super so that a GET carries its parameters in the URL. Volley
        // reads getParams only for a body.
        super(method, withQuery(method, url, params), listener, errorListener);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys and values are dropped here as in withQuery, so the body and the URL
                // carry the same entries.
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.params.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return cookieHeaders();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        keepSessionCookie(response);
        String parsed;
        try {
            // parseCharset falls back to UTF-8 only when the Content-Type names no charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * GET requests carry no body, so their parameters are added to the URL instead.
     */
    private static String withQuery(int method, String url, Map<String, String> params) {
        // The URL is returned unchanged for POST and other methods, and when there is nothing to
        // add.
        if (method != Method.GET || params == null || params.isEmpty() || url == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        // "s?x=1" needs '&' before the first pair, but "s?" and "s?x=1&" do not. E.g. {k: "a b"}
        // on "s?x=1" gives "s?x=1&k=a%20b".
        boolean needSeparator = hasQuery && !(url.endsWith("?") || url.endsWith("&"));
        if (!hasQuery) {
            sb.append('?');
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (needSeparator) {
                sb.append('&');
            }
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
            // Every pair after the first needs '&', whatever the URL ended with.
            needSeparator = true;
        }
        return sb.toString();
    }

    /**
     * 请求头：当前会话的 Cookie（没有时为空）
     */
    static Map<String, String> cookieHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = CpdrApplication.cookie;
        // With no session, no Cookie header is sent at all rather than an empty one.
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    /**
     * Merges the answer's "Set-Cookie" into CpdrApplication.cookie ("name=value; name2=value2")
     * and stores it. A cookie sent with an empty value or Max-Age=0 is removed. Runs on Volley's
     * network threads.
     */
    static void keepSessionCookie(NetworkResponse response) {
        if (response == null || response.headers == null) {
            return;
        }
        String setCookie = null;
        for (Map.Entry<String, String> entry : response.headers.entrySet()) {
            // Names are matched case-insensitively. The map holds one value per name, so only one
            // Set-Cookie is seen per answer.
            if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                setCookie = entry.getValue();
                break;
            }
        }
        if (TextUtils.isEmpty(setCookie)) {
            return;
        }
        String[] attributes = setCookie.split(";");
        // Only the first name=value pair is the cookie. The parts after it (Path, Max-Age and the
        // like) are attributes.
        String pair = attributes[0].trim();
        int eq = pair.indexOf('=');
        // No '=' or an empty name leaves nothing to keep.
        if (eq <= 0) {
            return;
        }
        String name = pair.substring(0, eq).trim();
        String value = pair.substring(eq + 1).trim();
        boolean expired = value.length() == 0;
        for (int i = 1; i < attributes.length; i++) {
            String attribute = attributes[i].trim().toLowerCase(Locale.US);
            // Spaces are removed so that "Max-Age = 0" also counts.
            if (attribute.replace(" ", "").equals("max-age=0")) {
                expired = true;
            }
        }
        synchronized (COOKIE_LOCK) {
            // LinkedHashMap keeps the order. A cookie set again keeps its place and a new one goes
            // last. E.g. "a=1; b=2" with Set-Cookie "b=3" gives "a=1; b=3".
            Map<String, String> cookies = new LinkedHashMap<String, String>();
            String current = CpdrApplication.cookie;
            if (!TextUtils.isEmpty(current)) {
                for (String part : current.split(";")) {
                    String p = part.trim();
                    int i = p.indexOf('=');
                    if (i > 0) {
                        cookies.put(p.substring(0, i).trim(), p.substring(i + 1).trim());
                    }
                }
            }
            if (expired) {
                cookies.remove(name);
            } else {
                cookies.put(name, value);
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(cookie.getKey()).append('=').append(cookie.getValue());
            }
            String merged = sb.toString();
            // Nothing changed, so nothing is stored.
            if (merged.equals(current == null ? "" : current)) {
                return;
            }
            CpdrApplication.cookie = merged;
            // The in-memory value is set either way. It is written through keepCookie only once
            // the application exists.
            if (CpdrApplication.getInstance() != null) {
                CpdrApplication.keepCookie();
            }
        }
    }
}
