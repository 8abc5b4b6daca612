/*
 * Extends ListView with pull-to-refresh at the top and load-more at the bottom. The header's
 * layout height is the visible pull: onTouchEvent changes it while the list is at its first row,
 * and a release beyond the content height calls onRefresh and holds the header open until
 * stopRefresh. The footer calls onLoadMore when it is clicked or when scrolling stops at the last
 * item, and shows progress until stopLoadMore.
 */
package com.norrono.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.library.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down header that refreshes and a footer that loads more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** A pull moves the header by the finger's distance divided by this. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Last raw Y of the gesture; -1 means none is tracked, so the first event after a missed
     * ACTION_DOWN seeds it instead of causing a jump.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    private View mHeaderView;
    private View mHeaderContent;
    private View mHeaderArrow;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * The header content's layout height: the pull needed to trigger a refresh, and the height
     * kept while refreshing.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private View mFooterView;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHint;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Whether the footer is already added, or a caller asked for it to stay off the list.
     */
    private boolean mIsFooterReady;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The header sits in a wrapper so that its own height (0 when closed) is what shows.
        LinearLayout headerWrap = new LinearLayout(context);
        mHeaderView = inflater.inflate(R.layout.xlistview_header, headerWrap, false);
        // Starts at height 0, so the header stays hidden until it is pulled.
        headerWrap.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progress);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        // Not selectable, but it takes list position 0, so a first visible position of 0 means the
        // header row is on screen.
        addHeaderView(headerWrap, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer starts with its content hidden; callers turn loading on when there is more to
        // fetch.
        setPullLoadEnable(false);
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, unless a caller marked it ready first to keep it off the list.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setmIsFooterReady(boolean mIsFooterReady) {
        this.mIsFooterReady = mIsFooterReady;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Also drops any load in progress and its spinner.
        mPullLoading = false;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateFooter();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // Shows the local hour and minute at which the refresh ended.
            mHeaderTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            updateFooter();
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private int getVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Negative heights become 0, so pushing up past closed just keeps the header hidden.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
        mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
        mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
        // The hint follows the state: loading while refreshing, ready once the pull exceeds
        // mHeaderHeight, otherwise the normal prompt.
        mHeaderHint.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
                : lp.height > mHeaderHeight ? R.string.xlistview_header_hint_ready
                : R.string.xlistview_header_hint_normal);
    }

    private void updateFooter() {
        mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
        mFooterHint.setVisibility(mPullLoading ? View.GONE : View.VISIBLE);
    }

    private void startLoadMore() {
        // A scroll stop and a footer click can both fire; only the first starts a load until
        // stopLoadMore or setPullLoadEnable clears the flag.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            updateFooter();
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulls the header only at the top of the list, when it is already partly open or
                // the finger moves down.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // The division damps the pull: a 90-pixel finger move adds 50 pixels of
                    // header.
                    setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    // Keeps the header row at the top while its height changes.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Released past the header's full height: refresh and keep the header open.
                    if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Example: with 60 px of header content, a release at 75 starts a refresh and
                    // settles at 60, and a release at 40 closes to 0.
                    setVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
                }
                break;
        }
        // The list still gets every event, so normal scrolling and clicks carry on during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so once the footer is attached it is the last
        // position; reaching it when the scroll stops starts a load.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
