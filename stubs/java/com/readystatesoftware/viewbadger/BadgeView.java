// Stand-in for the BadgeView class of the "viewbadger" library (com.readystatesoftware.viewbadger).
// This is not the library: it is a small replacement written from the app's calls (HomeActivity),
// with only the members the app uses.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge drawn over a target view. It starts hidden; show() and hide() toggle it.
 */
public class BadgeView extends TextView {

	/**
	 * Puts the badge over target. If the target already sits in a FrameLayout, the badge is added to
	 * that FrameLayout just above the target, at the target's gravity. Otherwise the target is
	 * wrapped in a new FrameLayout (taking the target's place and layout params) holding both.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setVisibility(View.GONE);
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		if (parent instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (target.getLayoutParams() instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams tlp = (FrameLayout.LayoutParams) target.getLayoutParams();
				lp.gravity = tlp.gravity;
				lp.setMargins(tlp.leftMargin, tlp.topMargin, tlp.rightMargin, tlp.bottomMargin);
			}
			parent.addView(this, index + 1, lp);
		} else {
			FrameLayout container = new FrameLayout(context);
			ViewGroup.LayoutParams tlp = target.getLayoutParams();
			parent.removeViewAt(index);
			parent.addView(container, index, tlp);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			container.addView(this, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
