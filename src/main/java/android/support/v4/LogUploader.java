/*
 * Reports update-start and update-end events. buildBody assembles a bracketed, ampersand-joined
 * string of app, channel and device fields, sendAsync hands it to ThreadPoolManager, and
 * postLogBody form-POSTs it as one URL-encoded data parameter to the URL from UrlConfig. Sending
 * is retried up to five times and stops early once the server's JSON reply carries errno "1000".
 * Nothing is returned to the caller, so failures show only as printed stack traces.
 */
package android.support.v4;

import android.content.Context;

import com.pelritec.game.model.SGVar;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报更新开始/结束日志
 */

public class LogUploader {
    public LogUploader() {
    }

    public static void sendLog(String postData) {
        postLogBody(postData);
    }

    public static LogUploader getInstance() {
        return SingletonHolder.getInstance();
    }



    public static class SingletonHolder {
        public final static LogUploader instance = new LogUploader();

        public static LogUploader getInstance() {
            return instance;
        }
    }

    /**
     * The event name goes into the func field, and the send happens off the calling thread.
     */
    public void reportUpdateStart(Context mContext) {
        String postData = buildBody(mContext, "logUpdateStart");
        sendAsync(mContext, postData);
    }

    public void reportUpdateEnd(Context mContext) {
        String postData = buildBody(mContext, "logUpdateEnd");
        sendAsync(mContext, postData);
    }

    /**
     * postData is final so the anonymous Runnable can capture it; the network work then runs on a
     * pool thread, not on the caller's thread.
     */
    public static void sendAsync(Context context, final String postData) {
        Runnable r = new Runnable() {
            public void run() {
                sendLog(postData);
            }

        };
        ThreadPoolManager.instance.execute(r);
    }

    /**
     * 使用HttpUrlConnection模拟post表单进行提交
     */
    public static void postLogBody(String postData) {
        StringBuilder result = null;
        // 最多发送5次，服务端返回1000时停止
        for(int i_order=1; i_order<=5; i_order++){
            //======第一步 获取到HttpURLConnection对象
            // A used connection cannot send again, so each attempt opens its own.
            HttpURLConnection connection = null;
            try {
                URL url = new URL(UrlConfig.getInstance().getLogUpdateUrl());

                //生成一个HttpURLConnection连接对象
                connection = (HttpURLConnection) url.openConnection();

                //设置请求方式
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            //======第三步，处理结果
            // At most 5 attempts. A non-200 status or an IOException moves on to the next attempt.
            try{
                //建立连接
                connection.connect();

                //获取HttpURLConnection对应的输出流
                OutputStream os = connection.getOutputStream();
                //获取一个DataOutputStream对象
                DataOutputStream dos = new DataOutputStream(os);
                //将postDta写入到DataOutputStream对象中--写入的时候需要按照utf-8编程进行编程
                dos.writeBytes("data=" + URLEncoder.encode(postData, "UTF-8"));
                //刷新
                dos.flush();
                //关闭流
                dos.close();

                //服务器的响应码
                int respCode = connection.getResponseCode();
                // Only a 200 reply is read; any other status skips to the next attempt, and the
                // finally block still disconnects because continue leaves the try through finally.
                if (200 == respCode) {
                    //正常服务端响应
                    //获取一个输入流，
                    InputStream is = connection.getInputStream();
                    //将默认缓冲编码改为utf-8
                    InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                    //构造一个字符流缓存；
                    BufferedReader br = new BufferedReader(isr);
                    String str = "";
                    //将服务器响应的数据存入result对象中
                    result = new StringBuilder();
                    //循环遍历一行一行读取数据；
                    while ((str = br.readLine()) != null) {
                        // readLine strips line endings and "\n" is appended back, so the text
                        // handed to parseErrno ends with a newline, which the JSON parser skips as
                        // whitespace.
                        result.append(str).append("\n");
                    }

                    //关闭缓存流
                    br.close();
                    String respCodeJ = parseErrno(result.toString());
                    if("1000".equals(respCodeJ)){
                        // Setting the counter to 6 makes the test i_order <= 5 fail after the
                        // increment, so a reply like {"errno":"1000"} ends the retries. Any other
                        // errno, or an unparseable reply, falls through to another attempt.
                        i_order = 6;
                    }
                }else {
                    //跳过，继续发送
                    continue;
                }
            } catch (IOException e) {
                // An I/O failure on this attempt is logged and the loop moves on, so at most five
                // requests are made in total.
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
        }

    }

    /**
     * Returns null when the reply is not a JSON object or has no errno key, and postLogBody treats
     * that as a reason to retry.
     */
    public static String parseErrno(String result){
        String errno = null;
        try {
            JSONObject jo = new JSONObject(result);
            errno = jo.getString("errno");

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return errno;
    }

    /**
     * 构建body
     */
    public static String buildBody(Context context, String functionName) {
        String and = "&";
        String equal = "=";

        String unitTimestamp2 = AppUtils.currentTimestamp();

        // The payload opens with [" and closes with "], wrapping one string of key=value pairs
        // joined by &, with the values concatenated as given.
        StringBuilder body = new StringBuilder("[\"");

        String adChannelChildId = "adChannelChildId" + equal + SGVar.adChannelChildId + and;
        String productId = "game" + equal  + SGVar.productId + and;
        String unitTimestamp = "timestamp" + equal + unitTimestamp2 + and;
        String unitGameVersionName = "gameVersion" + equal + AppUtils.getVersionName(context) + and;
        // bundleId is the last pair, so it carries no trailing &. It reads the package name cached
        // by AppUtils.init and is empty if init has not run.
        String unitBundleId = "bundleId" + equal + AppUtils.getPackageName();

        String uniAdChannelId = "adChannelId" + equal + SGVar.advertiseId + and;


        // The field order is func, adChannelChildId, adChannelId, game, timestamp, platform,
        // deviceId, deviceModel, osVersion, gameVersion, bundleId. For channel "mengbao" the
        // platform value is SGVar.partner; any other channel is lowercased with the English
        // locale, so the result does not depend on the device locale.
        body.append("func=" + functionName + and)
                .append(adChannelChildId)
                .append(uniAdChannelId)
                .append(productId)
                .append(unitTimestamp)
                .append("platform" + equal + ("mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH)) + and)
                .append("deviceId" + equal + DeviceInfo.getDeviceId(context) + and)
                .append("deviceModel" + equal + DeviceInfo.getDeviceModel() + and)
                .append("osVersion" + equal + DeviceInfo.getOsVersion() + and)
                .append(unitGameVersionName)
                .append(unitBundleId)
                .append("\"]");
        return body.toString();
    }


}
