package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.google.android.gcm.GCMRegistrar;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.abidarma.android.ble.beacon.BeaconLocationManager;
import jp.ralvinor.myschedule.dto.IconDto;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Home screen with a horizontally paged icon grid, a rotating banner and an unread-news badge. It
 * must run inside a TabActivity parent, because getTabHost() casts getParent(); some icons switch
 * that parent's tabs instead of starting activities.
 */
public class HomeActivity extends Activity implements OnGestureListener {
	/**
	 * Always true, so GCM registration runs on every resume.
	 */
	private static final boolean IS_GCM = true;

	private static final int SCROLL_NONE = 0;
	private static final int SCROLL_RIGHT = 1;
	private static final int SCROLL_LEFT = 2;

	/**
	 * Buttons that receive click listeners in onCreate. Each id needs a case in
	 * getOnClickListener, or its listener is set to null.
	 */
	private static final List<IconDto> TOP_ICON_ID_LIST;
	static {
		List<IconDto> tmpList = new ArrayList<IconDto>();
		tmpList.add(new IconDto(R.id.whatsonnow, true, true));
		tmpList.add(new IconDto(R.id.programoverview, true, true));
		tmpList.add(new IconDto(R.id.floormap, true, true));
		tmpList.add(new IconDto(R.id.messages, true, true));
		tmpList.add(new IconDto(R.id.information, true, true));
		tmpList.add(new IconDto(R.id.search, true, true));
		tmpList.add(new IconDto(R.id.program, true, true));
		tmpList.add(new IconDto(R.id.speakers, true, true));
		tmpList.add(new IconDto(R.id.schedule, true, true));
		tmpList.add(new IconDto(R.id.mylist, true, true));
		tmpList.add(new IconDto(R.id.areaGuide, true, true));
		tmpList.add(new IconDto(R.id.facebook, true, true));
		tmpList.add(new IconDto(R.id.twitter, true, true));
		tmpList.add(new IconDto(R.id.sync, true, true));
		tmpList.add(new IconDto(R.id.help, true, true));
		TOP_ICON_ID_LIST = Collections.unmodifiableList(tmpList);
	}

	/**
	 * Parallel to TOP_ICON_DRAWABLE_LIST and TOP_ICON_TOUCH_DRAWABLE_LIST: editDrawable pairs them
	 * by index after getIds filters each one. The language flags must match row for row across all
	 * three lists, or buttons get another icon's images.
	 */
	private static final List<IconDto> TOP_ICON_ID_FOR_DRAW_LIST;
	static {
		List<IconDto> tmpList = new ArrayList<IconDto>();
		tmpList.add(new IconDto(R.id.whatsonnow, true, true));
		tmpList.add(new IconDto(R.id.programoverview, true, true));
		tmpList.add(new IconDto(R.id.floormap, true, true));
		tmpList.add(new IconDto(R.id.messages, true, true));
		tmpList.add(new IconDto(R.id.information, true, true));
		tmpList.add(new IconDto(R.id.search, true, true));
		tmpList.add(new IconDto(R.id.program, true, true));
		tmpList.add(new IconDto(R.id.speakers, true, true));
		tmpList.add(new IconDto(R.id.schedule, true, true));
		tmpList.add(new IconDto(R.id.mylist, true, true));
		tmpList.add(new IconDto(R.id.areaGuide, true, true));
		tmpList.add(new IconDto(R.id.facebook, true, true));
		tmpList.add(new IconDto(R.id.twitter, true, true));
		tmpList.add(new IconDto(R.id.sync, true, true));
		tmpList.add(new IconDto(R.id.help, true, true));
		// The dummy slot gets the help images from the parallel lists. It is absent from
		// TOP_ICON_ID_LIST, so it never gets a click listener.
		tmpList.add(new IconDto(R.id.dummy, true, true));
		TOP_ICON_ID_FOR_DRAW_LIST = Collections.unmodifiableList(tmpList);
	}

	private static final List<IconDto> TOP_ICON_DRAWABLE_LIST;
	static {
		List<IconDto> tmpList = new ArrayList<IconDto>();
		tmpList.add(new IconDto(R.drawable.top_icon_whatsonnow_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_programoverview_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_floormap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_messages_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_information_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_search_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_program_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_speakers_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_schedule_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_mylist_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_areaguide_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_facebook_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_twitter_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_sync_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_help_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_help_ja, true, true));
		TOP_ICON_DRAWABLE_LIST = Collections.unmodifiableList(tmpList);
	}

	private static final List<IconDto> TOP_ICON_TOUCH_DRAWABLE_LIST;
	static {
		List<IconDto> tmpList = new ArrayList<IconDto>();
		tmpList.add(new IconDto(R.drawable.top_icon_whatsonnow_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_programoverview_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_floormap_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_messages_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_information_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_search_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_program_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_speakers_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_schedule_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_mylist_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_areaguide_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_facebook_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_twitter_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_sync_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_help_tap_ja, true, true));
		tmpList.add(new IconDto(R.drawable.top_icon_help_tap_ja, true, true));
		TOP_ICON_TOUCH_DRAWABLE_LIST = Collections.unmodifiableList(tmpList);
	}

	private GestureDetector gestureDetector_;
	private List<Banner> banners_ = new ArrayList<Banner>();
	private Handler bannerHandler_ = new Handler();
	/**
	 * Static, so it survives the activity being recreated. It holds the index of the next banner
	 * to show. It is 0 only before the first banner, and that is what triggers the random starting
	 * banner in onResume.
	 */
	private static int lastShownBannerPosition_ = 0;
	/**
	 * Static reference used by correspondenceHandler to show the error dialog; it is assigned in
	 * onCreate.
	 */
	private static Activity activity_;
	private Timer bannerTimer_;

	private int displayWidth_;
	private int displayHeight_;
	private int page_ = 0;
	private int pageCount_ = 0;
	private boolean scrollFlg_ = false;
	private int slideLimitFlg_ = SCROLL_NONE;
	private int[] desableIds_ = null;
	private BadgeView badge_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Common.outputMemoryLog(this);
		super.onCreate(savedInstanceState);
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		if (ResourceConverter.LANGUAGE_MODE == 1) {
		    setContentView(R.layout.homeview_ja);
		} else {
		    setContentView(R.layout.homeview_en);
		}
		setViewSize();
		activity_ = this;

		TabHost tabHost = this.getTabHost();
		tabHost.getTabWidget().getChildAt(0).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TabHost tabHost = getTabHost();
				tabHost.getTabWidget().setVisibility(View.GONE);
				tabHost.setCurrentTab(0);
			}
		});
		tabHost.getTabWidget().setVisibility(View.GONE);
		for (int id : getIds(TOP_ICON_ID_LIST)) {
			findButton(id).setOnClickListener(this.getOnClickListener(id));
		}
		this.badge_ = new BadgeView(this, (ImageView)this.findViewById(R.id.badge));
		HorizontalScrollView hsv = (HorizontalScrollView)this.findViewById(R.id.hsvmain);
		hsv.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				boolean result;
				// gestureDetector_ is null between onPause and the next onResume. A touch in that
				// window throws, and the catch reports the event as unhandled.
				try {
					result = gestureDetector_.onTouchEvent(event);
					// After a drag ends, snap to the page chosen by the drag distance
					if ((event.getAction() == MotionEvent.ACTION_UP) && scrollFlg_) {
						switch(slideLimitFlg_){
						case SCROLL_NONE:
							break;
						case SCROLL_RIGHT:
							setPage(false);
							break;
						case SCROLL_LEFT:
							setPage(true);
							break;
						}
						((HorizontalScrollView)v).scrollTo(page_*displayWidth_, displayHeight_);
					}
				} catch (Exception e) {
					result = false;
				}
				return result;
			}

		});
	}

	@Override
	public void onResume() {
		Common.outputMemoryLog(this);
		super.onResume();
		this.doCorrespondence();

		this.gestureDetector_ = new GestureDetector(this, this);

		final ImageButton langBtn = (ImageButton)this.findViewById(R.id.changeLang);
		langBtn.setVisibility(View.VISIBLE);

		final int IMG_RES;
		if (ResourceConverter.LANGUAGE_MODE == 1) {
			IMG_RES = R.drawable.top_change_language_ja;
		} else {
			IMG_RES = R.drawable.top_change_language_en;
		}

		final int TAP_IMG_RES;
		if (ResourceConverter.LANGUAGE_MODE == 1) {
			TAP_IMG_RES = R.drawable.top_change_language_tap_ja;
		} else {
			TAP_IMG_RES = R.drawable.top_change_language_tap_en;
		}

		langBtn.setImageResource(IMG_RES);
		langBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageButton)v).setImageResource(TAP_IMG_RES);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					((ImageButton)v).setImageResource(IMG_RES);
					break;
				}
				return false;
			}
		});
		langBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				view.setVisibility(View.GONE);
				// Reset so that onPause, which runs as this activity finishes, clears the
				// backgrounds of every drawn button.
				desableIds_ = getIds(TOP_ICON_ID_FOR_DRAW_LIST);

				// Toggles between modes 0 and 1. Any other mode leaves the language as it is, but
				// the screen is still restarted.
				switch (ResourceConverter.LANGUAGE_MODE) {
				case 0:
					ResourceConverter.convertLanguage(HomeActivity.this, 1);
					break;
				case 1:
					ResourceConverter.convertLanguage(HomeActivity.this, 0);
					break;
				}

				// Finishing and relaunching MainActivity with CLEAR_TOP rebuilds the screen, so
				// the layout chosen in onCreate matches the new language.
				HomeActivity.this.finish();
				Intent intent = new Intent(HomeActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		this.editDrawable();
		// The banner list is reloaded on every resume. An empty table means no banner view and no
		// timer.
		this.getBanner();
		int size = this.banners_.size();
		if (size > 0) {
			if (lastShownBannerPosition_ == 0) {
				Random random = new Random();
				lastShownBannerPosition_ = random.nextInt(size);
			}
			// Clamps an index left over from a longer list after the table has shrunk.
			if (lastShownBannerPosition_ >= size){
				lastShownBannerPosition_ = 0;
			}
			this.startBanner();
			lastShownBannerPosition_++;
		}
	}

	@Override
	public void onPause() {
		// bannerTimer_ is created only when banners exist, so this uses the same check as
		// onResume.
		if (this.banners_.size() > 0) {
			this.bannerTimer_.cancel();
		}
		this.gestureDetector_ = null;
		((LinearLayout)this.findViewById(R.id.top)).setBackgroundDrawable(null);
		((ImageView)this.findViewById(R.id.badge)).setBackgroundDrawable(null);
		((ImageView)this.findViewById(R.id.page)).setBackgroundDrawable(null);
		// Dropping the backgrounds releases the decoded bitmaps while the screen is hidden;
		// editDrawable decodes them again on resume.
		for (int id : this.desableIds_) {
			findButton(id).setBackgroundDrawable(null);
		}
		this.findViewById(R.id.changeLang).setVisibility(View.GONE);
		if (this.badge_ != null) {
			this.badge_.setVisibility(View.GONE);
		}
		((ImageView)this.findViewById(R.id.page)).setVisibility(View.GONE);
		removeBanner();
		super.onPause();
	}

	public boolean onFling(MotionEvent envent1, MotionEvent envent2
	        , float velocityX, float velocityY) {
		// A fling turns the page only when the drag did not already pick a direction, so one
		// gesture moves at most one page. Negative velocityX (finger moving left) goes forward.
		if (this.slideLimitFlg_ == SCROLL_NONE) {
			if(velocityX < 0) {
				setPage(true);
			} else if (velocityX > 0)  {
				setPage(false);
			}
			HorizontalScrollView scrollView = (HorizontalScrollView)this.findViewById(R.id.hsvmain);
			scrollView.scrollTo(page_*displayWidth_, displayHeight_);
		}
		return true;
	}

	public boolean onScroll(MotionEvent envent1, MotionEvent envent2
	        , float distanceX, float distanceY) {
		this.scrollFlg_ = true;
		int rangeX = (int)(envent1.getRawX()-envent2.getRawX());
		// Each drag is classified by its total distance. rangeX = start X minus current X, so a
		// positive value means the finger moved left. The threshold is a tenth of the display
		// width; for example, with a width of 720 a drag must exceed 72 px to count.
		if(rangeX < -this.displayWidth_/10){
			// Finger moved right past the limit: the snap on ACTION_UP goes to the previous page.
			this.slideLimitFlg_ = SCROLL_RIGHT;
		}else if (rangeX > this.displayWidth_/10){
			// Finger moved left past the limit: the snap on ACTION_UP goes to the next page.
			this.slideLimitFlg_ = SCROLL_LEFT;
		}else{
			this.slideLimitFlg_ = SCROLL_NONE;
		}
		return false;
	}

	public boolean onDown(MotionEvent envent) {
		return false;
	}

	public void onShowPress(MotionEvent envent) {}

	public boolean onSingleTapUp(MotionEvent envent) {
		return false;
	}

	public void onLongPress(MotionEvent envent) {
		return;
	}

	/**
	 * Ids without a case get null, which clears any listener already on the button.
	 */
	private View.OnClickListener getOnClickListener (int id) {
		OnClickListener onClickListener = null;
		switch (id) {
	    case R.id.whatsonnow:
	    	onClickListener = getWhatsNowOnListener();
	    	break;
	    case R.id.programoverview:
	    	onClickListener = getProgramOverViewListener();
	    	break;
	    case R.id.floormap:
	    	onClickListener = getFloorMapListener();
	    	break;
	    case R.id.messages:
	    	onClickListener = getMessagesListener();
	    	break;
	    case R.id.information:
	    	onClickListener = getInformationListener();
	    	break;
	    case R.id.search:
	    	onClickListener = getSearchListener();
	    	break;
	    case R.id.speakers:
	    	onClickListener = getSpeakersListener();
	    	break;
	    case R.id.program:
	    	onClickListener = getProgramListener();
	    	break;
	    case R.id.mylist:
	    	onClickListener = getBookmarkListener();
	    	break;
	    case R.id.schedule:
	    	onClickListener = getScheduleListener();
	    	break;
	    case R.id.areaGuide:
	    	onClickListener = getAreaGuideListener();
	    	break;
	    case R.id.facebook:
	    	onClickListener = getFacebookListener();
	    	break;
	    case R.id.twitter:
	    	onClickListener = getTwitterListener();
	    	break;
	    case R.id.sync:
	    	onClickListener = getSyncListener();
	    	break;
	    case R.id.help:
	    	onClickListener = getHelpListener();
	    	break;
	    default:
	    	break;
		}
		return onClickListener;
	}

	private View.OnClickListener getWhatsNowOnListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, KaisaiSessionListActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getProgramOverViewListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("model", 0);
				Editor editor = prefs.edit();
				// commit() writes synchronously, so the flag is stored before the tab switch.
				editor.putBoolean("tapNitteihyoTab", true);
				editor.commit();

				TabHost tabHost = HomeActivity.this.getTabHost();
				tabHost.setCurrentTab(2);
				tabHost.getTabWidget().setVisibility(View.VISIBLE);
			}
		};
	}

	private OnClickListener getFloorMapListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, KaijoListActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getMessagesListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, WhatsNewActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getInformationListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getSearchListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				getSharedPreferences("model", 0);

				TabHost tabHost = HomeActivity.this.getTabHost();
				tabHost.setCurrentTab(1);
				tabHost.getTabWidget().setVisibility(View.VISIBLE);
			}
		};
	}

	private OnClickListener getPartnersListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, SponsorListActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getProgramListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
				intent.putExtra("isProgram", Boolean.TRUE);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getSpeakersListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
				intent.putExtra("isSpeakers", Boolean.TRUE);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getScheduleListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("model", 0);
				Editor editor = prefs.edit();
				editor.putBoolean("tapScheduleTab", true);
				editor.commit();

				TabHost tabHost = HomeActivity.this.getTabHost();
				tabHost.setCurrentTab(3);
				tabHost.getTabWidget().setVisibility(View.VISIBLE);
			}
		};
	}

	private OnClickListener getPostervideoListener() {
		return new OnClickListener() {
			public void onClick(View v) {
			}
		};
	}

	private OnClickListener getExhibitorsListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, TenjiListActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getBookmarkListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				TabHost tabHost = HomeActivity.this.getTabHost();
				tabHost.setCurrentTab(4);
				tabHost.getTabWidget().setVisibility(View.VISIBLE);
			}
		};
	}

	private OnClickListener getVenuesListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, VenueActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getAreaGuideListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ShisetuActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getShuttleBusListener() {
		return new OnClickListener() {
			public void onClick(View v) {
			}
		};
	}

	private OnClickListener getLinkListener() {
		return new OnClickListener() {
			public void onClick(View v) {
			}
		};
	}

	private OnClickListener getFacebookListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				String url = "https://www.facebook.com/ExampleCongress";
				Intent intent = WebViewBrowserActivity.createIntent(HomeActivity.this, url, "Facebook");
				if (intent != null) {
					HomeActivity.this.startActivity(intent);
				}
			}
		};
	}

	private OnClickListener getTwitterListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				String url = "https://twitter.com/ExampleCongress";
				Intent intent = WebViewBrowserActivity.createIntent(HomeActivity.this, url, "Twitter");
				if (intent != null) {
					HomeActivity.this.startActivity(intent);
				}
			}
		};
	}

	private OnClickListener getSyncListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getAroundmeListener() {
		return new OnClickListener() {
			public void onClick(View v) {
			}
		};
	}

	private OnClickListener getHelpListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
				intent.putExtra("title", getResources().getString(ResourceConverter.convertId(R.string.ja_myScheduleInfo)));
				intent.putExtra("file", ResourceConverter.convertFile("myschedule_ja.html"));
				HomeActivity.this.startActivity(intent);
			}
		};
	}

	private OnClickListener getMyAbstractListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = MyAbstractActivity.createIntent(getApplicationContext());
				if (intent != null) {
					HomeActivity.this.startActivity(intent);
				}
			}
		};
	}

	private OnClickListener getLuncheonListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = MyScheduleBrowserActivity.createLuncheonIntent(getApplicationContext());
				if (intent != null) {
					HomeActivity.this.startActivity(intent);
				}
			}
		};
	}

	private OnClickListener getBrowserListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent intent = MyScheduleBrowserActivity.createIntent(getApplicationContext(), "http://www.apple.com/jp/");
				if (intent != null) {
					HomeActivity.this.startActivity(intent);
				}
			}
		};
	}

	/**
	 * BLE needs API 18 or later, the BLE system feature, a default adapter, and both ranging and
	 * region monitoring.
	 */
	private boolean isExecutableBeacon() {
		if (Build.VERSION.SDK_INT >= 18) {
      		boolean isSupported = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
      		if (isSupported) {
  				BluetoothAdapter bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
  				if (bluetoothadapter != null) {
    				BeaconLocationManager.Config.setLogEnabled(false);
    				if (BeaconLocationManager.isRangingAvailable(this)
    						&& BeaconLocationManager.isRegionMonitoringAvailable(this)) {
              			return true;
    				}
    			}
            }
		}
		return false;
	}

	/**
	 * Mode 1 filters by the Japanese flag and every other mode by the English flag; the result
	 * keeps list order.
	 */
	private int[] getIds(List<IconDto> iconDtoList) {
		List<Integer> idList = new ArrayList<Integer>();
		for (IconDto dto : iconDtoList) {
			if (ResourceConverter.LANGUAGE_MODE == 1) {
				if (dto.isEnableJa()) {
			       idList.add(dto.getId());
				}
			} else {
				if (dto.isEnableEn()) {
					idList.add(dto.getId());
				}
			}
	    }
		int [] ids = new int [idList.size()];
		for (int i = 0; i < idList.size(); i++) {
		    ids[i] = idList.get(i);
		}
		return ids;
	}

	private void doCorrespondence() {
		(new Thread(this.correspondenceThread)).start();
	}

	/**
	 * Runs on a worker thread started on every resume: GCM registration, the news download and the
	 * HTTP post all block. The result goes to the UI thread through correspondenceHandler.
	 */
	private Runnable correspondenceThread = new Runnable() {
		public void run() {
			if (IS_GCM) {
				setGCM();
			}
   			boolean isReadException = false;
   			String exMessage = "";
   			int notReadCount = 0;

			Context context = getApplicationContext();
			// Offline or after an error, notReadCount stays 0, so the badge is hidden.
			if (Common.isConnected(context)) {
				MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
				SQLiteDatabase mDB = null;
				Cursor cursor = null;
				try {
					mDB = openHelper.getReadableDatabase();
		            // Row 3 of sys_settei holds the news URL; getGcmServerUrl reads the
		            // registration URL from the same row.
		            cursor = mDB.query("sys_settei",
		            		new String[] {
		        				"whatsnew_file_url"
		            		},
		            		"pk_sys_settei=3",
		            		null, null, null, null);
		    		if (cursor.moveToFirst()) {
		    			String wnFileUrl = cursor.getString(0);
		    			News news = new News();
		    			news.getNews(wnFileUrl);
		    			notReadCount = news.getNotRead(mDB);
		    		}
		    		cursor.close();
		    		mDB.close();
				} catch (Exception e) {
	     			isReadException = true;
	   				exMessage = e.getMessage();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					if (mDB != null) {
						mDB.close();
					}
				}
			}
    		Message message = new Message();
   			Bundle bundle = new Bundle();
   			bundle.putBoolean("isReadException", isReadException);
   			bundle.putString("exMessage", exMessage);
   			bundle.putInt("notReadCount", notReadCount);
   			message.setData(bundle);
   			correspondenceHandler.sendMessage(message);
		}
	};

	/**
	 * Created during construction on the main thread, so handleMessage can touch views.
	 */
	private Handler correspondenceHandler = new Handler() {
		public void handleMessage(Message msg) {
   			boolean isReadException = msg.getData().getBoolean("isReadException");
   			if (isReadException) {
    			Common.showDialog(activity_, getString(ResourceConverter.convertId(R.string.ja_canNotGetNews)),
    					msg.getData().getString("exMessage"));
    		}

   			int notReadCount = msg.getData().getInt("notReadCount");
   			if (notReadCount > 0) {
   				badge_.setText(String.valueOf(notReadCount));
   				badge_.setBackgroundResource(ResourceConverter.convertId(R.drawable.badge_ifaux));

   				// At ten or more unread, the badge widens from 40 to 50 (same height) to fit two
   				// or more digits.
   				if (notReadCount < 10){
   					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)Common.pixelToDip(40, HomeActivity.this), (int)Common.pixelToDip(40, HomeActivity.this));
   					((ImageView) findViewById(R.id.badge)).setLayoutParams(lp);
   				}
   				else{
   					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)Common.pixelToDip(50, HomeActivity.this), (int)Common.pixelToDip(40, HomeActivity.this));
   					((ImageView) findViewById(R.id.badge)).setLayoutParams(lp);
   				}

   				badge_.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
   				badge_.setSingleLine(true);
   				badge_.show();
   				badge_.setOnClickListener(new OnClickListener() {
   					public void onClick(View v) {
   						Intent intent = new Intent(HomeActivity.this, WhatsNewActivity.class);
   					    startActivity(intent);
   					}
   				});
   			} else {
   				badge_.hide();
   			}
		}
	};

	/**
	 * The messages button uses its own background resource, and setButtonDrawable skips it so that
	 * background is kept.
	 */
	private void editDrawable() {
		((LinearLayout)this.findViewById(R.id.top)).setBackgroundDrawable(
				getARGB8888Drawable(ResourceConverter.convertId(R.drawable.topimg_ja)));
		findButton(R.id.messages).setBackgroundResource(
				ResourceConverter.convertId(R.drawable.top_icon_messages_button_ja));

		// The drawable lists go through getIds only to apply the same language filter, so their
		// indexes stay aligned with desableIds_.
		this.desableIds_ = getIds(TOP_ICON_ID_FOR_DRAW_LIST);
		int [] drawables = getIds(TOP_ICON_DRAWABLE_LIST);
		int [] touchDrawables = getIds(TOP_ICON_TOUCH_DRAWABLE_LIST);

		for (int i = 0; i < desableIds_.length; i++) {
			setButtonDrawable(desableIds_[i],
					ResourceConverter.convertId(drawables[i]),
					ResourceConverter.convertId(touchDrawables[i]));
		}
		((ImageView)this.findViewById(R.id.page)).setVisibility(View.VISIBLE);
	}

	/**
	 * Decodes a fresh bitmap on every press and release. Returning false lets the click listener
	 * still fire.
	 */
	private void setButtonDrawable(final int id, final int drawableId,
			final int touchDrawableId) {
		if (id != R.id.messages) {
			Button button = findButton(id);
			BitmapDrawable bDrawable = getToReduceDrawable(drawableId);
			button.setBackgroundDrawable(bDrawable);
			// Height is set to the bitmap width, so the button is square.
			button.setHeight(bDrawable.getBitmap().getWidth());
			button.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((Button)v).setBackgroundDrawable(getToReduceDrawable(touchDrawableId));
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						((Button)v).setBackgroundDrawable(getToReduceDrawable(drawableId));
						break;
					}
					return false;
				}
			});
		}
	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. It is used for icons and
	 * banners, while the top background goes through getARGB8888Drawable.
	 */
	private BitmapDrawable getToReduceDrawable(int id) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inScreenDensity = DisplayMetrics.DENSITY_LOW;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id, options);
		return new BitmapDrawable(bitmap);
	}

	private BitmapDrawable getARGB8888Drawable(int id) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScreenDensity = DisplayMetrics.DENSITY_LOW;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id, options);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Requires the parent to be a TabActivity. Tab indexes used here: 0 hides the tab bar, 1
	 * search, 2 program overview, 3 schedule, 4 my list.
	 */
	@SuppressWarnings("deprecation")
	private TabHost getTabHost() {
		return ((TabActivity) this.getParent()).getTabHost();
	}

	private Button findButton(int id) {
		return (Button)this.findViewById(id);
	}

    private void setPage(boolean check){
        if (check) {
        	// page_ stays within 0..pageCount_, and pageCount_ is the index of the last page.
        	if (this.page_ < this.pageCount_) {
        		this.page_++;
        	}
        }else{
        	if (this.page_ > 0) {
        		this.page_--;
        	}
        }

        ImageView img = (ImageView) findViewById(R.id.page);

        // Only pages 0 and 1 have distinct indicator images; any later page shows the first one.
        switch (this.page_) {
        case 0:
			img.setImageResource(ResourceConverter.convertId(R.drawable.pageicon_01));
        	break;
        case 1:
			img.setImageResource(ResourceConverter.convertId(R.drawable.pageicon_02));
        	break;
       	default:
			img.setImageResource(ResourceConverter.convertId(R.drawable.pageicon_01));
        	break;
        }
    }

	private void setViewSize() {
		this.displayWidth_ = Common.getDisplayWidth(this);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(this.displayWidth_, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout main = (LinearLayout)this.findViewById(R.id.llmain);
		// Child count minus one, so this is the last page index, not the number of pages. Every
		// page is sized to the display width.
		this.pageCount_ = main.getChildCount() - 1;
		for(int i=0; i<=this.pageCount_; i++){
			main.getChildAt(i).setLayoutParams(layoutParam);
			// Ends up holding the last child's height. This runs in onCreate before layout, so the
			// views have not been measured yet.
			this.displayHeight_ = main.getChildAt(i).getHeight();
		}
	}

	/**
	 * One row of trn_banner; duration is in seconds.
	 */
	private class Banner {
		private int id;
		private String fileName;
		private String url;
		private long duration;

		public Banner(int id, String fileName, String url, long duration) {
			this.id = id;
			this.fileName = fileName;
			this.url = url;
			this.duration = duration;
		}

		public int getId() {
			return id;
		}

		public String getFileName() {
			return fileName;
		}

		public String getUrl() {
			return url;
		}

		public long getDuration() {
			return duration;
		}
	}

	private void getBanner() {
		this.banners_.clear();
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(this.getApplicationContext());
		SQLiteDatabase mDB = openHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
		    cursor = mDB.query("trn_banner",
		    		new String[] {
						"pk_trn_banner",
			      		"image_file",
			      		"url",
			      		"duration"
		    		},
		    		null, null, null, null, "pk_trn_banner asc");
		    while (cursor.moveToNext()) {
		    	int id = cursor.getInt(0);
		    	String fileName = cursor.getString(1);
		    	String url = cursor.getString(2);
		    	long duration = cursor.getLong(3);

		    	Banner banner =  new Banner(id, fileName, url, duration);
		    	this.banners_.add(banner);
		    }
		} finally {
			if (cursor != null) {
				cursor.close();
	    	}
		    if (mDB != null) {
		    	mDB.close();
		    }
		}
	}

	/**
	 * Keeps exactly one banner view: the previous one is removed first. Each decode or scale
	 * retries once after a GC if memory runs out.
	 */
	private void startBanner() {
		removeBanner();
		final Banner banner = this.banners_.get(lastShownBannerPosition_);
		String bannerFilePath = new File(MyResources.getImgPath(this), banner.getFileName()).getPath();

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inScreenDensity = DisplayMetrics.DENSITY_LOW;
		Bitmap orgBitmap;
		try {
			orgBitmap = BitmapFactory.decodeFile(bannerFilePath, options);
		} catch (OutOfMemoryError e) {
			System.gc();
			orgBitmap = BitmapFactory.decodeFile(bannerFilePath, options);
		}

		// Target width is the display width minus 10, passed through Common.pixelToDip; the height
		// keeps the file's aspect ratio.
		int imageWidth = (int)Common.pixelToDip(Common.getDisplayWidth(this) - 10, this);
		Bitmap bannerBitmap;
		try {
			bannerBitmap = Bitmap.createScaledBitmap(orgBitmap,
					imageWidth, getAdjustHeight(bannerFilePath, imageWidth), true);
		} catch (OutOfMemoryError e) {
			System.gc();
			bannerBitmap = Bitmap.createScaledBitmap(orgBitmap,
					imageWidth, getAdjustHeight(bannerFilePath, imageWidth), true);
		}
		orgBitmap.recycle();

		AnimationSet set = new AnimationSet(true);

		ImageView bannerView = new ImageView(this);
		bannerView.setImageBitmap(bannerBitmap);
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bannerView.setLayoutParams(params);
		bannerView.setAdjustViewBounds(true);
		bannerView.startAnimation(set);
		bannerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only a non-blank URL opens a viewer; blank or null URLs make the banner inert.
				if ((banner.getUrl() != null) && (!"".equals(banner.getUrl().trim()))) {
					Uri uri = Uri.parse(banner.getUrl());
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
			}
		});

		LinearLayout bannerLayout = (LinearLayout)this.findViewById(R.id.banner);
		bannerLayout.addView(bannerView);

		// Show the next banner once this one's duration (in seconds) has passed
		this.bannerTimer_ = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				bannerHandler_.post(new Runnable() {
					public void run() {
						if (lastShownBannerPosition_ >= banners_.size()) {
							lastShownBannerPosition_ = 0;
						}
			            startBanner();
						lastShownBannerPosition_++;
					}
				});
			}
		};
		// Duration is stored in seconds; for example, 5 becomes 5000 ms. Each banner schedules
		// only the next one.
		this.bannerTimer_.schedule(task, banner.getDuration() * 1000L);
	}

	/**
	 * inJustDecodeBounds reads only the image size, without allocating pixels. For example, a
	 * 600x200 file at width 700 gives rate 0.333 and height 233.
	 */
	private int getAdjustHeight(String bannerFilePath, int imageWidth) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bannerFilePath, options);
		float rate = (float)options.outHeight / (float)options.outWidth;
		int imageHeight = (int)((float)imageWidth * rate);
		return imageHeight;
	}

	/**
	 * The bitmap is detached before removal so the view no longer references it.
	 */
	private void removeBanner() {
		LinearLayout bannerLayout = (LinearLayout)this.findViewById(R.id.banner);
		if (bannerLayout.getChildCount() > 0) {
			((ImageView)bannerLayout.getChildAt(0)).setImageBitmap(null);
			bannerLayout.removeAllViews();
			System.gc();
		}
	}

	/**
	 * Registers when no ID is stored yet, then reports the ID to the server on every call once one
	 * is held.
	 */
	private void setGCM() {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId == null || "".equals(regId)) {
			GCMRegistrar.register(this,
					this.getString(ResourceConverter.convertId(R.string.ja_gcmSenderId)));
		    regId = GCMRegistrar.getRegistrationId(this);
		}
		if (regId != null && !"".equals(regId)) {
			sendDeviceId(getApplicationContext(), regId);
		}
	}

	/**
	 * Blocking HTTP post of form fields os and device_id, so it must be called off the main
	 * thread. The response is ignored, and an IOException is only printed.
	 */
	public static void sendDeviceId(Context context, String registrationId)
	{
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(getGcmServerUrl(context));
		List<NameValuePair> param = new ArrayList<NameValuePair>();

 		param.add(new BasicNameValuePair("os", "android"));
		param.add(new BasicNameValuePair("device_id", registrationId));

		try {
			post.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
			client.execute(post);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns an empty string when row 3 is missing.
	 */
	private static String getGcmServerUrl(Context context) {
		MySQLiteOpenHelper openHelper = new MySQLiteOpenHelper(context);
		SQLiteDatabase mDB = openHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = mDB.query("sys_settei",
		    		new String[] {"device_registration_url"},
					"pk_sys_settei = ?",
					new String [] { "3" },
					null, null, null);
			if (cursor.moveToNext()) {
				return cursor.getString(0);
			} else {
				return "";
			}
		} finally {
			if (cursor != null) {
			    cursor.close();
			}
			if (mDB != null) {
			    mDB.close();
			}
		}
	}
}
