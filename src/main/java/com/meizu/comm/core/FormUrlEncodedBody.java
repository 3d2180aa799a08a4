/*
 * Serialises the request's form fields as name=value pairs joined by "&". write sends them to the
 * output stream in the request charset as a POST body. asString returns them as the string that
 * HttpConnection appends to the URL for GET, DELETE and PATCH.
 */
package com.meizu.comm.core;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Post方法中没有文件上传
 */
public class FormUrlEncodedBody extends RequestBody {
    public FormUrlEncodedBody(RequestParams params, String charset) {
        super(params, charset);
    }

    private void appendParams(StringBuffer sbParams) {
        // Fields live in an IdentityHashMap, so two keys with the same name stay separate pairs,
        // and iteration order is not insertion order.
        Set<RequestParams.ParamKey> keys = params.getFields().keySet();
        IdentityHashMap<RequestParams.ParamKey, String> fields = params.getFields();
        for (RequestParams.ParamKey paramKey : keys) {
            String key = encode(paramKey.getName());
            String value = encode(fields.get(paramKey));
            // Every pair ends with "&" and callers drop the last character, so fields a=1 and b=2
            // become "a=1&b=2".
            sbParams.append(key).append("=").append(value)
                            .append("&");
        }
    }

    public void write() throws IOException {
        if (params != null) {
            if (params.getFields() != null && params.getFields().size() > 0) {
                StringBuffer sbParams = new StringBuffer();
                appendParams(sbParams);
                out.write(sbParams.substring(0, sbParams.length() - 1)
                        .getBytes(charset));
            }
        }
    }

    @Override
    public void write(ProgressListener progressListener) throws IOException {
        write();
    }

	@Override
	public String asString() {
		// Unlike write, this assumes params itself is non-null.
		if (params.getFields() == null || params.getFields().size() == 0) {
			return "";
		}
		
		StringBuffer sbParams = new StringBuffer();
		appendParams(sbParams);
		return sbParams.substring(0, sbParams.length() - 1);
	}
}
