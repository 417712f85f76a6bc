/*
 * Callback through which an asynchronous task hands back its finished output.
 */
package com.gardenia.setting;

public interface AsyncTaskResult<T> {
    void taskFinish(T output);
}
