/*
 * ScrollView that forwards every scroll-position change, with old and new offsets, to an optional
 * ScrollViewListener.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * スクロール位置の変化を ScrollViewListener に通知する ScrollView。
 */
public class CustomScrollView extends ScrollView {

	/** スクロール通知先（null の場合は通知しない） */
	private ScrollViewListener scrollViewListener_ = null;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * スクロール通知先を設定する
	 * @param scrollViewListener 通知先（null で解除）
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		scrollViewListener_ = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		// The superclass runs first so its own scroll handling is finished before the listener
		// hears of it. The view itself is passed so one listener can serve several views.
		super.onScrollChanged(x, y, oldX, oldY);
		if (scrollViewListener_ != null) {
			scrollViewListener_.onScrollChanged(this, x, y, oldX, oldY);
		}
	}
}
