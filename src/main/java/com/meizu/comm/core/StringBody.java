/*
 * Sends a fixed string as the whole request body in UTF-8, with no form parameters and no
 * boundary. The progress listener is ignored, and a null string writes nothing.
 */
package com.meizu.comm.core;

import java.io.IOException;

/**
 * post中，数据格式为字符串，不是表单数据，不需要boundary
 */
public class StringBody extends RequestBody {

    private String content;
    
	public StringBody(String content) {
		super(null, "UTF-8");
		this.content = content;
	}

	public void write() throws IOException {
		if (content != null) {
			out.write(content.getBytes(charset ));
		}
	}

	@Override
    public void write(ProgressListener progressListener) throws IOException {
        write();
    }

	@Override
	public String asString() {
		// Returns content as is, null included.
		return content;
	}
}
