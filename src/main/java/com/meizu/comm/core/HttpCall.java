/*
 * Contract for running one HTTP request, either blocking for the response or asynchronously
 * through a callback.
 */
package com.meizu.comm.core;

import java.io.IOException;

/**
 * Http请求接口：包含同步／异步
 */
public interface HttpCall {
    HttpResponse getResponse() throws IOException;

    void enqueue(ResponseCallback responseCallback);
}
