/*
 * Serializable holder for the game's SDK setup: channel, game and ad identifiers, sign key,
 * partner, screen orientation, debug mode and whether logout is supported. The fields are public,
 * so the getters and setters are only optional access paths to the same values.
 */
package com.pelritec.sdk.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PelriTecGameSetting implements Serializable {
    public String channel;

    public String gameId;// game id

    public String advertiseId;// ad id

    public String advertiseChildId;// ad id

    public String signKey;// sign key

    public String partner; // 合作方ID

    /**
     * Starts at 2, not 0, so a setting that is never configured still carries that value.
     */
    public int orientation = 2;

    public boolean debug;

    /**
     * Starts true, so logout stays supported unless a caller turns it off; debug, by contrast,
     * starts false.
     */
    public boolean supportLogout = true;

    /**
     * This accessor pair reads and writes advertiseChildId; no getter or setter with the field's
     * own name exists.
     */
    public String getAdvertise_Child_Id() {
        return advertiseChildId;
    }

    public void setAdvertise_Child_Id(String advertise_Child_Id) {
        this.advertiseChildId = advertise_Child_Id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(String advertiseId) {
        this.advertiseId = advertiseId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isSupportLogout() {
        return supportLogout;
    }

    public void setSupportLogout(boolean isSupportLogout) {
        this.supportLogout = isSupportLogout;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

}
