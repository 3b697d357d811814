/*
 * Subclasses override getGzipOutput to send compressed text with method 8, or getParams for a form
 * body with other methods. The answer's bytes are decoded with the charset named in Content-Type
 * and passed to the listener on the main thread.
 */
package com.zalvilor.android.adsdk.ads.net.toolbox;

import com.zalvilor.android.adsdk.ads.net.AuthFailureError;
import com.zalvilor.android.adsdk.ads.net.NetworkResponse;
import com.zalvilor.android.adsdk.ads.net.Request;
import com.zalvilor.android.adsdk.ads.net.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

/**
 * A request whose answer is delivered as text. With method 8 (Method.GZIP_POST) the body is the
 * gzip-compressed text that getGzipOutput() returns.
 */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** The text body of a method-8 request; null sends no body. */
    public String getGzipOutput() {
        // Returning null with method 8 makes HurlStack send a POST with no body.
        return null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Other methods keep Request's form encoding, so getGzipOutput is ignored for them.
        if (getMethod() != Method.GZIP_POST) {
            return super.getBody();
        }
        String output = getGzipOutput();
        if (output == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the stream, not just writing to it, finishes the gzip trailer, so the bytes
            // are read only after close.
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(output.getBytes("UTF-8"));
            gzip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = "UTF-8";
        String contentType = response.headers == null ? null : response.headers.get("Content-Type");
        if (contentType != null && contentType.contains("charset=")) {
            // Example: "text/html; charset=ISO-8859-1" gives ISO-8859-1; everything after charset=
            // is taken, and the header is looked up by the exact key Content-Type.
            charset = contentType.substring(contentType.indexOf("charset=") + 8).trim();
        }
        try {
            return Response.success(new String(response.data, charset));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform's default charset instead of
            // failing the request.
            return Response.success(new String(response.data));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
