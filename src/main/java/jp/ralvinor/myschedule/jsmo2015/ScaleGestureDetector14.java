/*
 * Wraps the platform ScaleGestureDetector so pinch callbacks reach a listener typed to this class,
 * with the wrapper passed in place of the platform detector. Touch events go in through
 * onTouchEvent. The focus and scale getters delegate straight to the wrapped detector.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * API 14 未満用のピンチ拡大縮小検出。<br/>
 * 検出そのものは android.view.ScaleGestureDetector に任せ、通知を本クラスのリスナーに渡す。
 */
public class ScaleGestureDetector14 {

	/**
	 * ピンチ操作の通知先
	 */
	public interface OnScaleGestureListener14 {
		boolean onScale(ScaleGestureDetector14 detector);
		boolean onScaleBegin(ScaleGestureDetector14 detector);
		void onScaleEnd(ScaleGestureDetector14 detector);
	}

	/**
	 * 必要なメソッドだけ上書きするための既定実装
	 */
	public static class SimpleOnScaleGestureListener14 implements OnScaleGestureListener14 {
		public boolean onScale(ScaleGestureDetector14 detector) {
			return false;
		}
		public boolean onScaleBegin(ScaleGestureDetector14 detector) {
			// Returning true lets the platform detector go on to deliver onScale and onScaleEnd
			// for the gesture.
			return true;
		}
		public void onScaleEnd(ScaleGestureDetector14 detector) {
		}
	}

	/** 検出本体 */
	private final ScaleGestureDetector detector_;

	/**
	 * コンストラクタ
	 * @param context
	 * @param listener 通知先
	 */
	public ScaleGestureDetector14(Context context, final OnScaleGestureListener14 listener) {
		detector_ = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
			public boolean onScale(ScaleGestureDetector detector) {
				return listener.onScale(ScaleGestureDetector14.this);
			}
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return listener.onScaleBegin(ScaleGestureDetector14.this);
			}
			public void onScaleEnd(ScaleGestureDetector detector) {
				listener.onScaleEnd(ScaleGestureDetector14.this);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Every MotionEvent of the view must be passed here; the return value is the platform
		// detector's.
		return detector_.onTouchEvent(event);
	}

	public float getFocusX() {
		return detector_.getFocusX();
	}

	public float getFocusY() {
		return detector_.getFocusY();
	}

	public float getScaleFactor() {
		return detector_.getScaleFactor();
	}
}
