/*
 * Adds a swipe-left menu to each row of an XListView. setAdapter wraps the caller's adapter so
 * that every row becomes a MenuRow: the caller's view plus buttons built from what the
 * SwipeMenuCreator put into a SwipeMenu. A row opens by scrolling its content left by up to the
 * menu width. Touch events go through swipe() first, which claims horizontal drags on the row
 * found at ACTION_DOWN and leaves taps and vertical drags to XListView.
 */
package com.norrono.library.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrono.library.view.XListView;

import java.util.List;

/**
 * XListView whose rows swipe left to show the menu built by its SwipeMenuCreator.
 */
public class SwipeMenuListView extends XListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Pixels a finger must move sideways before a drag counts as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's scroll at ACTION_DOWN, so a drag on an open row continues from where it is.
     */
    private int mStartScroll;
    private boolean mSwiping;
    /**
     * Row under the last ACTION_DOWN, null off any row; kept after release so a touch elsewhere
     * can close it.
     */
    private MenuRow mTouchRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            // pointToPosition counts from the adapter start and children from the first visible
            // row; off any row it gives -1, so getChildAt returns null.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            MenuRow row = child instanceof MenuRow ? (MenuRow) child : null;
            // Touching another row closes the one left open.
            if (mTouchRow != null && mTouchRow != row) {
                mTouchRow.scrollTo(0, 0);
            }
            mTouchRow = row;
            mStartScroll = row != null ? row.getScrollX() : 0;
        }
        // Once swipe() returns true, the list intercepts the gesture and the remaining events
        // reach onTouchEvent, where XListView no longer sees the moves.
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * Moves the touched row with a horizontal drag; on release it snaps open past half the menu
     * width and closed otherwise. Returns true while the drag is a swipe.
     */
    private boolean swipe(MotionEvent ev) {
        if (mTouchRow == null) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Starts a swipe only once; the cancel sent next makes the list end its own
                // handling of the gesture before the row moves.
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Dragging left makes dx negative and the scroll larger. Example: with a 200
                    // menu and a start of 0, dx -150 gives 150; the result is clamped to 0..200.
                    int x = Math.max(0, Math.min(mTouchRow.getMenuWidth(), (int) (mStartScroll - dx)));
                    mTouchRow.scrollTo(x, 0);
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap or a vertical drag is not consumed, so clicks and list scrolling work as
                // usual.
                if (!mSwiping) {
                    return false;
                }
                mSwiping = false;
                int width = mTouchRow.getMenuWidth();
                // Snaps fully open or closed: with a 200-pixel menu, a release at 150 opens to 200
                // and one at 90 closes to 0.
                mTouchRow.scrollTo(mTouchRow.getScrollX() > width / 2 ? width : 0, 0);
                return true;
            default:
                return false;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * A row: the adapter's view at full width with the menu laid out just past its right edge.
     */
    private class MenuRow extends LinearLayout {
        /**
         * Holds the buttons; its layout width, the sum of the item widths, is the swipe limit.
         */
        private final LinearLayout mMenuView;
        private View mContent;
        /**
         * Adapter position of the shown content, refreshed on every getView so that a reused row
         * reports its current item.
         */
        private int mPosition;

        MenuRow(final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            setBaselineAligned(false);
            mMenuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            int width = 0;
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setTextSize(item.getTitleSize());
                title.setTextColor(item.getTitleColor());
                title.setGravity(Gravity.CENTER);
                title.setBackground(item.getBackground());
                final int index = i;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the row, then reports the row and the button's index among the
                        // menu's items.
                        scrollTo(0, 0);
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index);
                        }
                    }
                });
                mMenuView.addView(title, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            addView(mMenuView, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        int getMenuWidth() {
            return mMenuView.getLayoutParams().width;
        }

        void setContent(View content, int position) {
            mPosition = position;
            // Getting the same view back means the adapter reused its convertView and it is
            // already attached; otherwise the old content is swapped out.
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                // Index 0 puts the content left of the menu. Full width keeps the menu off-screen
                // until the row scrolls, and the view's own height is kept, or wrap_content when
                // it has none.
                addView(content, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Wraps the caller's adapter so that each row carries its menu; positions stay the adapter's.
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Relays the caller's notifications so the list redraws when the wrapped data changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            if (row == null) {
                SwipeMenu menu = new SwipeMenu();
                // The creator runs once for each new row; a recycled row keeps the menu it was
                // built with.
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(menu);
            } else {
                // A recycled row may have been left open, so it is closed before it shows a new
                // item.
                row.scrollTo(0, 0);
            }
            // The previous content is offered as the caller's convertView; it is null for a new
            // row.
            row.setContent(mAdapter.getView(position, row.mContent, parent), position);
            return row;
        }
    }
}
