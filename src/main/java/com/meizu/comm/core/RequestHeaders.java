package com.meizu.comm.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extra request headers, several values per name.
 */
public class RequestHeaders {
    private final Map<String, List<String>> headerMap = new HashMap<>();

    public Map<String, List<String>> getHeaderMap() {
        return headerMap;
    }
}
