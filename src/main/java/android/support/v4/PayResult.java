/*
 * Reads a payment result string and reports it through a callback. The constructor keeps the raw
 * text and fills a table from status code to message. dispatchResult strips braces and uses
 * extractField to take the text between resultStatus= and ;memo, then picks a message and sends 4
 * for code 9000 or -4 for anything else.
 */
package android.support.v4;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付结果
 */
public class PayResult {

    public String rawResult;

    public String statusMessage;

    /**
     * Five fixed codes are filled in the constructor; a code not in the table gets the fallback
     * message instead.
     */
    public Map<String, String> statusMessages;

    public PayResult(String result) {
        this.rawResult = result;
        statusMessages = new HashMap<String, String>();
        statusMessages.put("9000", "支付成功");
        statusMessages.put("4000", "系统异常");
        statusMessages.put("4001", "订单参数错误");
        statusMessages.put("6001", "用户取消支付");
        statusMessages.put("6002", "网络连接异常");
    }

    /**
     * 分发支付结果
     *
     * @param callBack 回调
     */
    public void dispatchResult(IPelriTecCallBack callBack) {
        try {
            String source = this.rawResult;
            // Braces are removed first so that a value written as {9000} is read as 9000.
            source = source.replace("{", "");
            source = source.replace("}", "");
            String resultStatus = this.extractField(source, "resultStatus=",
                    ";memo");
            if (statusMessages.containsKey(resultStatus)) {
                statusMessage = statusMessages.get(resultStatus);
            } else {
                statusMessage = "未知错误";
            }
            // 支付成功
            switch (resultStatus) {
                case "9000":
                    if (callBack != null) {
                        callBack.callBack(4, statusMessage);
                    }
                    break;
                case "6001":
                    if (callBack != null) {
                        callBack.callBack(-4, statusMessage);
                    }
                    break;
                // Code 6001 and every unlisted code send the same -4 value.
                default:
                    if (callBack != null) {
                        callBack.callBack(-4, statusMessage);
                    }
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (callBack != null) {
                callBack.callBack(-4, statusMessage);
            }
        }
    }

    /**
     * 提取内容
     *
     * @param source      原始内容
     * @param startFlag   开始标记
     * @param endFlag     结束标记
     * @return 提取的子串
     */
    public final String extractField(String source, String startFlag, String endFlag) {
        // If the substring call throws, the catch leaves this default, so the whole source is
        // returned unchanged.
        String result = source;
        int startIndex = source.indexOf(startFlag);
        // Example: in resultStatus=9000;memo= the start flag is at 0, so start becomes 13, the end
        // flag is at 17, and the result is 9000.
        startIndex += startFlag.length();
        try {
            if (endFlag != null) {
                int endIndex = source.indexOf(endFlag);
                result = source.substring(startIndex, endIndex);
            } else {
                result = source.substring(startIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

}
