/*
 * Plain HTTP variant of HttpConnection, configuring an HttpURLConnection with the request's
 * method, timeout and charset header plus fixed language and keep-alive headers. Bodies for POST
 * and PUT are streamed through writeBody with upload progress, while GET, DELETE and PATCH need no
 * extra step. Responses are wrapped with status, headers, charset and content length.
 */
package com.meizu.comm.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;

/**
 * 普通连接
 */
public class PlainHttpConnection extends HttpConnection {
    private HttpURLConnection httpConnection;
    private ProgressListener  progressListener;

    public PlainHttpConnection(NetworkContext config, HttpRequest request, ProgressListener progressListener) {
        super(config, request);
        this.progressListener = progressListener;
    }

    @Override
    void configure(URLConnection urlConnection, String httpMethod) throws ProtocolException {
        httpConnection = (HttpURLConnection) urlConnection;
        httpConnection.setRequestMethod(httpMethod);
        httpConnection.setUseCaches(true);
        httpConnection.setConnectTimeout(request.getConnectTimeout());
        // Chunked streaming sends any body in 1024-byte chunks as it is written, instead of
        // buffering it to compute a Content-Length, so large uploads are not held in memory.
        httpConnection.setChunkedStreamingMode(1024);
        httpConnection.setRequestProperty("Accept-Language", "zh-CN");
        httpConnection.setRequestProperty("Charset", request.getCharset());
        httpConnection.setRequestProperty("Connection", "Keep-Alive");
    }

    @Override
    void writeBody() throws IOException {
        // Output must be enabled and Content-Type set before getOutputStream, after which request
        // properties can no longer change.
        httpConnection.setDoOutput(true);
        httpConnection.setRequestProperty("Content-Type",
                getContentType(request.getParams()));

        outputStream = new DataOutputStream(
                httpConnection.getOutputStream());

        RequestBody body = request.getBody();
        if (body != null) {
            body.setOutput(outputStream);
            body.write(progressListener);
        }
    }

    @Override
    void readResponse(ResponseCallback responseCallback) throws IOException {
        responseCallback.onResponse(new HttpResponse(
                httpConnection.getResponseCode(), inputStream,
                httpConnection.getHeaderFields(), request.getCharset(), httpConnection.getContentLength()));
    }

    @Override
    void release() {
        // Closes whichever streams the exchange opened; execute calls it from its finally block.
        IoUtils.closeAll(outputStream, inputStream);
    }

    @Override
    HttpResponse buildResponse() throws IOException {
        return new HttpResponse(
                httpConnection.getResponseCode(), inputStream,
                httpConnection.getHeaderFields(), request.getCharset(), httpConnection.getContentLength());
    }

    @Override
    void preparePatch() {
        
        
    }

    @Override
    void prepareDelete() {
        
    }

    @Override
    void prepareGet() {
        
    }

    @Override
    void preparePut() throws IOException {
        writeBody();
    }
    
}
