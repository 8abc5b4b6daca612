/*
 * Shows one TextView tab per page title of a ViewPager inside a horizontally scrolling
 * LinearLayout, and paints an underline, an indicator and dividers over them. setViewPager
 * registers the inner PageListener and rebuilds the tabs from the adapter, so tabs exist only
 * after it is called; style setters called earlier only store values. As the pager scrolls,
 * PageListener stores currentPosition and currentPositionOffset, scrolls the strip to keep that
 * tab in view and repaints, and onDraw reads the same two fields to place the indicator. Every
 * pager callback is then passed on to the optional delegate listener.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.R;

/**
 * A row of tabs, one per page title of a ViewPager, with an indicator under the current page.
 * Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Sole child of the scroll view; updateTabStyles casts every child to TextView, so only addTab
     * may add views here.
     */
    private final LinearLayout tabsContainer;
    /**
     * One instance for the strip's lifetime, so the remove-then-add in setViewPager can never
     * leave it registered twice on the same pager.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;
    private final Paint paint = new Paint();

    /**
     * Page at the left of the pager viewport and the fraction (0 to 1) scrolled towards the next
     * page, as reported by onPageScrolled.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Last scroll target; starts at 0, which is the strip's initial scroll position.
     */
    private int lastScrollX;

    private int indicatorColor = 0xFFFF973A;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * The heights, paddings and offsets below are in pixels, set once in the constructor.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int scrollOffset;
    private int tabBackgroundResId;
    /**
     * When true, tabs get width 0 with weight 1 and share the strip's width equally; when false,
     * each tab wraps its text.
     */
    private boolean shouldExpand;
    private boolean textAllCaps;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int offSetLeftRight;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the container stretch to the strip's width, so weighted tabs spread
        // out when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Defaults are given in dp and converted here; for example, 3dp at density 2 gives 6px,
        // and the cast truncates fractions.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm));
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm));
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm));
        tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, R.drawable.background_tab);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, true);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, false);
        a.recycle();
        // Not read from attributes: 14sp scaled by the user's font scale, changed only through
        // setTextSize.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
    }

    /**
     * Reads pager.getAdapter() at once, so the adapter must be set on the pager before this call.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Holds one delegate; a new call replaces the previous one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Text size of the tabs, in pixels. */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        // The selected tab's text is drawn in the indicator colour, so the tabs must be restyled
        // as well as repainted.
        updateTabStyles();
        invalidate();
    }

    /** Insets the indicator by this many pixels from each side of its tab. */
    public void setOffSetLeftRight(int offSetLeftRight) {
        this.offSetLeftRight = offSetLeftRight;
        invalidate();
    }

    /**
     * Rebuilds every tab from the adapter's titles and sets the offset to 0, so the indicator sits
     * fully under the pager's current item until the next scroll callback.
     */
    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setBackgroundResource(tabBackgroundResId);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the page makes the pager report back through PageListener, which
                // restyles the tabs and moves the indicator.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * With no pager, selected is -1, so no tab is marked. Selected state drives the tab
     * background's states, and the selected tab's text uses indicatorColor.
     */
    private void updateTabStyles() {
        int selected = pager != null ? pager.getCurrentItem() : -1;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setAllCaps(textAllCaps);
            tab.setSelected(i == selected);
            tab.setTextColor(i == selected ? indicatorColor : tabTextColor);
        }
    }

    /**
     * Target scroll is the tab's left edge plus the offset into it, minus scrollOffset so the tab
     * stays that far from the left edge. For example, left 300 + 40 − 104 = 236. Only page 0 with
     * no offset skips the subtraction; HorizontalScrollView clamps out-of-range values.
     */
    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        // No child exists at this position, as happens before tabs are built.
        if (tab == null) {
            return;
        }
        int newScrollX = tab.getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Skips scrollTo when the target has not changed, because this runs on every scroll frame.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // Nothing to draw under: there are no tabs, or the stored position is past the last tab.
        if (tabCount == 0 || currentPosition >= tabCount) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the whole container, including tabs scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // Between two pages the indicator slides from the current tab towards the next one.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // The last tab has no next tab, so any offset there is ignored.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend of the edges; for example, offset 0.25, current left 0 and next left
            // 200 give left 50.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(indicatorColor);
        // Inset by offSetLeftRight on each side; 0 gives the full tab width.
        canvas.drawRect(left + offSetLeftRight, height - indicatorHeight, right - offSetLeftRight, height, paint);

        paint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, shortened by dividerPadding
        // at top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, paint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            // Turns the page fraction into pixels of the current tab, so the strip scrolls in step
            // with the pager; for example, 0.5 × 240px gives 120.
            scrollToChild(position, tab != null ? (int) (positionOffset * tab.getWidth()) : 0);
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // A settled selection has no partial offset. updateTabStyles reads
            // pager.getCurrentItem rather than the position argument.
            currentPositionOffset = 0;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // At rest, snaps the strip to the current tab with no offset, because the last
                // scroll frame may have left a partial offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
