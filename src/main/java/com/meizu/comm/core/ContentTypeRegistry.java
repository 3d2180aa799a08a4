/*
 * Eagerly created singleton that maps a file name's extension to a Content-Type string, falling
 * back to the entry stored under ".*". MultipartRequestBody uses it to label uploaded files.
 */
package com.meizu.comm.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Content-Type管理类
 */
public class ContentTypeRegistry {

    private static ContentTypeRegistry instance = new ContentTypeRegistry();

    private Map<String, String> mimeTypes = new HashMap<String, String>(2);

    private ContentTypeRegistry() {
        // Exceptions while reading this resource are caught and printed rather than thrown, and
        // that includes a missing resource, for which the stream is null.
        InputStream inputStream = getClass().getResourceAsStream("/assets/content_type.json");
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            int i;
            while ((i = inputStream.read()) != -1) {
                byteArrayOutputStream.write(i);
            }

            byte[] bytes = byteArrayOutputStream.toByteArray();
            String sTypes = new String(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        } finally { // 实际项目中 有些操作应该放在finally块中，比如IO操作流的关闭等
            IoUtils.closeAll(byteArrayOutputStream, inputStream);
        }
    }

    public static ContentTypeRegistry getInstance() {
        return instance;
    }

    /**
     * 获取Content-Type的值，根据传入的文件名称
     */
    public String getContentType(String name) {
        String type;
        // The key keeps the dot and is lowercased, so "Photo.JPG" looks up ".jpg" and "a.tar.gz"
        // looks up ".gz". A name without a dot goes straight to ".*".
        if (name.contains("."))
            type = name.substring(name.lastIndexOf(".")).toLowerCase();
        else
            type = ".*";

        if (mimeTypes.containsKey(type)) {
            return mimeTypes.get(type);
        } else {
            // Returns null when neither the extension nor ".*" is a key in the map.
            return mimeTypes.get(".*");
        }
    }
}
