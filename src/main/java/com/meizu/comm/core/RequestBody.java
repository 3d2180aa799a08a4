/*
 * Base for request bodies: holds the params and a charset that defaults to UTF-8, URL-encodes
 * values in that charset, and ends a multipart body with a fixed closing boundary. The output
 * stream must be set through setOutput before write or writeEndBoundary runs.
 */
package com.meizu.comm.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * http 请求Body数据格式抽象基类 
 */
public abstract class RequestBody {
    RequestParams     params;
    DataOutputStream out;
    String             charset;

    RequestBody(RequestParams params, String charset) {
        this.charset = charset != null ? charset : "UTF-8";
        this.params = params;
    }
    public abstract void write(ProgressListener listener) throws IOException ;
    public abstract String asString();
    
    String encode(String value) {
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null comes back when the charset is unsupported.
        return null;
    }

    public void setOutput(DataOutputStream out) {
        this.out = out;
    }

    void writeEndBoundary() throws IOException {
        out.writeBytes("\r\n--com.common.http-net--\r\n");
        out.flush();
        // The stream is closed here, so nothing can be written after the end boundary.
        out.close();
    }
}
