/*
 * Holds one request and also fixed settings: no proxy host, port 0, a connect timeout of 10000 and
 * the UTF-8 charset.
 */
package com.meizu.comm.core;

/**
 * An HTTP request: the url, the method, and either form parameters or a JSON string body.
 */
public class HttpRequest {
    private final String url;
    private final HttpConnection.HttpMethod method;
    private final RequestParams params;
    private final RequestBody body;
    /**
     * Each request gets its own headers object, which callers reach through getHeaders().
     */
    private final RequestHeaders headers = new RequestHeaders();
    private final String charset = "UTF-8";

    public HttpRequest(String url, HttpConnection.HttpMethod method, RequestParams params) {
        this.url = url;
        this.method = method;
        this.params = params;
        // The parameters are turned into a form-encoded body in UTF-8 when the request is built.
        this.body = new FormUrlEncodedBody(params, charset);
    }

    public HttpRequest(String url, HttpConnection.HttpMethod method, String content) {
        this.url = url;
        this.method = method;
        // A request with a string body has no parameters, so getParams returns null for it.
        this.params = null;
        this.body = new StringBody(content);
    }

    public String getUrl() {
        return url;
    }

    public HttpConnection.HttpMethod getMethod() {
        return method;
    }

    public RequestParams getParams() {
        return params;
    }

    public RequestBody getBody() {
        return body;
    }

    public RequestHeaders getHeaders() {
        return headers;
    }

    public String getProxyHost() {
        return null;
    }

    public int getProxyPort() {
        return 0;
    }

    public int getConnectTimeout() {
        return 10000;
    }

    public String getCharset() {
        return charset;
    }
}
