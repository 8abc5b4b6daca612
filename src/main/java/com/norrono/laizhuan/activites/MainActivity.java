package com.norrono.laizhuan.activites;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.adapter.MainFragmentAdapter;
import com.norrono.laizhuan.fragment.MainFragment;
import com.norrono.laizhuan.fragment.RankingFragment;
import com.norrono.laizhuan.fragment.RecruitFragment;
import com.norrono.laizhuan.fragment.SignInFragment;
import com.norrono.laizhuan.util.DepthPageTransformer;
import com.norrono.laizhuan.util.JWStyleAlertDialog;
import com.norrono.laizhuan.util.UpdateVersionUtil;
import com.norrono.library.ExitApplication;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {

    /**
     * Pager holds five pages in a fixed order: 0 home, 1 sign-in, 2 make money, 3 recruit, 4
     * ranking. Click handling, tab highlighting and the mainList.get(1) cast all depend on this
     * order.
     */
    private RelativeLayout mainPage;//首页
    private RelativeLayout singIn;//签到
    private RelativeLayout recruit;//招募
    private RelativeLayout ranking;//排行榜

    private ImageView mainImage;//首页图片
    private TextView mainWord;//首页文字

    private ImageView mainSingInImage;//签到图片
    private TextView mainSingInWord;//签到文字

    private ImageView mainRecruitImage;//招募图片
    private TextView mainRecruitWord;//招募文字

    private ImageView mainRankingImage;//排行图片
    private TextView mainRankingWord;//排行文字

    private ViewPager viewPager;//viewPager

    private MainFragmentAdapter mainFragmentAdapter;//mainFragmentAdapter
    private List<Fragment> mainList;//fragment列表
    private MainFragment mainFragment;
    private SignInFragment signInFragment;
    private MakeMoneyActivity makeMoneyFragment;
    private RecruitFragment recruitFragment;
    private RankingFragment rankingFragment;

    private ImageView mMakeMoney;//赚钱图片

    /**
     * Back must be pressed twice within 2000 ms to exit. For example, presses 1500 ms apart exit,
     * while presses 2500 ms apart show the toast again and restart the timer.
     */
    private long waitTime = 2000;
    private long touchTime = 0;

    public List<Fragment> getMainList() {
        return mainList;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        mainPage = (RelativeLayout) findViewById(R.id.main_first);
        singIn = (RelativeLayout) findViewById(R.id.main_singIn);
        recruit = (RelativeLayout) findViewById(R.id.main_recruit);
        ranking = (RelativeLayout) findViewById(R.id.main_ranking);

        mainImage = (ImageView) findViewById(R.id.main_image);
        mainSingInImage = (ImageView) findViewById(R.id.main_singIn_image);
        mainRecruitImage = (ImageView) findViewById(R.id.main_recruit_image);
        mainRankingImage = (ImageView) findViewById(R.id.main_ranking_image);

        mainWord = (TextView) findViewById(R.id.main_word);
        mainSingInWord = (TextView) findViewById(R.id.main_singIn_word);
        mainRecruitWord = (TextView) findViewById(R.id.main_recruit_word);
        mainRankingWord = (TextView) findViewById(R.id.main_ranking_word);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mMakeMoney = (ImageView) findViewById(R.id.main_money_image);
    }

    @Override
    protected void initData() {
        // Overwrites the stored loginInfo value with an empty string whenever this screen
        // initialises.
        SharePreUtil.saveString(this, null, "loginInfo", "");
        this.setStatusBarColor(this.getResources().getColor(R.color.color_trans));
        mainList = new ArrayList<Fragment>();
        mainFragment = new MainFragment();
        signInFragment = new SignInFragment();
        makeMoneyFragment = new MakeMoneyActivity();
        recruitFragment = new RecruitFragment();
        rankingFragment = new RankingFragment();

        mainList.add(mainFragment);
        mainList.add(signInFragment);
        mainList.add(makeMoneyFragment);
        mainList.add(recruitFragment);
        mainList.add(rankingFragment);

        mainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        mainFragmentAdapter.setListFragment(mainList);
        viewPager.setAdapter(mainFragmentAdapter);
        // A limit of 5 keeps every page in memory, so no fragment is recreated when switching
        // pages.
        viewPager.setOffscreenPageLimit(5);
        /**
         * 设置ViewPager切换效果
         */
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        // An extra of "1" (case ignored) opens the recruit page with its tab highlighted. A
        // missing, empty or other value opens home.
        String key = getIntent().getStringExtra("currentPage");

        if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase("1")) {
            viewPager.setCurrentItem(3);
            setBottomTabs(R.mipmap.home, R.color.color939393, R.mipmap.sign_in, R.color.color939393, R.mipmap.apprentice1, R.color.colorffa451, R.mipmap.ranking, R.color.color939393);
        } else {
            viewPager.setCurrentItem(0);
            setBottomTabs(R.mipmap.home1, R.color.colorffa451, R.mipmap.sign_in, R.color.color939393, R.mipmap.apprentice, R.color.color939393, R.mipmap.ranking, R.color.color939393);
        }
        //开启友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.enable();

        // A failed version check is only logged, so startup continues.
        try {
            UpdateVersionUtil.checkVersion(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        mainPage.setOnClickListener(this);
        singIn.setOnClickListener(this);
        mMakeMoney.setOnClickListener(this);
        recruit.setOnClickListener(this);
        ranking.setOnClickListener(this);
        viewPager.setOnPageChangeListener(pageListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_first://首页
                viewPager.setCurrentItem(0);
                break;
            case R.id.main_singIn://签到
                viewPager.setCurrentItem(1);
                break;
            // Make money is a separate image, not one of the four tabs.
            case R.id.main_money_image://赚钱
                viewPager.setCurrentItem(2);
                break;
            case R.id.main_recruit://招募
                viewPager.setCurrentItem(3);
                break;
            case R.id.main_ranking://排行
                viewPager.setCurrentItem(4);
                break;
        }
    }

    /**
     * 设置底部导航的图标和文字颜色
     */
    private void setBottomTabs(int mainImageId, int mainWordColor,
                               int mainSingInImageId, int mainSingInWordColor,
                               int mainRecruitImageId, int mainRecruitWordColor,
                               int mainRankingImageId, int mainRankingWordColor) {
        // Arguments come in image and colour pairs for home, sign-in, recruit and ranking. Colours
        // are resource ids resolved here.
        mainImage.setImageResource(mainImageId);
        mainWord.setTextColor(this.getResources().getColor(mainWordColor));

        mainSingInImage.setImageResource(mainSingInImageId);
        mainSingInWord.setTextColor(this.getResources().getColor(mainSingInWordColor));

        mainRecruitImage.setImageResource(mainRecruitImageId);
        mainRecruitWord.setTextColor(this.getResources().getColor(mainRecruitWordColor));

        mainRankingImage.setImageResource(mainRankingImageId);
        mainRankingWord.setTextColor(this.getResources().getColor(mainRankingWordColor));
    }

    /**
     * ViewPager的页面滑动监听
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mainList != null && mainList.size() > 0) {
                // Leaving the sign-in page dismisses its dialog. The loop only confirms that a
                // SignInFragment is present, while the cast always reads index 1.
                if (!(mainList.get(position) instanceof SignInFragment)) {
                    for (Fragment fg : mainList) {
                        if (fg instanceof SignInFragment) {
                            JWStyleAlertDialog alertDialog= (((SignInFragment) mainList.get(1)).getAlertDialog());
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            break;
                        }
                    }
                }else if(!(mainList.get(position) instanceof MakeMoneyActivity)){
                }
            }
            switch (position) {
                case 0:
                    setBottomTabs(R.mipmap.home1, R.color.colorffa451, R.mipmap.sign_in, R.color.color939393, R.mipmap.apprentice, R.color.color939393, R.mipmap.ranking, R.color.color939393);
                    break;
                case 1:
                    setBottomTabs(R.mipmap.home, R.color.color939393, R.mipmap.sign_in1, R.color.colorffa451, R.mipmap.apprentice, R.color.color939393, R.mipmap.ranking, R.color.color939393);
                    break;
                case 2:
                    // Page 2 has no tab of its own, so all four tabs are greyed.
                    setBottomTabs(R.mipmap.home, R.color.color939393, R.mipmap.sign_in, R.color.color939393, R.mipmap.apprentice, R.color.color939393, R.mipmap.ranking, R.color.color939393);
                    break;
                case 3:
                    setBottomTabs(R.mipmap.home, R.color.color939393, R.mipmap.sign_in, R.color.color939393, R.mipmap.apprentice1, R.color.colorffa451, R.mipmap.ranking, R.color.color939393);
                    break;
                case 4:
                    setBottomTabs(R.mipmap.home, R.color.color939393, R.mipmap.sign_in, R.color.color939393, R.mipmap.apprentice, R.color.color939393, R.mipmap.ranking1, R.color.colorffa451);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only on key down. Returning true consumes it, so the default finish does
        // not run.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    long currentTime = System.currentTimeMillis();
                    if ((currentTime - touchTime) >= waitTime) {
                        Util.showTextToast(this, "再按一次退出");
                        touchTime = currentTime;
                    } else {
                        // Exits through ExitApplication and then finishes this activity.
                        ExitApplication.getInstance().exit();
                        this.finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen can request a page by storing its index under GRABPROTEGE_TAG and
        // GRABPROTEGE_KEY. The key is deleted before switching, so each request applies once. A
        // value of 0 is ignored, so home cannot be requested this way.
        int curPage = SharePreUtil.getInt(this, "GRABPROTEGE_TAG", "GRABPROTEGE_KEY");
        if (curPage != 0) {
            SharePreUtil.deleteKey(this, "GRABPROTEGE_TAG", "GRABPROTEGE_KEY");
            viewPager.setCurrentItem(curPage);
        }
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
