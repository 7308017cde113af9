/*
 * Plain data record pairing a timestamp string with an info string, plus a Long identifier that
 * only the three-argument constructor or setRecordId sets. DcBeanStore passes these objects to the
 * DAO session for insert and load.
 */
package android.support.v4;

public class DcRecord {

    /**
     * Boxed Long so it can be null, as it is after the no-argument and two-argument constructors.
     */
    public Long recordId;
    public String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String info;


    public DcRecord(){

    }

    public DcRecord(String timeStamp, String info){
        this.info = info;
        this.timestamp = timeStamp;
    }

    public DcRecord(Long id, String timestamp, String info){
        this.recordId = id;
        this.timestamp = timestamp;
        this.info = info;
    }

    @Override
    public String toString(){
        return "DCBean{" +
                "id=" + recordId +
                ", timestamp='" + timestamp + '\'' +
                ", info='" + info + '\'' +
                '}';
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }
}
