// Stand-in for us.gorges.viewaclue.TwoDScrollView (a two-way scrolling FrameLayout, in the app's
// own variant with setScaling). This is not the library: it is a small replacement written from
// the app's calls (NitteihyoActivity), with only the members the app uses, and the programme grid's
// strips kept in step with the scrolled body.
package us.gorges.viewaclue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import jp.ralvinor.myschedule.jsmo2015.NitteihyoActivity;

/**
 * Scrolls its single child both ways by dragging with one finger. The child is measured without
 * limits in both directions, and scrollTo is clamped to the child's size.
 * Events with two or more pointers, and all events while scaling (setScaling(true), set by the
 * activity during a pinch), are not consumed, so they fall through to the activity's scale detector;
 * a second finger is taken from a child (a session label) first.
 */
public class TwoDScrollView extends FrameLayout {

	private boolean scaling_ = false;
	private boolean dragging_ = false;
	private boolean rebase_ = false;
	private float lastX_;
	private float lastY_;
	private int touchSlop_;

	public TwoDScrollView(Context context) {
		super(context);
		init(context);
	}

	public TwoDScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop_ = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** While scaling, drags are ignored and touches are left to the activity. */
	public void setScaling(boolean scaling) {
		scaling_ = scaling;
		dragging_ = false;
		rebase_ = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			getChildAt(0).measure(unspecified, unspecified);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			int maxX = Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
			int maxY = Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
			x = Math.max(0, Math.min(x, maxX));
			y = Math.max(0, Math.min(y, maxY));
		}
		super.scrollTo(x, y);
	}

	/**
	 * The app's variant keeps the programme grid's time strip and room strip in step with the
	 * body (NitteihyoActivity publishes them as static fields for this).
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (NitteihyoActivity.relativeLayoutBody_ != null && NitteihyoActivity.relativeLayoutBody_.getParent() == this) {
			NitteihyoActivity.relativeLayoutTop_.scrollTo(l, 0);
			NitteihyoActivity.relativeLayoutSide_.scrollTo(0, t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scaling_ || ev.getPointerCount() > 1) {
			dragging_ = false;
			rebase_ = true;
			// a second finger takes the gesture from a tapped label; onTouchEvent then passes it up
			return ev.getPointerCount() > 1;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX_ = ev.getX();
			lastY_ = ev.getY();
			dragging_ = false;
			rebase_ = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastX_) > touchSlop_ || Math.abs(ev.getY() - lastY_) > touchSlop_) {
				dragging_ = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging_ = false;
			break;
		}
		return dragging_;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scaling_ || ev.getPointerCount() > 1) {
			dragging_ = false;
			rebase_ = true;
			return false;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX_ = x;
			lastY_ = y;
			rebase_ = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (rebase_) {
				// first single-finger move after a pinch: start the drag from here, without a jump
				lastX_ = x;
				lastY_ = y;
				rebase_ = false;
			}
			if (!dragging_ && (Math.abs(x - lastX_) > touchSlop_ || Math.abs(y - lastY_) > touchSlop_)) {
				dragging_ = true;
			}
			if (dragging_) {
				int dx = (int) (lastX_ - x);
				int dy = (int) (lastY_ - y);
				scrollBy(dx, dy);
				lastX_ -= dx;
				lastY_ -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging_ = false;
			break;
		}
		return true;
	}
}
