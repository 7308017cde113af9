/*
 * Callback interface with success, failure, timeout and general result hooks, each given an
 * untyped object.
 */
package android.support.v4;

/**
 * 结果回调监听器接口定义
 */
public interface ResultListener {

    void onSuccess(Object object);

    void onFailure(Object object);

    void onTimeout(Object object);

    void onResult(Object object);
}
