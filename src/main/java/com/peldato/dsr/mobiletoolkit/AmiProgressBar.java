/*
 * Wraps a ProgressBar and changes its visibility by posting to a Handler that is created in show.
 * stop therefore needs show to have run first. Right after either call, isShowing may still report
 * the old state until the posted change has run.
 */
package com.peldato.dsr.mobiletoolkit;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

public class AmiProgressBar {
	ProgressBar mProgressBar;
	Handler handler_;
	
	public AmiProgressBar(View progress_bar) {
		mProgressBar = (ProgressBar)progress_bar;
	}
	
	public void show() {
		handler_ = new Handler();  
		handler_.post(new Runnable() {  
			public void run() {  
				// バーを表示
				mProgressBar.setVisibility(View.VISIBLE);  
			}  
		});
	}
	
	public void stop() {
		handler_.post(new Runnable() {  
			public void run() {  
				// バーを非表示
				mProgressBar.setVisibility(View.INVISIBLE);  
			}  
		});
	}
	
	public boolean isShowing() {
		return (mProgressBar.getVisibility() == View.VISIBLE);
	}
}
