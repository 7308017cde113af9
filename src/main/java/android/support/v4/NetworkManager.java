/*
 * Tracks the current connection type as a single int and reacts to connectivity changes.
 * initialize reads the type and registers an ActionReceiver for CONNECTIVITY_ACTION.
 * onBroadcastReceived refreshes the type and queues an EventReporter flush for the INSTANT or
 * ONLY_WIFI strategies. EventSender reads isNetworkAvailable and isWifi from this cached type, so
 * they are only as fresh as the last read.
 */
package android.support.v4;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.wxop.stat.StatReportStrategy;

/**
 * 网络状态的维护: 通过ActionReceiver监听网络变化, 网络恢复时按上报策略发送积压的事件
 */
public class NetworkManager {

    public static NetworkManager instance = null;

    public Context context;

    public SerialExecutor executor = new SerialExecutor();

    /**
     * 当前网络的ConnectivityManager类型, -1为无网络
     */
    public int networkType = -1;

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public NetworkManager(Context context) {
        this.context = context.getApplicationContext();
        this.networkType = DeviceUtils.getNetworkType(this.context);
    }

    public static SerialExecutor getExecutor(NetworkManager manager) {
        return manager.executor;
    }

    /**
     * 读取当前网络并注册网络变化的监听
     */
    public void initialize() {
        networkType = DeviceUtils.getNetworkType(context);
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // From Android 13 the overload that takes a flag is used and the receiver is marked
            // exported. Each call to initialize registers another receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(new ActionReceiver(this), filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(new ActionReceiver(this), filter);
            }
        } catch (Throwable t) {
            // If registration fails, the type read above stays until a later read.
            StatCore.getLogger().verboseThrowable(t);
        }
    }

    /**
     * 网络变化: 即时发送策略在网络恢复时、仅wifi策略在连上wifi时发送积压的事件
     */
    public void onBroadcastReceived() {
        networkType = DeviceUtils.getNetworkType(context);
        StatReportStrategy strategy = StatConfig.getReportStrategy();
        // The flush runs queued and sends every pending important event, then every normal one;
        // other strategies ignore the change.
        if ((strategy == StatReportStrategy.INSTANT && isNetworkAvailable())
                || (strategy == StatReportStrategy.ONLY_WIFI && isWifi())) {
            EventReporter.getInstance(context).flush(false);
        }
    }

    public boolean isNetworkAvailable() {
        return networkType != -1;
    }

    public boolean isWifi() {
        return networkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 连着wifi且可读取wifi信息时上报wifi的bssid/ssid
     */
    public boolean isWifiReportEnabled() {
        return isWifi() && JsonHelper.checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
    }

    public String getSessionId() {
        return Integer.toString(StatCore.sessionId);
    }

    /**
     * 服务端下发的备用IP, 无人使用
     */
    public void updateIpList(String iplist) {
    }

    public String getImei() {
        try {
            if (JsonHelper.checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception, such as a SecurityException from getDeviceId, is logged and
                // yields null, as does a missing permission.
                return tm.getDeviceId();
            }
        } catch (Throwable t) {
            StatCore.getLogger().verboseThrowable(t);
        }
        return null;
    }
}
