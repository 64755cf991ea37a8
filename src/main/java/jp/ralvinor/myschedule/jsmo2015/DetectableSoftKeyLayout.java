/*
 * LinearLayout that reports soft keyboard visibility changes on each measure pass. It decides by
 * comparing the root view's height with the visible window frame.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * ソフトキーボードの表示・非表示を検出する LinearLayout。<br/>
 * 画面の高さに対して、見えている領域が一定以上狭くなったらキーボード表示中とみなす。
 */
public class DetectableSoftKeyLayout extends LinearLayout {

	/** キーボード表示とみなす高さの差（dp） */
	private static final int SOFT_KEY_MIN_HEIGHT_DP = 100;

	/**
	 * ソフトキーボードの表示状態の通知先
	 */
	public interface OnSoftKeyShownListener {
		void onSoftKeyShown(boolean isShown);
	}

	/** 通知先 */
	private OnSoftKeyShownListener listener_ = null;
	/** 直前の表示状態 */
	private boolean isShown_ = false;

	public DetectableSoftKeyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 通知先を設定する
	 * @param listener 通知先（null で解除）
	 */
	public void setListener(OnSoftKeyShownListener listener) {
		listener_ = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 画面の高さと、ウィンドウの見えている領域の高さを比べる
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		int screenHeight = getRootView().getHeight();
		// The root view has zero height before its first layout, so no decision is made then.
		if (screenHeight > 0) {
			int diff = screenHeight - rect.height();
			// This is 100 dp in pixels. At density 2.0 the threshold is 200, so a 1920-pixel root
			// with a 1200-pixel visible frame gives a difference of 720 and counts as shown.
			int threshold = (int) (SOFT_KEY_MIN_HEIGHT_DP * getResources().getDisplayMetrics().density);
			boolean isShown = diff > threshold;
			// 状態が変わった時だけ通知する
			if (isShown != isShown_) {
				isShown_ = isShown;
				if (listener_ != null) {
					listener_.onSoftKeyShown(isShown);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
