/*
 * SessionListener that forwards each foreground and background notification to the matching static
 * StatCore method.
 */
package android.support.v4;

/**
 * 活动监听器实现定义
 */
public final class ForegroundListener implements SessionListener {

    @Override
    public final void onForeground() {
        StatCore.onForeground();
    }

    @Override
    public final void onBackground() {
        StatCore.onBackground();
    }
}
