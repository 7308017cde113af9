package android.support.v4;

import com.pelritec.sdk.model.PelriTecUser;

/**
 * The SDK's global state: the game settings handed to init, the values the servers send back at
 * start-up, and the signed-in user.
 */
public class SdkState {
    public static String gameId = "";
    public static String signKey = "";
    public static String partner = "";
    public static String channel = "";
    public static String adChannelId = "";
    public static String adChannelChildId = "";
    public static String serverId = "";
    public static String token = "";
    public static boolean debug;
    public static int orientation;
    public static boolean sdkInitialized;
    public static boolean supportLogout;
    /** The user is asked to bind a phone after paying. */
    public static boolean bindAfterPay;
    /** The server asks for a real-name check ("indentify"). */
    public static boolean checkIdentify;
    /** The server reports the player as under age. */
    public static boolean underage;
    public static PelriTecUser UserSession = new PelriTecUser();
}
