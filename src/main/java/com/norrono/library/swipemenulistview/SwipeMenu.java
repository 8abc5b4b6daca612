package com.norrono.library.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row shows when it is swiped open, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * This is the live list, not a copy, so changes made through it reach the menu.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
