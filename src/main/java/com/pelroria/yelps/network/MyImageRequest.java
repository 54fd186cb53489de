package com.pelroria.yelps.network;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.Map;

/**
 * 图片验证码请求。
 * <p>
 * Sends the session cookie like MyStringRequest and keeps the one the server sets with the
 * picture, so that the next request (the SMS code for a forgotten password) is checked against
 * the code in this picture. Never cached: every request fetches a new picture.
 */
public class MyImageRequest extends ImageRequest {

    public MyImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                          Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
        // Without this, Volley could answer from its cache and show an old picture whose code the
        // server no longer expects.
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The same header map as MyStringRequest, so the picture and the later SMS request share
        // one session.
        return MyStringRequest.cookieHeaders();
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // The cookie is kept first, so it is stored even when the picture then fails to decode.
        MyStringRequest.keepSessionCookie(response);
        return super.parseNetworkResponse(response);
    }
}
