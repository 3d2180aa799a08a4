/*
 * HTTPS variant of HttpConnection that configures an HttpsURLConnection with the context's socket
 * factory, the request's method, timeout and charset header, and fixed language and keep-alive
 * headers. POST and PUT both stream the request body through writeBody. GET, DELETE and PATCH need
 * no preparation, since their fields were already put in the URL. Responses are wrapped with the
 * status, headers, charset and reported content length.
 */
package com.meizu.comm.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS连接
 */
public class HttpsConnection extends HttpConnection {
    private HttpsURLConnection httpsConnection;
    private ProgressListener   progressListener;

    public HttpsConnection(NetworkContext config, HttpRequest request, ProgressListener progressListener) {
        super(config, request);
        this.progressListener = progressListener;
    }

    @Override
    void configure(URLConnection urlConnection, String httpMethod) throws ProtocolException {
        // The cast holds because HttpTask picks this class only for https URLs.
        httpsConnection = (HttpsURLConnection) urlConnection;
        // 设置SSLSocketFactory
        httpsConnection.setSSLSocketFactory(config.getSslSocketFactory());
        // 设置请求的方法
        httpsConnection.setRequestMethod(httpMethod);
        httpsConnection.setUseCaches(true);
        // 设置连接的超时时间
        httpsConnection.setConnectTimeout(request.getConnectTimeout());
        httpsConnection.setRequestProperty("Accept-Language", "zh-CN");
        httpsConnection.setRequestProperty("Charset", request.getCharset());
        httpsConnection.setRequestProperty("Connection", "Keep-Alive");
    }

    @Override
    void writeBody() throws IOException {
        // setDoOutput and Content-Type must come before getOutputStream, which connects. The body
        // then writes into the DataOutputStream and reports upload progress to the listener.
        httpsConnection.setDoOutput(true);
        // 配置本次连接的Content-Type
        httpsConnection.setRequestProperty("Content-Type",
                getContentType(request.getParams()));

        outputStream = new DataOutputStream(
                httpsConnection.getOutputStream());

        RequestBody body = request.getBody();
        if (body != null) {
            body.setOutput(outputStream);
            body.write(progressListener);
        }
    }

    @Override
    void readResponse(ResponseCallback responseCallback) throws IOException {
        // getContentLength is -1 when the server sends no length.
        responseCallback.onResponse(new HttpResponse(
                httpsConnection.getResponseCode(), inputStream,
                httpsConnection.getHeaderFields(), request.getCharset(), httpsConnection.getContentLength()));
    }

    @Override
    void release() {
        IoUtils.closeAll(outputStream, inputStream);
    }

    @Override
    HttpResponse buildResponse() throws IOException {
        return new HttpResponse(
                httpsConnection.getResponseCode(), inputStream,
                httpsConnection.getHeaderFields(), request.getCharset(), httpsConnection.getContentLength());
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
        // PUT sends its body the same way as POST.
        writeBody();
    }

 
}
