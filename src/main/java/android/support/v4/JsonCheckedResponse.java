/*
 * Wraps an HttpResponse and checks its body. When the body is not a JSON object or array, it is
 * swapped for a JSON error object built from SGResult code -990001.
 */
package android.support.v4;

import android.os.Bundle;

import com.pelritec.game.model.SGResult;

/**
 * 响应
 */
public class JsonCheckedResponse extends HttpResponse {

    /**
     * 响应，body 不是 JSON 时替换为错误结果
     */
    public JsonCheckedResponse(HttpResponse resp){
        super(resp.status, resp.headers, resp.body);
        // A null body decodes to "null", which parses as neither object nor array, so it is
        // replaced too; an HTML page, for example, becomes an object with status, message, lang
        // and _original_data_ keys.
        if (!SafeJsonUtils.isJson(getBodyString())){
            Bundle bundle = new Bundle();
            SGResult result = new SGResult(-990001);
            bundle.putInt("status", result.getCode());
            bundle.putString("message", result.getMsg());
            bundle.putString("lang", result.getMsgLocal());
            bundle.putString("_original_data_", resp.getBodyString());//将返回原数据添加到错误结果中
            String resp_str = SafeJsonUtils.bundleToJson(bundle);
            body = resp_str.getBytes();
        }
    }

    public String getBody() {
        return getBodyString();
    }
}
