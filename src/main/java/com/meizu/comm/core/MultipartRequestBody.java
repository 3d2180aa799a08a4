/*
 * Writes a multipart/form-data body in three stages: fields, then files, then an end boundary.
 * Each form field becomes a part with its encoded name and value. Each file becomes a part with
 * its name, file name and a Content-Type from ContentTypeRegistry, followed by its raw bytes. The
 * delimiter matches the boundary HttpConnection announces in the Content-Type header. Upload
 * progress is reported per file through the listener set by write(ProgressListener), and asString
 * gives the name=value form used for URL query strings.
 */
package com.meizu.comm.core;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * POST提交请求，带文件上传
 */
public class MultipartRequestBody extends RequestBody {
    
    /**
     * Set by write(ProgressListener) before writing. Calling write directly keeps the previous
     * listener, which starts as null.
     */
    private ProgressListener progressListener = null;

    public MultipartRequestBody(RequestParams params, String charset) {
        super(params, charset);
    }

    private void notifyProgress(int fileIndex, ProgressListener progressListener, long finished, long total) {
        if (progressListener != null) {
            progressListener.onProgress(fileIndex, finished, total);
        }
    }

    private void writeFile(File file, int fileIndex) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        // When each read fills the buffer, a 25000-byte file reports 0, 10240, 20480 and 25000 out
        // of 25000. The file stream is closed even if writing fails.
        long fileLength = file.length();
        long finished = 0;
        notifyProgress(fileIndex, progressListener, 0, fileLength);
        int bytes = 0;
        // 设置每次写入10240bytes
        byte[] bufferOut = new byte[10240];
        try {
            while ((bytes = in.read(bufferOut)) != -1) {
                out.write(bufferOut, 0, bytes);
                finished += bytes;
                notifyProgress(fileIndex, progressListener, finished, fileLength);
            }
        } finally {
            in.close();
        }
    }

    private void appendParams(StringBuffer sbParams) {
        Set<RequestParams.ParamKey> keys = params.getFields().keySet();
        IdentityHashMap<RequestParams.ParamKey, String> fields = params.getFields();
        for (RequestParams.ParamKey paramKey : keys) {
            String key  = encode(paramKey.getName());
            String value = encode(fields.get(paramKey));
            sbParams.append(key).append("=").append(value)
                                .append("&");
        }
    }

    private void writeFields() throws IOException {
        StringBuilder sb = new StringBuilder();
        // 表单字段
        Set<RequestParams.ParamKey> keys = params.getFields().keySet();
        IdentityHashMap<RequestParams.ParamKey, String> fields = params.getFields();
        for (RequestParams.ParamKey paramKey : keys) {
            String key = encode(paramKey.getName());
            String value = encode(fields.get(paramKey));
            // Each part starts with CRLF before the delimiter, which also ends the previous part's
            // content. The headers end with a blank line and the value follows, and all of it is
            // encoded in the request charset.
            sb.append("\r\n--com.common.http-net\r\n");
            sb.append("Content-Disposition: form-data; name=\"");
            sb.append(key);
            sb.append("\"");
            sb.append("\r\n\r\n");
            sb.append(value);
        }
        out.write(sb.toString().getBytes(charset));

    }

    private void writeFiles() throws IOException {
        // 上传文件
        Set<RequestParams.ParamKey> keys = params.getFiles().keySet();
        IdentityHashMap<RequestParams.ParamKey, File> files = params.getFiles();
        // Files are numbered from 0 in map iteration order, which for an IdentityHashMap is not
        // the order they were added. That number is the fileIndex listeners receive.
        int fileIndex = 0;
        for (RequestParams.ParamKey paramKey : keys) {
            String key = encode(paramKey.getName());
            File file = files.get(paramKey);
            String fileName = file.getName();

            String contentType = ContentTypeRegistry.getInstance().getContentType(fileName);

            // The file name is written as given, without passing through encode.
            out.writeBytes("\r\n--com.common.http-net\r\n" +
                    "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + "\r\n" +
                    "Content-Type: " + contentType + "\r\n\r\n");
            writeFile(file, fileIndex);
            fileIndex += 1;
        }
    }

    public void write() throws IOException {
        // params must be non-null here.
        if (params.getFields() != null && params.getFields().size() > 0) {
            writeFields();
        }
        if (params.getFiles() != null && params.getFiles().size() > 0) {
            writeFiles();
        }
        // The end boundary is written even when there are no fields or files.
        writeEndBoundary();
    }

    @Override
    public void write(ProgressListener progressListener) throws IOException {
        this.progressListener = progressListener;
        write();
    }

	@Override
	public String asString() {
		// Used for query strings, so file parts are left out. The trailing "&" is cut, so fields
		// a=1 and b=2 give "a=1&b=2".
		if (params.getFields() == null || params.getFields().size() == 0) {
			return "";
		}
		StringBuffer sbParams = new StringBuffer();
        appendParams(sbParams);
        return sbParams.substring(0, sbParams.length() - 1);
	}
}
