// Stand-in for com.fedorvlasov.lazylist.ImageLoader (the "LazyList" lazy image loading library).
// This is not the library: it is a small replacement written from the app's calls, with only the
// members the app uses.
package com.fedorvlasov.lazylist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads images from URLs off the UI thread and shows them in ImageViews. Bitmaps are kept in a
 * memory cache and their bytes in a file cache under context.getCacheDir(). When an ImageView is
 * reused (list rows) for another URL before a load ends, the late bitmap is not shown.
 */
public class ImageLoader {

	private final Map<String, Bitmap> memoryCache_ = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Map<ImageView, String> imageViews_ = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor_ = Executors.newFixedThreadPool(3);
	private final Handler handler_ = new Handler(Looper.getMainLooper());
	private final File cacheDir_;

	public ImageLoader(Context context) {
		cacheDir_ = new File(context.getCacheDir(), "lazylist");
		cacheDir_.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews_.put(imageView, url);
		Bitmap bitmap = memoryCache_.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(null);
		executor_.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				memoryCache_.put(url, loaded);
				handler_.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews_.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/** Empties the memory cache and the file cache. */
	public void clearCache() {
		memoryCache_.clear();
		File[] files = cacheDir_.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** From the file cache, else downloaded into it. Null when the URL cannot be read or decoded. */
	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir_, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			File part = new File(cacheDir_, file.getName() + ".part");
			try {
				URLConnection conn = new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				part.renameTo(file);
			} catch (Exception e) {
				part.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
