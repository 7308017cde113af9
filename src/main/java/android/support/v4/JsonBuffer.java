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
     * 当前缓存中保存json数据的个数
     */
    public int count = 0;

    /**
     * 当前缓存的key
     */
    public String name;

    /**
     * 当前缓存最大的容量
     */
    public int capacity;

    /**
     * count and name start at 0 and null; capacity is only stored, never checked here.
     */
    public JsonBuffer(int cap) {
        this.capacity = cap;
    }

    public String toJsonString() {
        return content.toString();
    }
}
