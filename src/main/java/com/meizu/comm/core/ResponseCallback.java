/*
 * Receives either the response of a finished request or the exception that stopped it.
 */
package com.meizu.comm.core;

/**
 * 请求监听接口
 */
public interface ResponseCallback {
    void onResponse(HttpResponse response);

    void onFailure(Exception e);
}
