/*
 * Holds one calendar event: a title, place, description, start and end times, and alert values.
 * They start as empty strings, the current time and zeros.
 */
package jp.ralvinor.myschedule.jsmo2015;

import java.util.Calendar;

/**
 * 
 *　カレンダーイベントクラス
 *
 */
class MyCalendarEvent {
    public String title_;
    public String eventLocation_;
    public String description_;
    public Calendar dtstart_;
    public Calendar dtend_;
    public int alert_;
    public int alertTime_;
    
    public MyCalendarEvent() {
    	title_ = "";
    	eventLocation_ = "";
    	description_ = "";
    	dtstart_ = Calendar.getInstance();
    	dtend_ = Calendar.getInstance();
    	alert_ = 0;
    	alertTime_ = 0;
    }
}
