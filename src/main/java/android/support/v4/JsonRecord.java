/*
 * Holds an event key with either a JSON object of properties or a JSON array of strings. Equality
 * and hashing both come from the text form key + "," + array + object, so records with the same
 * content compare equal and hash alike.
 */
package android.support.v4;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存事件标识及其参数的json记录
 */
public class JsonRecord {

    /**
     * 保存json对象
     */
    public JSONObject jsonObject = null;

    public JSONArray jsonArray;

    /**
     * 设置保存的标示信息
     */
    public String key;

    public JsonRecord() {

    }

    /**
     * 根据参数信息，创建json对象或json数组
     * @param id
     * @param ll
     * @param props
     */
    public JsonRecord(String id, String[] ll, Properties props) {
        // Properties take precedence: when props is non-null the string array is ignored; with
        // both null an empty object is used, so toString gives "id,{}".
        key = id;
        if (null != props) {
            jsonObject = new JSONObject(props);
        } else {
            if (null != ll) {
                jsonArray = new JSONArray();
                for (String value : ll) {
                    jsonArray.put(value);
                }
            } else {
                jsonObject = new JSONObject();
            }
        }
    }

    // 相同
    /*
     * (非 Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        if (this == o) {
            return true;
        }

        if (o instanceof JsonRecord) {
            JsonRecord k = (JsonRecord)o;
            // Records built from different inputs are still equal when their key and JSON text
            // match, since only the toString forms are compared.
            return this.toString().equals(k.toString());
        }

        return false;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    /**
     * 返回当前JSONRecord对象保存的内容信息
     * 
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder(32);
        buffer.append(key);
        buffer.append(","); // 统分隔符
        if (null != jsonArray) {
            buffer.append(jsonArray.toString());
        }
        if (null != jsonObject) {
            buffer.append(jsonObject.toString());
        }
        return buffer.toString();
    }
}
