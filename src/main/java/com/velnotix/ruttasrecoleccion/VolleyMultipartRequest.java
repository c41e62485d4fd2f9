/*
 * Volley request that builds a multipart/form-data body by hand. getBody writes one part per entry
 * of getParams, then one file part per entry of getByteData, then the closing boundary. Subclasses
 * supply the file parts by overriding getByteData, which returns null here. The boundary fixed at
 * construction appears both in the Content-Type header and in the body. The response is passed on
 * unparsed.
 */
package com.velnotix.ruttasrecoleccion;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Posts multipart/form-data: each string param as a field and each DataPart of getByteData as a
 * file part under its key. The listener receives the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Built from the creation time in ms; it must not occur inside any field value or file
     * content, or the body would be split there.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's Request.getParams returns null by default, so a request without fields
            // writes only file parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each part is "--boundary", CRLF, header, blank line, value, CRLF. For
                    // example, field a=1 with boundary volley-5 gives
                    // --volley-5\r\nContent-Disposition: form-data; name="a"\r\n\r\n1\r\n.
                    bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getValue().fileName
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    // Content bytes go in raw after the headers; every file is labelled
                    // application/octet-stream, whatever its name.
                    bos.write(entry.getValue().content);
                    bos.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing delimiter has "--" after the boundary and marks the end of the last
            // part.
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // Writing to memory and encoding as UTF-8 don't fail in practice; on an error, the
            // bytes written so far are still returned.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // A successful response is delivered whole; HttpHeaderParser builds its cache entry.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * The fields are package-private and read directly by getBody.
     */
    public static class DataPart {
        final String fileName;
        final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
