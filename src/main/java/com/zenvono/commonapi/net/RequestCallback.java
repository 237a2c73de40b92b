package com.zenvono.commonapi.net;

/**
 * Answer of one server request. ApiClient calls beginOnNetWork on the calling thread before
 * sending, and failedOnError or succeedOnResult (the raw response body) on the main thread.
 */
public interface RequestCallback<T> {

    void beginOnNetWork();

    void failedOnError(int code, String msg);

    void succeedOnResult(T result);
}
