/*
 * Holds a name and the pay and child channel strings in public fields with plain getters and
 * setters; setStatus has an empty body.
 */
package android.support.v4;

public class ChannelInfo {
    public String name;
    public String payChannel;
    public String childChannel;

    public String getChildChannel() {
        return childChannel;
    }

    public void setChildChannel(String childChannel) {
        this.childChannel = childChannel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
    public void setStatus(boolean stat){

    }
}
