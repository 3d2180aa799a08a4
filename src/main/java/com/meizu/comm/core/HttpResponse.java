/*
 * Holds a status code and the open response stream, and turns the stream into text on demand.
 * getBody reads everything once in the request charset, caches the text and closes the stream, so
 * later calls after a successful read return the cached string.
 */
package com.meizu.comm.core;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * HTTP响应类。
 */
public class HttpResponse {

    private int statusCode;
    private InputStream inputStream;
    private Map<String, List<String>> headers;
    private String charset;
    private String body;
    private int contentLength;
    private byte[] buffer;

    public HttpResponse(int statusCode, InputStream inputStream, Map<String, List<String>> headers, String charset, int contentLength) {
        this.statusCode = statusCode;
        this.inputStream = inputStream;
        this.headers = headers;
        this.charset = charset;
        this.contentLength = contentLength;
    }


    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        if (body == null) {
            try {
                // Reads through a 64 KB buffered stream in 8 KB chunks until end of stream. The
                // stream is closed in finally even when reading fails, in which case body stays
                // null and null is returned.
                BufferedInputStream in = new BufferedInputStream(inputStream, 65536);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                body = new String(outputStream.toByteArray(), charset);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return body;
    }

    public void close() {
        IoUtils.closeAll(inputStream);
    }
}
