/*
 * Runnable that binds one request to a connection chosen by URL scheme. run performs the exchange
 * and reports to the callback, while getResponse performs it synchronously.
 */
package com.meizu.comm.core;

import java.io.IOException;

/**
 * 网络线程任务类
 */
public class HttpTask implements Runnable {
    private HttpRequest      request;
    private HttpConnection   connection;
    private ResponseCallback responder;

    HttpTask(NetworkContext config, HttpRequest request, ResponseCallback responseCallback, ProgressListener progressListener) {
        this.responder = responseCallback;
        this.request = request;
        // The prefix check is case-sensitive, so only a lowercase "https" URL gets the TLS
        // connection.
        connection = request.getUrl().startsWith("https") ? new HttpsConnection(config, request, progressListener) : new PlainHttpConnection(config, request, progressListener);
    }

    public HttpResponse getResponse() throws IOException {
        return connection.getResponse();
    }

    public HttpRequest getRequest() {
        return request;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HttpTask) {
            // Two tasks count as equal when their URLs match ignoring case, regardless of method
            // or body.
            return request.getUrl().equalsIgnoreCase(((HttpTask) o).getRequest().getUrl());
        }
        return super.equals(o);
    }

    @Override
    public void run() {
        connection.execute(responder);
    }
}
