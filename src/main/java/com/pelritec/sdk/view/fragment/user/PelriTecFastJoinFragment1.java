package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.support.v4.Oooooo;
import android.support.v4.o0000O00;
import android.support.v4.o0000Oo0;
import android.support.v4.o0000oO0;
import android.support.v4.o0000oOO;
import android.support.v4.oo000o;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

/**
 * 快速加入界面
 */
public class PelriTecFastJoinFragment1 extends o0000Oo0 {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(o0000O00.OooO0o(getActivity(), "ly_fragment_fast_join_layout"), container, false);
        View fastJoinBtn = v.findViewById(o0000O00.OooO0o0(getActivity(), "ly_fast_join_btn"));
        View signBtn = v.findViewById(o0000O00.OooO0o0(getActivity(), "ly_fast_join_sign"));
        View loginBtn = v.findViewById(o0000O00.OooO0o0(getActivity(), "ly_fast_join_login"));

        fastJoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final o0000oO0 dialog = o0000oO0.OooO00o(getActivity());
                dialog.setCancelable(false);
                dialog.show();
                Oooooo result =
                        new Oooooo() {
                            @Override
                            public void OooO00o(PelriTecResult ret, Bundle extra) {
                                dialog.dismiss();
                                if (ret.isOK()) {
                                    ((PelriTecMainActivity) getActivity()).updateUser(ret, extra);
                                    ((PelriTecMainActivity) getActivity()).goToWelcomeFragment(PelriTecWelcomeFragment.GOTO_GAME_TYPE.LOGIN_USER);
                                } else {
                                    o0000oOO.OooO00o(getActivity(), ret.getMsg());
                                }
                            }
                        };
                oo000o.OooO0O0().OooO0Oo(result);
            }
        });

        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) getActivity()).goToSignInFragment();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) getActivity()).goToAccountLoginFragment(false);
            }
        });

        return v;
    }
}
