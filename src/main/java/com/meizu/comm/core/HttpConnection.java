/*
 * Performs one HTTP exchange over URLConnection with a fixed order of steps, leaving protocol
 * details to subclasses. openConnection picks the proxy, builds the URL, opens the connection,
 * copies request headers and lets the subclass configure it. It then writes the body for POST,
 * calls a subclass hook for each other method, and finally fetches the input stream. getResponse
 * returns that still-open stream wrapped in an HttpResponse. execute hands the response to a
 * callback and then closes both streams.
 */
package com.meizu.comm.core;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 抽象类
 */
public abstract class HttpConnection {

    NetworkContext       config;
    HttpRequest          request;
    private URLConnection    urlConnection;
    /**
     * Filled by openConnection and shared with the response built from it. release closes it
     * together with outputStream, which subclasses set while writing a body.
     */
    InputStream        inputStream;
    DataOutputStream   outputStream;

    HttpConnection(NetworkContext config, HttpRequest request) {
        this.config = config;
        this.request = request;
    }

    private String buildUrl(HttpRequest request) {
        String httpMethod = request.getMethod().toString();
        String strUrl = request.getUrl();

        // 在GET、DELETE、PATCH方法中参数以 GET方式参数写到URL后
        if (("GET".equals(httpMethod) || "DELETE".equals(httpMethod) || "PATCH".equals(httpMethod))
                && request.getParams() != null) {

            // When params exist but have no field map, the URL is used unchanged.
            if (request.getParams().getFields() == null)
                return strUrl;

            String urlParams = request.getBody().asString();

            if (!strUrl.contains("?")) {
                strUrl += "?" + urlParams;
            } else {
                strUrl += (strUrl.endsWith("?") ? "" : "&") + urlParams;
            }
        }
        return strUrl;
    }

    private void openConnection() throws IOException {
        // A per-request proxy host takes precedence as an HTTP proxy. Otherwise the context's
        // proxy is used, and a null one means a direct connection.
        Proxy proxy = null;
        // 配置代理
        if (TextUtils.isEmpty(request.getProxyHost())) {
            proxy = config.getProxy();
        } else {
            proxy = new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(request.getProxyHost(), request.getProxyPort()));
        }

        String httpMethod = request.getMethod().toString();
        URL url = new URL(buildUrl(request));
        urlConnection = proxy == null ? url.openConnection() : url
                .openConnection(proxy);

        // Headers and configuration must be applied before writeBody and getInputStream, because
        // URLConnection rejects request property changes once connected.
        applyHeaders();
        configure(urlConnection, httpMethod);

        switch (httpMethod) {
        case "POST":
            writeBody();
            break;
        case "GET":
            prepareGet();
            break;
        case "DELETE":
            prepareDelete();
            break;
        case "PUT":
            preparePut();
            break;
        case "PATCH":
            preparePatch();
            break;
        }

        // getInputStream completes the exchange. HttpURLConnection throws an IOException here for
        // error statuses such as 404, so those reach callers as exceptions rather than responses.
        inputStream = urlConnection.getInputStream();
    }
    
    private void applyHeaders() {
        RequestHeaders headers = request.getHeaders();
        if (headers != null) {
            Map<String, List<String>> headersMap= headers.getHeaderMap();
            if (headersMap != null) {
                for (String name : headersMap.keySet()) {
                    List<String> values = headersMap.get(name);
                    for (String value : values) {
                        urlConnection.addRequestProperty(name, value);
                    }
                }
            }
        }
    }

    /**
     * Synchronous path: nothing is released here, so the caller must read or close the returned
     * HttpResponse to free the stream.
     */
    public HttpResponse getResponse() throws IOException {
        openConnection();
        return buildResponse();
    }

    /**
     * The multipart boundary must match the delimiter MultipartRequestBody writes. A null params
     * object is sent as JSON.
     */
    String getContentType(RequestParams params) {
        String contentType = null;
        if (params != null) {
            // 如果需要上传文件
            if (params.getFiles() != null) {
                contentType = "multipart/form-data; boundary=\"com.common.http-net\"";
            } else {
                contentType = "application/x-www-form-urlencoded";
            }
        } else {
            contentType = "application/json; charset=utf-8";
        }
        return contentType;
    }

    /**
     * Asynchronous path run by HttpTask, where only IOException is routed to onFailure. release
     * runs in finally right after onResponse returns, so the callback must read the body before
     * returning.
     */
    public void execute(ResponseCallback responseCallback) {
        try {
            openConnection();
            readResponse(responseCallback);
        } catch (IOException e) {
            e.printStackTrace();
            responseCallback.onFailure(e);
        } finally {
            release();
        }
    }

    abstract void writeBody() throws IOException;
    
    abstract void readResponse(ResponseCallback responseCallback) throws IOException;
    
    abstract void release();
    
    abstract HttpResponse buildResponse() throws IOException;
    
    abstract void preparePatch();
    
    abstract void prepareDelete();
    
    abstract void prepareGet();
    
    abstract void preparePut() throws IOException;
    
    abstract void configure(URLConnection urlConnection, String httpMethod) throws ProtocolException;
    
    /**
     * toString yields the exact wire name that openConnection and buildUrl compare against.
     */
    public enum HttpMethod {
        GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE"), PATCH("PATCH");
        private String value;

        HttpMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
