/*
 * Builds a popup list of ActionItem rows and shows it next to an anchor view. The constructor
 * inflates the container layout and creates the PopupWindow. addActionItem inflates one row per
 * item into the "tracks" group, picking the row layout by type and showing the row's parts
 * according to the item's status. show measures the container with the rows present at that
 * moment, places the window below or above the anchor, and points the arrow at it.
 */
package lanvatix.products.quickaction.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup list anchored to a view (the view the user tapped).
 * The container layout is passed in (it holds the row container "tracks" and the pointer arrows
 * "arrow_up"/"arrow_down"). The row layout follows the type:
 * 2 = menu rows (action_item_list_row: icon, title, currentStatus, rightArrow),
 * 3 = single-choice rows (action_item_list_check_row: leftArrow, text, radioButton),
 * 4 = plain choice rows (action_item_list_text_row: text, leftArrow).
 */
public class QuickAction {
	private static final int TYPE_MENU = 2;
	private static final int TYPE_CHECK_LIST = 3;
	private static final int TYPE_TEXT_LIST = 4;

	private final View anchor;
	private final int type;
	private final LayoutInflater inflater;
	private final View root;
	private final ViewGroup tracks;
	private final PopupWindow window;

	public QuickAction(View anchor, int layoutResId, int type) {
		this.anchor = anchor;
		this.type = type;
		Context context = anchor.getContext();
		inflater = LayoutInflater.from(context);
		root = inflater.inflate(layoutResId, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);

		window = new PopupWindow(context);
		window.setContentView(root);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for touches outside the popup to close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		int rowLayout;
		// Any type other than 3 or 4, including 2, uses the menu row layout.
		switch (type) {
		case TYPE_CHECK_LIST:
			rowLayout = R.layout.action_item_list_check_row;
			break;
		case TYPE_TEXT_LIST:
			rowLayout = R.layout.action_item_list_text_row;
			break;
		default:
			rowLayout = R.layout.action_item_list_row;
			break;
		}
		View row = inflater.inflate(rowLayout, tracks, false);
		int status = item.getStatus();

		// Each row layout has only some of these views, so findViewById returns null for the rest
		// and every lookup is null-checked. The title falls back from R.id.title to R.id.text.
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		if (icon != null) {
			icon.setImageDrawable(item.getIcon());
			icon.setVisibility(item.getIcon() != null ? View.VISIBLE : View.GONE);
		}
		TextView title = (TextView) row.findViewById(R.id.title);
		if (title == null) {
			title = (TextView) row.findViewById(R.id.text);
		}
		if (title != null) {
			title.setText(item.getTitle());
		}
		TextView currentStatus = (TextView) row.findViewById(R.id.currentStatus);
		if (currentStatus != null) {
			// Status 0 or 1 shows the off or on text; status 2 or 3 hides it.
			if (status == 0 || status == 1) {
				currentStatus.setText(status == 1 ? R.string.on : R.string.off);
				currentStatus.setVisibility(View.VISIBLE);
			} else {
				currentStatus.setVisibility(View.GONE);
			}
		}
		// Status 3 shows the right arrow for a sub-list. Status 2 shows the left arrow on choice
		// rows only, never on menu rows.
		setVisible(row.findViewById(R.id.rightArrow), status == 3);
		setVisible(row.findViewById(R.id.leftArrow), status == 2 && type != TYPE_MENU);
		View radio = row.findViewById(R.id.radioButton);
		if (radio != null) {
			// The row takes the click, not the radio button.
			radio.setClickable(false);
			radio.setFocusable(false);
			if (radio instanceof Checkable) {
				((Checkable) radio).setChecked(status == 1);
			}
			// The radio button is hidden for status 2, the back row; otherwise it is checked only
			// for status 1.
			setVisible(radio, status != 2);
		}

		// The item's tag goes on the row so a shared click listener can tell rows apart with
		// v.getTag(); an item with no tag leaves a null tag.
		row.setTag(item.getTag());
		row.setOnClickListener(item.getOnClickListener());
		row.setClickable(true);
		tracks.addView(row);
	}

	private static void setVisible(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Shows the popup below the anchor when it fits, otherwise above it, with the arrow pointing
	 * at the anchor's centre.
	 */
	public void show() {
		DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int anchorLeft = location[0];
		int anchorTop = location[1];
		int anchorBottom = anchorTop + anchor.getHeight();
		int anchorCenterX = anchorLeft + anchor.getWidth() / 2;

		// Measures with the screen width as the upper limit and no height limit, so the measured
		// height is the full content height before any clipping.
		root.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = root.getMeasuredWidth();
		int height = root.getMeasuredHeight();

		// Centres the popup on the anchor, then clamps it to the screen. Example: anchor centre
		// 100, width 400 and screen 1080 give min(-100, 680) = -100, which is raised to 0.
		int x = Math.max(0, Math.min(anchorCenterX - width / 2, screenWidth - width));
		int spaceBelow = screenHeight - anchorBottom;
		// The popup goes below when it fits there, or when there is at least as much room below as
		// above. Example: screen height 1920, anchor from 1500 to 1600, popup 500. The 320 below
		// is too little and less than the 1500 above, so it goes above at y = 1000.
		boolean below = (height <= spaceBelow) || (spaceBelow >= anchorTop);
		int y;
		if (below) {
			y = anchorBottom;
			// When the chosen side is too short, the window height is cut to the room available on
			// that side.
			if (height > spaceBelow) {
				window.setHeight(spaceBelow);
			}
		} else {
			y = Math.max(0, anchorTop - height);
			if (height > anchorTop) {
				window.setHeight(anchorTop);
			}
		}

		View arrowShown = root.findViewById(below ? R.id.arrow_up : R.id.arrow_down);
		setVisible(root.findViewById(below ? R.id.arrow_down : R.id.arrow_up), false);
		if (arrowShown != null) {
			arrowShown.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = arrowShown.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				// Shifts the visible arrow so its centre lines up with the anchor centre, measured
				// from the popup's left edge. With x 0, anchor centre 100 and arrow width 40, the
				// margin is 80; it is never negative.
				arrowShown.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				((ViewGroup.MarginLayoutParams) lp).leftMargin =
						Math.max(0, anchorCenterX - x - arrowShown.getMeasuredWidth() / 2);
				arrowShown.setLayoutParams(lp);
			}
		}

		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	public boolean isShowing() {
		return window.isShowing();
	}
}
