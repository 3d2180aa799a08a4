/*
 * Receives upload progress as bytes written so far out of a file's total, along with the file's
 * zero-based index.
 */
package com.meizu.comm.core;

/**
 * 文件上传进度监听
 */
public interface ProgressListener {

    void onProgress(int fileIndex, long finished, long total);
}
