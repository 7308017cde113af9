/*
 * Tells the game that no third-party exit screen exists: has3rdExitView is always false and exit
 * only signals onNo3rdExiterProvide, so the game must run its own exit flow.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;

import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGExiterInf;

public class PELRITECExiter implements SGExiterInf {

    private PELRITECExiter() {

    }

    public static PELRITECExiter getInstance() {
        return PELRITECExiterHolder.getInstance();
    }


    @Override
    public boolean has3rdExitView(Activity activity) {
        return false;
    }


    @Override
    public void exit(Activity activity, SGExitCallbackInf callback) {
        // A null callback makes exit do nothing.
        if (callback != null) {
            callback.onNo3rdExiterProvide();
        }
    }

    public static class PELRITECExiterHolder {
        public final static PELRITECExiter INSTANCE = new PELRITECExiter();

        public static PELRITECExiter getInstance() {
            return INSTANCE;
        }
    }

}
