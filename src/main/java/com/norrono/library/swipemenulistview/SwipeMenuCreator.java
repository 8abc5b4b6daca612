/*
 * Callback that fills in a SwipeMenu handed to it by its caller.
 */
package com.norrono.library.swipemenulistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);

}
