/*
 * Callback reporting a CustomScrollView's new and previous scroll coordinates.
 */
package jp.ralvinor.myschedule.jsmo2015;

public interface ScrollViewListener {
    void onScrollChanged(CustomScrollView scrollView,int x, int y, int oldX, int oldY);
}
