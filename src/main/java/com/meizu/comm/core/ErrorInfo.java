/*
 * Carries an error's code, category, message, sub-code and detail. There are no setters, so the
 * values are fixed at construction.
 */
package com.meizu.comm.core;

public class ErrorInfo {
    private int code;
    private String category;
    private String message;
    private int subCode;
    private String detail;

    /**
     * The shorter constructors chain down to the full one, defaulting category to null, subCode to
     * -1 and detail to an empty string.
     */
    ErrorInfo(int code, String message) {
        this(null, code, message);
    }

    ErrorInfo(String category, int code, String message) {
        this(category, code, message, -1, "");
    }

    ErrorInfo(String category, int code, String message, int subCode, String detail) {
        this.category = category;
        this.code = code;
        this.message = message;
        this.subCode = subCode;
        this.detail = detail;
    }

    public int getCode() {
        return this.code;
    }

    public String getCategory() {
        return this.category;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDetail() {
        return this.detail;
    }
}
