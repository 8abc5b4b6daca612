/*
 * Lists the member levels from local data, then asks the server for the user's own level so that
 * row can be marked and scrolled into view. The "member.level" request is sent only when a token
 * exists. Otherwise a login dialog is shown, and its handler stores the login reply and sends the
 * same request. A round progress dialog covers the request sent from initData. Both the success
 * and the failure callbacks dismiss it through dismiss().
 */
package com.norrono.laizhuan.activites;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.norrono.laizhuan.Data.Data;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.adapter.MemberRankAdapter;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.Tool;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员等级 Activity
 *
 */
public class MemberRankActivity extends BaseActivity {

    private ListView memberRankListView;
    private MemberRankAdapter memberRankAdapter;

    private Dialog dialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_member_rank);
        memberRankListView = (ListView) findViewById(R.id.member_rank);
        mBarLayout = (FrameLayout) findViewById(R.id.id_barLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        // The rows come from local data, so the list shows even when the request fails or the user
        // is not logged in.
        memberRankAdapter = new MemberRankAdapter(this, Data.getMemberRankData());
        memberRankListView.setAdapter(memberRankAdapter);

        mEntity.setApi("member.level");
        String token = Util.getToken(this);
        if (!TextUtils.isEmpty(token)){
            mEntity.setToken(token);
            // The dialog is shown only for the request sent here; the retry from loginHandler runs
            // without it.
            dialog = Tool.showRoundProcessDialog(this);
            if (dialog != null){
                dialog.show();
            }
            HttpRequest.requestHttpParams(mEntity,this);
        }else {
            Tool.visibleLoginDialog(this,loginHandler);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    /**
     * Saves the login reply first, so that Util.getToken can read the new token before the request
     * is sent again.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj != null) {
                String jsonLogin = msg.obj.toString();
                SharePreUtil.saveString(MemberRankActivity.this, "USER_INFO_TAG", "USER_INFO_KEY", jsonLogin);
                mEntity.setToken(Util.getToken(MemberRankActivity.this));
                HttpRequest.requestHttpParams(mEntity,MemberRankActivity.this);
            }

        }
    };

    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        dismiss();
        try {
            JSONObject jsonObject = new JSONObject(value);
            // getString throws JSONException when "isLogin" is missing; the catch then leaves the
            // list unmarked.
            String mIsLogin = jsonObject.getString("isLogin");
            if (!TextUtils.isEmpty(mIsLogin)&& mIsLogin.equalsIgnoreCase("1")){
                String leve = jsonObject.getString("level");
                // The parsed level is used both as the adapter's current rank and as the row index
                // to scroll to. For example, level "3" marks rank 3 and puts row 3 at the top with
                // no offset.
                memberRankAdapter.setCurrentRank(Util.getInt(leve));
                memberRankListView.setSelectionFromTop(Util.getInt(leve),0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String value, int failCode) {
        super.onRequestFail(value, failCode);
        dismiss();
    }

    /**
     * Dismissal is skipped while the activity is finishing, and also when no dialog was ever
     * created.
     */
    private void dismiss(){
        if (dialog != null && !isFinishing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
