package com.meizu.comm.core;

import java.io.File;
import java.util.IdentityHashMap;

/**
 * Request parameters, keyed by identity so that one name may appear more than once; files are null
 * when there are none.
 */
public class RequestParams {
    private final IdentityHashMap<ParamKey, String> fields = new IdentityHashMap<>();
    private IdentityHashMap<ParamKey, File> files;

    public RequestParams put(String name, String value) {
        fields.put(new ParamKey(name), value);
        return this;
    }

    public IdentityHashMap<ParamKey, String> getFields() {
        return fields;
    }

    public IdentityHashMap<ParamKey, File> getFiles() {
        return files;
    }

    public static class ParamKey {
        private final String name;

        ParamKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
