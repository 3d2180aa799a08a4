/*
 * Adapts one request to the HttpCall interface by wrapping it in a single lazily built HttpTask.
 * getResponse runs that task on the caller's thread, while enqueue hands it to the context's
 * thread pool.
 */
package com.meizu.comm.core;

import java.io.IOException;

/**
 * HttpCall实现类
 */
public class DefaultHttpCall implements HttpCall {

    private ProgressListener progressListener;
    private HttpRequest      request;
    private NetworkContext   config;
    private HttpTask         task;

    public DefaultHttpCall(NetworkContext config, HttpRequest request) {
        this.config = config;
        this.request = request;
    }

    @Override
    public HttpResponse getResponse() throws IOException {
        if (task == null) {
            // The task is built at most once, so the callback and listener captured by whichever
            // method runs first stay with it for later calls.
            task = new HttpTask(config, request, null, progressListener);
        }
        return task.getResponse();
    }

    @Override
    public void enqueue(ResponseCallback responseCallback) {
        if (task == null) {
            task = new HttpTask(config, request, responseCallback, progressListener);
        }
        config.getThreadPool().execute(task);
    }
}
