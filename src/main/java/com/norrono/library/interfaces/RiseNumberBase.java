/*
 * Fluent contract for a RiseNumberTextView: withNumber and setDuration return the view so calls
 * can be chained before start(), and setOnEnd registers an EndListener.
 */
package com.norrono.library.interfaces;

import com.norrono.library.widget.RiseNumberTextView;

public interface RiseNumberBase {

    public RiseNumberTextView withNumber(float number);

    public RiseNumberTextView withNumber(int number);

    public void start();

    public RiseNumberTextView setDuration(long duration);

    public void setOnEnd(RiseNumberTextView.EndListener callback);
}
