/*
 * Builds a Volley POST request that sends text fields and images as multipart/form-data and hands
 * the decoded String reply to a ResponseCallback. With no images, it uses Volley's normal form
 * encoding of getParams instead. getBody and getBodyContentType must agree on which mode applies
 * and on the same boundary, which each instance fixes once. Responses are not cached, and a failed
 * attempt is not retried.
 */
package com.fenvovio.keyikeyi.utils.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenvovio.keyikeyi.log.Logger2;
import com.fenvovio.keyikeyi.log.LoggerFactory;
import com.fenvovio.keyikeyi.utils.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MultipartRequest extends Request {

    private static final Logger2 LOG = LoggerFactory.get("NetRequestUtils");

    /**
     * A random UUID per request separates the parts. It appears both in the body delimiters and in
     * the Content-Type header.
     */
    private String boundary = UUID.randomUUID().toString();
    private ResponseCallback listener;
    private List<UploadImage> files = null;
    private String contentType = "multipart/form-data";
    private Map<String, String> formFields = null;

    public MultipartRequest(String url, List<UploadImage> bitmaps, Map<String, String> data, final ResponseCallback listener) {
        // The callback also serves as Volley's error listener, since ResponseCallback extends
        // Response.ErrorListener.
        super(Method.POST, url, listener);

        AppLogger.info("baseconnecturl", "URL=" + url + ",map=" + data);

        String logParam = "";
        // Iterates data's keys, so data must not be null. The result logs as "url&k1=v1&k2=v2".
        for (String key : data.keySet()) {
            logParam += "&" + key + "=" + data.get(key);
        }
        LOG.debug("" + url + logParam);

        this.listener = listener;
        formFields = data;

        setShouldCache(false);

        files = bitmaps;

        // Sets a 5000 ms timeout with 0 retries, so one timeout ends the request with an error.
        setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
    }

    protected void notifyListener(String response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        // Safe to cast because parseNetworkResponse always builds a String result.
        notifyListener((String) response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (files == null || files.size() == 0) {
            return super.getBody();
        }

        // The body is written in this order: one part per form field, then one part per image,
        // then the closing delimiter. For example, a field uid=42 becomes
        // "--<boundary>\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n42\r\n".
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        if (formFields != null && formFields.size() > 0) {
            Iterator<String> iter = formFields.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                StringBuffer strBuf = new StringBuffer();
                String inputName = key;

                String inputValue = formFields.get(key);

                strBuf.append("--").append(boundary).append("\r\n");
                strBuf.append("Content-Disposition: form-data; name=\"").append(inputName).append("\"")
                        .append("\r\n").append("\r\n");
                strBuf.append(inputValue).append("\r\n");
                try {
                    // ByteArrayOutputStream writes in memory. The catch exists only because
                    // write(byte[]) declares IOException.
                    bos.write(strBuf.toString().getBytes("utf-8"));
                    bos.flush();
                } catch (final IOException e) {
                }
            }
        }
        int base = 0, length = files.size();
        for (; base < length; base++) {
            UploadImage item = files.get(base);
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("--" + boundary).append("\r\n");
            // The file part header carries the field name and the file name. The header block ends
            // with a blank line before the raw image bytes.
            strBuf.append("Content-Disposition: form-data;").append(" name=\"").append(item.getName()).append("\"").append("; filename=\"").append(item.getFileName()).append("\"").append("\r\n");
            strBuf.append("Content-Type: ").append(item.getContentType()).append("\r\n").append("\r\n");

            try {
                bos.write(strBuf.toString().getBytes("utf-8"));
                // Each image is re-encoded here, every time the body is built.
                bos.write(item.getJpegBytes());
                bos.write("\r\n".getBytes("utf-8"));
            } catch (final IOException e) {
            }
        }


        StringBuffer end = new StringBuffer();
        String e = "--" + boundary;
        // The final delimiter adds "--" after the boundary, which tells the server that no parts
        // follow.
        end.append(e).append("--").append("\r\n");
        try {
            bos.write(end.toString().getBytes("utf-8"));
        } catch (final IOException ioe) {
        }

        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        // 无图片时getBody发送的是普通表单
        if (files == null || files.size() == 0) {
            return super.getBodyContentType();
        }
        // Gives "multipart/form-data; boundary=<uuid>", which matches the delimiters written by
        // getBody.
        return contentType + "; boundary=" + boundary;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Merges the fields with any parameters from the superclass. Volley uses these only when
        // getBody falls back to its default form encoding.
        Map<String, String> params = super.getParams();
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (formFields != null) {
            for (Iterator<String> iterator = formFields.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                params.put(key, formFields.get(key));
            }
        }

        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse parsed) {
        try {
            // Decodes the bytes with the charset named in the response headers. An unsupported
            // charset becomes a ParseError for the error listener.
            return Response.success(
                    new String(parsed.data, HttpHeaderParser.parseCharset(parsed.headers)),
                    HttpHeaderParser.parseCacheHeaders(parsed));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

}
