/*
 * Daily sign-in tab. A button tap sends the member.sign request when a token is stored, or calls
 * Tool.visibleLoginDialog when none is. The reply reaches onRequestSuccess, which saves today's
 * date under the sign-in time key and shows either the first-sign-in dialog or the regular one.
 * The dialog object is made on the first reply and reused afterwards; getAlertDialog returns null
 * until then.
 */
package com.norrono.laizhuan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.JWStyleAlertDialog;
import com.norrono.laizhuan.util.Tool;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 签到
 */
public class SignInFragment extends BaseFragment implements View.OnClickListener {
    private Button signBtn;//签到按钮
    private JWStyleAlertDialog alertDialog;

    public JWStyleAlertDialog getAlertDialog() {
        return alertDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sing_in, container, false);
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can set the hint before the fragment is attached, so getActivity may be null
        // here; when attached, Tool.visibleLoginDialog runs each time the tab becomes visible.
        if (isVisibleToUser && getActivity() != null) {
            Tool.visibleLoginDialog(getActivity(), null);
        }
    }

    @Override
    protected void initView(View view) {
        signBtn = (Button) view.findViewById(R.id.id_attendanceMoney);
    }

    @Override
    protected void initEvent() {
        signBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The token is read on every tap rather than taken from BaseFragment's token field, which
        // is filled once in onCreate, so a login made after creation is picked up.
        String token = Util.getToken(getActivity());
        if (TextUtils.isEmpty(token)) {
            Tool.visibleLoginDialog(getActivity(), null);
        } else {
            // mEntity belongs to the fragment and HttpRequest sends every non-null field, so any
            // field set by an earlier request on this entity is sent again too.
            mEntity.setApi("member.sign");
            mEntity.setToken(token);
            HttpRequest.requestHttpParams(mEntity, this);
        }
    }

    @Override
    public void onRequestSuccess(String value) {
        try {
            JSONObject object = new JSONObject(value);
            // The date is saved before the dialog is chosen; if the reply is not valid JSON the
            // constructor above throws first, so neither the date nor any dialog follows.
            SharePreUtil.saveString(getActivity(), SharePreUtil.SIGNIN_TIME_TAG, SharePreUtil.SIGNIN_TIME_KEY,
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            if (alertDialog == null) {
                alertDialog = new JWStyleAlertDialog(getActivity());
            }
            // 第一次签到只提示一次
            String first = object.optString("first");
            // optString gives "" for a missing key, so only a reply with first equal to "1" and no
            // stored flag takes this branch. The flag is saved before the dialog shows, so later
            // replies with first "1" get the regular days-and-money dialog.
            if ("1".equals(first) && !SharePreUtil.getBoolean(getActivity(), SharePreUtil.SIGNINFIRST_KEY)) {
                SharePreUtil.saveBoolean(getActivity(), true, SharePreUtil.SIGNINFIRST_KEY);
                alertDialog.firstSignIn(first);
            } else {
                alertDialog.showSignIn(object.optString("days"), object.optString("money"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String value, int failCode) {
        Util.showTextToast(getActivity(), value);
    }
}
