/*
 * Bundles two Android TextViews, a main label and a time label, with a kaijo number, start and end
 * time strings, a bookmark status and an alert flag, so the views can be kept together with the
 * session values tied to them.
 */
package jp.ralvinor.myschedule.dto;

import android.widget.TextView;

public class SessionLabelDto {
	/**
	 * Fields are package-private, so other classes in this package can read and change them
	 * directly without the getters.
	 */
	TextView TextView_ = null;
	TextView TimeLabel_ = null;
	int Kaijo_ = 0;
	String StartTime_ = null;
	String EndTime_ = null;
	int BookmarkStatus_ = 0;
	boolean isAlerted_ = false;
	
	/**
	 * Package-private no-arg constructor leaves both views and both time strings null, the numbers
	 * zero and the flag false.
	 */
	SessionLabelDto()
	{
	}
	
	public SessionLabelDto(TextView tv, TextView tvTime, int kaijo, String startTime, String endTime, int bookmarkStatus, boolean isAlerted){
		TextView_ = tv;
		TimeLabel_ = tvTime;
		Kaijo_ = kaijo;
		StartTime_ = startTime;
		EndTime_ = endTime;
		BookmarkStatus_ = bookmarkStatus;
		isAlerted_ = isAlerted;
	}
	
	
	public TextView getTextView(){
		return TextView_;
	}
	
	public TextView getTimeLabel(){
		return TimeLabel_;
	}

	public int getKaijo(){
		return Kaijo_;
	}

	public String getStartTime(){
		return StartTime_;
	}
	
	public String getEndTime(){
		return EndTime_;
	}
	
	public int getBookmarkStatus(){
		return BookmarkStatus_;
	}
	
	public boolean isAlerted(){
		return isAlerted_;
	}
}
