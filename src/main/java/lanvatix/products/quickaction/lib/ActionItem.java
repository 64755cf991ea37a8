package lanvatix.products.quickaction.lib;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One row of a QuickAction popup: icon, title, status, tag and click listener.
 * Status: 0 = off, 1 = on / checked, 2 = none ("back" row in the choice lists), 3 = opens a sub-list.
 */
public class ActionItem {
	private Drawable icon;
	private String title;
	private int status = 2;
	private Integer tag = null;
	private View.OnClickListener listener;

	public ActionItem() {
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The tag is put on the row view, so the click listener gets it back with v.getTag().
	 */
	public void setTag(int tag) {
		this.tag = Integer.valueOf(tag);
	}

	public Integer getTag() {
		return tag;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getOnClickListener() {
		return listener;
	}
}
