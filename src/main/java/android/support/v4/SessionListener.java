package android.support.v4;

/**
 * 继续活动监听器接口定义
 */
public interface SessionListener {

    /**
     * 应用程序在进行前台之后进行的后续处理
     */
    void onForeground();

    /**
     * 应用程序在进行后台之后进行的后续处理
     */
    void onBackground();
}
