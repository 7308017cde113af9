package android.support.v4;

import org.json.JSONObject;

/**
 * 保存基本json对象数据的缓存对象定义
 */
public class JsonBuffer {
    /**
     * 对应保存的json对象
     */
    public JSONObject content = new JSONObject();

    /**
     * 配置的版本号(服务端下发的"v")
     */
    public int version = 0;

    /**
     * 当前缓存的key
     */
    public String name;

    /**
     * 配置的类型: 1为StatConfig.ipConfig, 2为StatConfig.commonConfig
     */
    public int type;

    /**
     * version and name start at 0 and null.
     */
    public JsonBuffer(int type) {
        this.type = type;
    }

    public String toJsonString() {
        return content.toString();
    }
}
