/*
 * Builds the home screen inside a pull-to-zoom scroll view. It has a grid of entries that open
 * other screens and a member card that shows either the logged-in figures or zero placeholders.
 * Member data comes from a "laizhuan.home" request, or from that reply cached in shared
 * preferences, and both paths pass through serviceJsonData into updateMemberInfo. Pulling the view
 * down and releasing it calls updateData to fetch again, and the success and failure callbacks
 * collapse the header once the reply arrives. Each resume also calls "message.noread" to set the
 * unread dot and fill a list that a Timer and a main-thread Handler rotate through the marquee.
 * The login and red-envelope dialogs report back through Handlers that re-request or refresh.
 */
package com.norrono.laizhuan.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.laizhuan.Data.Data;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.activites.DetailInComeActivity;
import com.norrono.laizhuan.activites.InfoMationActivity;
import com.norrono.laizhuan.activites.MemberRankActivity;
import com.norrono.laizhuan.activites.NewbieActivity;
import com.norrono.laizhuan.activites.SettingActivity;
import com.norrono.laizhuan.activites.SystemInfoDetailActivity;
import com.norrono.laizhuan.activites.WithdrawActivity;
import com.norrono.laizhuan.adapter.MainGridViewAdapter;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.JWAlertDialog;
import com.norrono.laizhuan.util.JWStyleAlertDialog;
import com.norrono.laizhuan.util.SuspenseTouch;
import com.norrono.laizhuan.util.UMengLogin;
import com.norrono.laizhuan.widget.ProfitUserInfoView;
import com.norrono.laizhuan.widget.UpMarqueeTextView;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.pulltozoomview.PullToZoomBase;
import com.norrono.library.pulltozoomview.PullToZoomScrollViewEx;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.RiseNumberTextView;
import com.norrono.library.widget.RoundImageView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    private View view = null;
    private RelativeLayout mainHeadIcon;
    private GridView mainGridView;
    private TextView headBg;
    /**
     * 头像
     */
    private RoundImageView headImg;
    /**
     * 登录
     */
    private Button loginButton;
    private TextView description;
    private TextView userRank;
    private TextView userName;
    private TextView getCurrentMoney;
    private RiseNumberTextView getCurrentMoneyValue;
    private TextView setting;
    private MainGridViewAdapter mainGridViewAdapter;
    private ImageView infomations;
    private ProfitUserInfoView userInfoView;
    private UpMarqueeTextView mSystemInfoContents;
    /**
     * Lines from the "air" array of the latest message.noread reply; messageNoread fills them and
     * the rotation handler reads them.
     */
    private String[] systemInfos;
    /**
     * Index of the next marquee line to show; the handler sets it back to 0 once it passes the
     * last entry.
     */
    private int infoIndex;
    /**
     * One Timer, created on the first noread reply, that drives every rotation task; onDestroy
     * cancels it.
     */
    private Timer timer;
    /**
     * Id of the system message from the last noread reply; it is passed on when the marquee is
     * tapped.
     */
    private String id;
    private TextView idNewInfoRed;
    /**
     * The rotation task currently scheduled, kept so the next noread reply can cancel it before
     * scheduling another.
     */
    private MyTimerTask myTimerTask;
    private PullToZoomScrollViewEx mScrollView;
    private TextView mHeaderTxt;
    /**
     * Static, so all instances share it: initData sets it and the next onResume clears it after
     * triggering one fresh home request.
     */
    private static boolean isFirst = false;
    private TextView mSuspenseView;
    private JWStyleAlertDialog dialog;
    private JWAlertDialog jwAlertDialog;
    /**
     * The "param" value from memberInfo, handed to the red-envelope dialog.
     */
    private String params;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A null grid means initView has not run yet, so the views can't be filled; onResume
        // refreshes them later instead.
        if (isVisibleToUser && mainGridView != null) {
            updateUserInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main, null, false);
        // Order matters: initData and initEvent use the views that initView looks up.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        mScrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
        // 头部区域View
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_fragment_header, null);
        // 缩放区域View
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.main_fragment_zoom, null);
        // 内容区域View
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.main_fragment_content, null);
        // The header, zoom and content layouts are attached to the scroll view first, which is why
        // the later findViewById calls on the root can reach views inside them.
        mScrollView.setHeaderView(headerView);
        mScrollView.setZoomView(zoomView);
        mScrollView.setScrollContentView(contentView);
        mainHeadIcon = (RelativeLayout) view.findViewById(R.id.main_head_icon);

        mHeaderTxt = (TextView) mScrollView.getHeaderView().findViewById(R.id.id_headerTxt);
        mHeaderTxt.setText(R.string.readyMakeMoney);

        // The refresh header starts hidden and transparent; the first pull movement makes it
        // visible and updateData makes it opaque.
        mScrollView.getHeaderView().setVisibility(View.GONE);
        mScrollView.getHeaderView().setAlpha(0);

        mScrollView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onPullZooming(int newScrollValue) {
                if (mScrollView.getHeaderView().getVisibility() == View.GONE) {
                    mScrollView.getHeaderView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPullZoomEnd() {
                // Releasing the pull reloads the home data, and the request callbacks later hide
                // the header again.
                updateData();
            }
        });

        ImageView headerImg = (ImageView) view.findViewById(R.id.id_imgload);
        // The loading image's background must be an AnimationDrawable, or this cast throws; the
        // animation starts once and keeps running.
        final AnimationDrawable animation = (AnimationDrawable) headerImg.getBackground();
        animation.start();
        headBg = (TextView) view.findViewById(R.id.id_loginHeadBg);
        headImg = (RoundImageView) view.findViewById(R.id.head_pic);
        userInfoView = (ProfitUserInfoView) view.findViewById(R.id.main_choose);
        mainGridView = (GridView) view.findViewById(R.id.gridview);
        setting = (TextView) view.findViewById(R.id.setting);
        infomations = (ImageView) view.findViewById(R.id.infomation);
        loginButton = (Button) view.findViewById(R.id.main_login);
        description = (TextView) view.findViewById(R.id.getMoney);
        userRank = (TextView) view.findViewById(R.id.user_rank);
        userName = (TextView) view.findViewById(R.id.user_name);
        getCurrentMoney = (TextView) view.findViewById(R.id.currentMoney);
        getCurrentMoneyValue = (RiseNumberTextView) view.findViewById(R.id.currentMoneyValue);
        mSystemInfoContents = (UpMarqueeTextView) view.findViewById(R.id.id_systemInfoContents);
        mSuspenseView = (TextView) view.findViewById(R.id.id_suspense);
        idNewInfoRed = (TextView) view.findViewById(R.id.id_newInfoRed);
    }

    @Override
    protected void initData() {
        // Starts with the logged-in header background hidden until member data arrives.
        headBg.setVisibility(View.GONE);
        infomations.setVisibility(View.VISIBLE);
        // Marks that the next onResume should make one fresh home request instead of relying on
        // the cached reply.
        isFirst = true;

        mainGridViewAdapter = new MainGridViewAdapter(getActivity(), Data.mainGridViewData());
        mainGridView.setAdapter(mainGridViewAdapter);
        // The balance counter animates over 1000 ms each time start() is called in
        // updateMemberInfo.
        getCurrentMoneyValue.setDuration(1000);
    }

    @Override
    protected void initEvent() {
        setting.setOnClickListener(this);
        infomations.setOnClickListener(this);
        mainGridView.setOnItemClickListener(gridViewItemClick);
        loginButton.setOnClickListener(this);
        mainHeadIcon.setOnClickListener(this);
        mSuspenseView.setOnTouchListener(new SuspenseTouch(getActivity()));
    }

    private AdapterView.OnItemClickListener gridViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Positions go on to handlerGridView, which ignores any number it has no case for.
            if (i >= 0) {
                handlerGridView(i);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after initData forces a network fetch; each resume then redraws
        // from the cache or a request and rechecks unread messages.
        if (isFirst) {
            updateData();
            isFirst = false;
        }
        updateUserInfo();
        messageNoread();
    }

    private void updateData() {
        // Shows the header fully with the in-progress text until onRequestSuccess or onRequestFail
        // resets it.
        mScrollView.getHeaderView().setAlpha(1);
        mHeaderTxt.setText(R.string.makingMoney);

        // The token is read again so that a login or logout since the last request is reflected;
        // the inherited mEntity is reused and made only when missing.
        token = Util.getToken(getActivity());
        if (mEntity == null) {
            mEntity = new HttpParamsEntity();
        }
        mEntity.setToken(token);
        mEntity.setApi("laizhuan.home");
        HttpRequest.requestHttpParams(mEntity, this);
    }

    public void updateUserInfo() {
        // An empty token means no one is logged in, so the placeholder layout is shown and nothing
        // is requested.
        token = Util.getToken(getActivity());
        //当用户已经登录
        if (!TextUtils.isEmpty(token)) {
            String homeData = SharePreUtil.getString(getActivity(), "USER_HOME_TAG", "USER_HOME_KEY");
            // Without a cached home reply a request is sent; otherwise the cached reply is drawn
            // at once with no network call.
            if (TextUtils.isEmpty(homeData)) {
                if (mEntity == null) {
                    mEntity = new HttpParamsEntity();
                }
                mEntity.setToken(token);
                mEntity.setApi("laizhuan.home");
                HttpRequest.requestHttpParams(mEntity, this);
            } else {
                serviceJsonData(homeData);
            }
        }
        //当用户未登录
        else {
            noLoginUpdateUserInfo();
        }
    }

    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        try {
            // Resets the pull header: text restored, hidden, and both its container height and
            // recorded header height set to 0, so the zoom area collapses.
            if (mScrollView != null) {
                mHeaderTxt.setText(R.string.readyMakeMoney);
                mScrollView.getHeaderView().setAlpha(0);
                mScrollView.getHeaderView().setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = mScrollView.getmHeaderContainer().getLayoutParams();
                layoutParams.height = 0;
                mScrollView.getmHeaderContainer().setLayoutParams(layoutParams);
                mScrollView.setmHeaderHeight(0);
            }
            // The reply is drawn first; it is then parsed again here for caching and the
            // red-envelope check.
            serviceJsonData(value);
            JSONObject jsonObject = new JSONObject(value);
            if (jsonObject.has("memberInfo")) {
                String memberInfo = jsonObject.getJSONObject("memberInfo").toString();
                Map<String, Object> memberInfoMap = JsonConvertor.getMap(memberInfo);

                // The reply is cached only when memberInfo has at least one entry, so an empty
                // member object never replaces a good cached reply.
                if (memberInfoMap != null && memberInfoMap.size() > 0) {
                    SharePreUtil.saveString(getActivity(), "USER_HOME_TAG", "USER_HOME_KEY", value);
                }
                String isRed = Util.getString(memberInfoMap.get("is_red"));
                String isLevel = Util.getString(memberInfoMap.get("level_explain"));
                params = Util.getString(memberInfoMap.get("param"));
                // A dialog appears only when is_red is "2" and the fragment is visible. For
                // example, level_explain "0" opens the red envelope directly, while "3" first
                // shows the rank dialog for level 3, whose button goes on to the red envelope.
                if ("2".equalsIgnoreCase(isRed) && isVisibleToUser) {
                    if ("0".equalsIgnoreCase(isLevel)) {
                        showRedEnvelopes();
                    } else {
                        if (dialog == null) {
                            dialog = new JWStyleAlertDialog(getActivity());
                        }
                        dialog.showRank(rankListener, isLevel, "伦家可是VIP" + isLevel + "的人了哟~");
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error is swallowed, and whatever was drawn before stays on screen.
            e.printStackTrace();
        }
    }

    private void showRedEnvelopes() {
        // A single dialog is reused and not reopened while showing, so repeated home replies don't
        // stack envelopes; mRedHandler receives the outcome.
        if (jwAlertDialog == null) {
            jwAlertDialog = new JWAlertDialog(getActivity());
        }
        if (!jwAlertDialog.isShowing()) {
            jwAlertDialog.redEnvelopesDialog("1", "1", params, mRedHandler);
        }
    }

    private View.OnClickListener rankListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closes the rank dialog before the envelope opens, so only one of them is on screen.
            if (dialog != null) {
                dialog.dismiss();
            }
            showRedEnvelopes();
        }
    };

    @Override
    protected void serviceJsonData(String value) {
        super.serviceJsonData(value);
        try {
            JSONObject jsonObject = new JSONObject(value);
            // Replies without memberInfo leave the views as they are.
            if (jsonObject.has("memberInfo")) {
                String memberInfo = jsonObject.getJSONObject("memberInfo").toString();
                Map<String, Object> memberInfoMap = JsonConvertor.getMap(memberInfo);
                // The server nickname is stored only when none is stored yet, so a nickname
                // already kept locally takes precedence on later replies.
                if (TextUtils.isEmpty(SharePreUtil.getString(getActivity(), "USER_NICKNAME_TAG", "USER_NICKNAME_KEY"))) {
                    SharePreUtil.saveString(getActivity(), "USER_NICKNAME_TAG", "USER_NICKNAME_KEY", Util.getString(memberInfoMap.get("nickname")));
                }
                updateMemberInfo(memberInfoMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户信息
     *
     * @param memberInfoMap
     */
    private void updateMemberInfo(Map<String, Object> memberInfoMap) {
        // Switches the card to the logged-in layout, hiding the login prompt and showing rank,
        // name and balance.
        headBg.setVisibility(View.VISIBLE);
        description.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
        userRank.setVisibility(View.VISIBLE);
        getCurrentMoney.setVisibility(View.VISIBLE);
        getCurrentMoneyValue.setVisibility(View.VISIBLE);
        userName.setVisibility(View.VISIBLE);
        // The avatar URL is center-cropped into the round image, with the default picture shown
        // while it loads.
        Glide.with(getActivity()).load(Util.getString(memberInfoMap.get("headimgurl"))).centerCrop()
                .placeholder(R.mipmap.touxiang).into(headImg);
        // The img src is the level icon's resource id, which the image getter resolves.
        String mLevel = getString(R.string.member) + " <img src='" + R.mipmap.huiyuan + "'/>" + Util.getString(memberInfoMap.get("level"));
        // The HTML is parsed with an image getter sized to the font_10 dimension, so the level
        // icon sits inline with the text.
        userRank.setText(Html.fromHtml(mLevel,
                Util.getImageGetterInstance(getActivity(), getResources().getDimensionPixelOffset(R.dimen.font_10)),
                null));
        // The locally stored nickname wins; the server value is used only when nothing is stored.
        String nickName = SharePreUtil.getString(getActivity(), "USER_NICKNAME_TAG", "USER_NICKNAME_KEY");
        if (!TextUtils.isEmpty(nickName)) {
            userName.setText(nickName);
        } else {
            userName.setText(Util.getString(memberInfoMap.get("nickname")));
        }

        // The surplus is given to the counter as a float, and start() runs the 1000 ms animation
        // set in initData.
        getCurrentMoneyValue.withNumber(Util.getFloat(memberInfoMap.get("surplus")));
        getCurrentMoneyValue.start();
        // The four statistic cells show the server strings as they come, with no formatting.
        userInfoView.getmTodayProfit().getmContent().setText(Util.getString(memberInfoMap.get("profit_today")));
        userInfoView.getmFollowerCount().getmContent().setText(Util.getString(memberInfoMap.get("follower_count")));
        userInfoView.getmProfitTotal().getmContent().setText(Util.getString(memberInfoMap.get("profit_total")));
        userInfoView.getmProfitFollower().getmContent().setText(Util.getString(memberInfoMap.get("profit_follower")));
    }

    /**
     * 当用户未登录时更新显示界面
     */
    private void noLoginUpdateUserInfo() {
        if (headBg != null && headBg.getVisibility() == View.VISIBLE) {
            headBg.setVisibility(View.GONE);
        }
        // Reverses updateMemberInfo's visibility changes and puts "0.00" or "0" into the same four
        // cells.
        description.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        userRank.setVisibility(View.GONE);
        getCurrentMoney.setVisibility(View.GONE);
        getCurrentMoneyValue.setVisibility(View.GONE);
        userName.setVisibility(View.GONE);
        headImg.setImageResource(R.mipmap.moren);
        mSystemInfoContents.setText(R.string.nothing);
        userInfoView.getmTodayProfit().getmContent().setText("0.00");
        userInfoView.getmFollowerCount().getmContent().setText("0");
        userInfoView.getmProfitTotal().getmContent().setText("0.00");
        userInfoView.getmProfitFollower().getmContent().setText("0.00");
    }

    @Override
    public void onRequestFail(String value, int failCode) {
        super.onRequestFail(value, failCode);
        // Collapses the header to zero height like the success path but leaves the member data
        // unchanged.
        if (mScrollView != null) {
            mHeaderTxt.setText(R.string.readyMakeMoney);
            mScrollView.getHeaderView().setAlpha(0);
            ViewGroup.LayoutParams layoutParams = mScrollView.getmHeaderContainer().getLayoutParams();
            layoutParams.height = 0;
            mScrollView.getmHeaderContainer().setLayoutParams(layoutParams);
            mScrollView.setmHeaderHeight(0);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //设置
            case R.id.setting:
            // Tapping the settings text or the head area opens the same settings screen.
            case R.id.main_head_icon:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            //消息
            case R.id.infomation:
                // Without a token the message icon opens the login dialog instead; mLoginHandler
                // then refreshes the card.
                if (TextUtils.isEmpty(Util.getToken(getActivity()))) {
                    new UMengLogin(getActivity(), mLoginHandler, false, null).loginDialog();
                } else {
                    intent = new Intent(getActivity(), InfoMationActivity.class);
                    startActivity(intent);
                }
                break;
            //登录
            case R.id.main_login:
                new UMengLogin(getActivity(), mLoginHandler, false, null).loginDialog();
                break;
            // The marquee opens the system message that message.noread named.
            case R.id.id_systemInfoContents:
                // This click listener is attached only after a noread reply parses, so id holds
                // that reply's value.
                intent = new Intent(getActivity(), SystemInfoDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void handlerGridView(int num) {
        Intent intent;
        // The TYPE extra tells apart entries that share an activity: 0 and 5 for NewbieActivity, 3
        // and 4 for WithdrawActivity.
        switch (num) {
            //新手
            case 0:
                intent = new Intent(getActivity(), NewbieActivity.class);
                intent.putExtra("TYPE", 0);
                startActivity(intent);
                break;
            //明细
            case 1:
                intent = new Intent(getActivity(), DetailInComeActivity.class);
                startActivity(intent);
                break;
            //用户协议
            case 2:
                intent = new Intent(getActivity(), WithdrawActivity.class);
                intent.putExtra("TYPE", 3);
                startActivity(intent);
                break;
            //会员级别
            case 3:
                intent = new Intent(getActivity(), MemberRankActivity.class);
                startActivity(intent);
                break;
            //提现方式
            case 4:
                // Uses the token field as last read by updateData or updateUserInfo; without it,
                // login comes first and mWithdrawHandler opens the page afterwards.
                if (!TextUtils.isEmpty(token)) {
                    intent = new Intent(getActivity(), WithdrawActivity.class);
                    intent.putExtra("TYPE", 4);
                    startActivity(intent);
                } else {
                    new UMengLogin(getActivity(), mWithdrawHandler, false, null).loginDialog();
                }
                break;
            //常见问题
            case 5:
                intent = new Intent(getActivity(), NewbieActivity.class);
                intent.putExtra("TYPE", 5);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void messageNoread() {
        // Uses its own entity and a local token, so this request does not change the shared
        // mEntity used for home requests.
        String token = Util.getToken(getActivity());
        if (!TextUtils.isEmpty(token)) {
            HttpParamsEntity entity = new HttpParamsEntity();
            entity.setApi("message.noread");
            entity.setToken(token);
            HttpRequest.requestHttpParams(entity, new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String value) {
                    Map<String, Object> map = JsonConvertor.getMap(value);
                    if (map != null) {
                        int infoCount = Util.getInt(map.get("noread"));
                        // Any unread count above 0 shows the red dot; 0 or a missing value hides
                        // it.
                        if (infoCount > 0) {
                            idNewInfoRed.setVisibility(View.VISIBLE);
                        } else {
                            idNewInfoRed.setVisibility(View.GONE);
                        }

                        try {
                            String systemMsg = Util.getString(map.get("system_msg"));
                            Map<String, Object> systemMap = JsonConvertor.getMap(systemMsg);
                            id = Util.getString(systemMap.get("id"));

                            String air = Util.getString(map.get("air"));
                            // If "system_msg" or "air" fails to parse, the rest is skipped, so
                            // neither the rotation nor the marquee click listener is set up.
                            JSONArray array = new JSONArray(air);
                            // The array is made again whenever a reply's "air" list has another
                            // length, so each reply's lines replace the last ones.
                            if (systemInfos == null || systemInfos.length != array.length()) {
                                systemInfos = new String[array.length()];
                            }
                            for (int i = 0; i < array.length(); i++) {
                                systemInfos[i] = array.get(i).toString();
                            }

                            if (timer == null) {
                                timer = new Timer();
                            }
                            // Cancels the previous rotation task (and its tick not yet handled)
                            // before a new one is scheduled, so repeated onResume calls don't stack
                            // tasks on the shared Timer; an empty list rotates nothing.
                            if (myTimerTask != null) {
                                myTimerTask.cancel();
                                handler.removeMessages(0);
                            }
                            if (systemInfos.length > 0) {
                                myTimerTask = new MyTimerTask();
                                // The first line appears after 2000 ms and each next one every
                                // 3000 ms; with 3 entries they show at 2, 5 and 8 seconds, then
                                // the first returns at 11.
                                timer.schedule(myTimerTask, 2000, 3000);
                            }

                            mSystemInfoContents.setOnClickListener(MainFragment.this);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRequestFail(String value, int failCode) {

                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the Timer stops every rotation task scheduled on it.
        if (timer != null) {
            timer.cancel();
        }
    }

    private Handler mWithdrawHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Runs after a login started from the withdraw item, opening the withdraw page (TYPE 4).
            Intent intent = new Intent(getActivity(), WithdrawActivity.class);
            intent.putExtra("TYPE", 4);
            startActivity(intent);
        }
    };

    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The card is refreshed only when the login message carries an object, and any error
            // from the refresh is discarded.
            if (null != msg && null != msg.obj) {
                try {
                    updateUserInfo();
                } catch (Exception e) {
                }
            }
        }
    };
    private Handler mRedHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String codes = null;
            // Message 0 carries the dialog's result code in obj. Code "1" repeats the home request
            // with the shared entity, and "2" refreshes the user info after 1.5 seconds.
            if (msg.what == 0) {
                codes = msg.obj.toString();
            }
            if (codes.equalsIgnoreCase("1")) {
                mEntity.setToken(token);
                mEntity.setApi("laizhuan.home");
                HttpRequest.requestHttpParams(mEntity, MainFragment.this);
            } else if (codes.equalsIgnoreCase("2")) {
                // The delay runs on a new background thread, which then hands updateUserInfo to
                // the main thread, since it updates the views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1500);
                            mRedHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateUserInfo();
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    };


    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts message 0; the view itself is
            // changed on the thread the Handler belongs to.
            handler.sendEmptyMessage(0);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Wraps to the first line after the last one, and also when a new reply has shortened
            // the list.
            if (infoIndex > systemInfos.length - 1) {
                infoIndex = 0;
            }
            // Each entry is split after its first "】" mark; the part up to and with the mark is
            // drawn in the first colour, the rest in the second. An entry with no "】" is drawn
            // whole in the second colour.
            int mark = systemInfos[infoIndex].indexOf("】") + 1;
            // For an entry "【x】yz", indexOf gives 2 and mark 3, so "【x】" takes the first colour
            // and "yz" the second; with no mark, indexOf gives -1, mark is 0, and the first part
            // is empty.
            Spanned contents = Html.fromHtml("<font color=#FB560D>" + systemInfos[infoIndex].substring(0, mark) + "</font>"
                    + "<font color=#ff973a>" + systemInfos[infoIndex].substring(mark) + "</font>");
            mSystemInfoContents.setText(contents);
            infoIndex++;
            super.handleMessage(msg);
        }
    };
}
