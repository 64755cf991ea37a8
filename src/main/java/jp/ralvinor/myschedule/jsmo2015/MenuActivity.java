/*
 * Shows a list of menu entries, all with the same note icon, and opens the chosen entry either as
 * a PDF in an outside viewer or as a page in WebViewActivity. onCreate loads two string arrays,
 * titles and file names, picked through ResourceConverter for the language saved in preferences,
 * and both are indexed by list position. The adapter builds each row only through the protected
 * getListCount, getListText, getListIcon and setListTextSize hooks, so a subclass can change rows
 * by overriding them. A PDF entry is first copied to the public Downloads folder, and a viewer is
 * then asked to open that copy by file URI.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * General Menu
 */
public class MenuActivity extends ListActivity {
	/**
	 * Row titles; its length sets the row count, so file_ and ICON are read at the same positions
	 * and must have at least as many entries.
	 */
	private String [] text_ = null;
	private String [] file_ = null;
	/**
	 * One drawable id per row, filled in onCreate with the same note icon for every position.
	 */
	private int [] ICON = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.session_list_view);

        // The language must be set before convertId is called, because convertId picks the
        // Japanese or English resource id from that setting.
        ResourceConverter.setLanguageFromPreferences(getApplicationContext());
        text_ = this.getResources().getStringArray(ResourceConverter.convertId(R.array.ja_menuNames));
        file_ = this.getResources().getStringArray(ResourceConverter.convertId(R.array.ja_menuFiles));
        // The icon array is sized from the title array. For example, five titles give five icon
        // slots.
        int length = text_.length;
        ICON = new int[length];
        int resId = ResourceConverter.convertId(R.drawable.ic_note);
        for (int i=0; i < length; i++) {
        	ICON[i] = resId;
        }
        
        // The adapter is set last because its getCount reads text_, which is only filled in above.
        this.setListAdapter(new EfficientAdapter(this));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	// The file name decides the action: a name that MyResources.isPdf accepts goes to the
    	// outside viewer, and any other name is opened in WebViewActivity.
    	String fileName = file_[position];
    	if (MyResources.isPdf(fileName)) {
    		showPdf(fileName);
    	} else {
    		//Start Second Activity
    		startSecondActivity(position);
    	}
    }

    /**
     * WebViewActivity receives the row's title and file name as the extras "title" and "file".
     */
    protected void startSecondActivity(int position) { //start WebView activity
    	Intent in = new Intent(this, WebViewActivity.class);
    	in.putExtra("title", text_[position]);
    	in.putExtra("file", file_[position]);
    	startActivity(in);
    }

    /**
     * Copies the file in chunks of up to 1024 bytes. The loop ends when read returns -1 at end of
     * file, and both streams are closed in finally even if the copy throws.
     */
    private void copyFile(File infile, File outfile) throws IOException {
		InputStream input = null;
		OutputStream output = null;
   		try {
   			byte[] buf;
   			input = new FileInputStream(infile);
   			output = new FileOutputStream(outfile);
   			buf = new byte[1024];
   			int size;
   			while( (size = input.read(buf)) > 0 ) {
   				output.write(buf, 0, size);
   			}
   		} finally {
   			if (input != null) input.close();
   			if (output != null) output.close();
   		}
    }
    
    private void showPdf(String fileName){
    	// The source PDF sits in the app's HTML folder, and the copy goes to the shared Downloads
    	// folder so that another app can read it.
    	File infile = new File(MyResources.getHtmlPath(this), fileName);
    	File outdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    	// The regex takes the trailing alphanumeric run of the package name. For example,
    	// jp.ralvinor.myschedule.jsmo2015 gives "jsmo2015", so the output name becomes "jsmo2015_"
    	// + fileName.
    	String outFileName = Common.extractMatchString("([a-zA-Z0-9]+)$", this.getPackageName()) + "_" + fileName;
        File outfile = new File(outdir, outFileName);
    	
    	// mkdirs creates Downloads if it is missing. Any earlier copy with the same name is
    	// deleted first, so the viewer always opens a fresh copy.
    	outdir.mkdirs();
    	if (outfile.exists()) {
    		outfile.delete();
    	}
		try {
			copyFile(infile, outfile);
		} catch (IOException e) {
			// When the copy fails, a dialog shows the exception message, and the method returns so
			// that no viewer is started for a missing or partial file.
			String title = this.getString(ResourceConverter.convertId(R.string.ja_canNotCopyPdfFile));
			String message = e.getMessage();
			Common.showDialog(this, title, message);
			return; //エラー終了
		}
    	
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_VIEW);
    	// The file URI is built from the copy's absolute path. Its MIME type is set to
    	// application/pdf so that the system offers PDF viewers.
    	intent.setDataAndType(Uri.parse("file://" + outfile.getPath()), "application/pdf");
    	try {
    		startActivity(intent);
    	} catch  (ActivityNotFoundException e) {
    		String title = this.getString(ResourceConverter.convertId(R.string.ja_confirmApplicationTitle));
    		String message = this.getString(ResourceConverter.convertId(R.string.ja_noInstallPdfApplication));
    		Common.showDialog(this, title, message);
    	}
    }

    /**
     * These hooks are all the adapter reads. Count, text and icon come from the arrays filled in
     * onCreate, and setListTextSize leaves the view unchanged.
     */
    protected int getListCount( ) {
    	return text_.length;
    }
    protected String getListText(int position){
    	return text_[position];
    }
    protected void setListTextSize(TextView text) {
    	//ここでTextViewのサイズを指定してもListViewに再描画させる処理が望ましい？
    	return;
    }
    protected int getListIcon(int position) {
    	return ICON[position];
    }
    
    /**
     * EfficientAdapter -------------------------------------------------------
     */
    private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
    	public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
    	}
    	/**
    	 * The item and its id are both just the position, so callers get row data from the
    	 * activity's arrays, not from the adapter.
    	 */
    	@Override public int getCount() {
    		return MenuActivity.this.getListCount();
    	}
    	@Override public Object getItem(int position) {
    		return position;
    	}
        @Override public long getItemId(int position) {
            return position;
        }
    	@Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is passed in. Its text and icon
            // views are saved in a ViewHolder tag so that later rebinds skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_icon_text, null);         
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else { // Get holder back...much faster than inflate
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.text.setText(MenuActivity.this.getListText(position));
            MenuActivity.this.setListTextSize(holder.text);
            
            // The icon bitmap is decoded from the resource each time a row is bound, including
            // when a recycled row is reused.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), MenuActivity.this.getListIcon(position));
            holder.icon.setImageBitmap(bm);         
            return convertView;
        }
        class ViewHolder {
            TextView text;
            ImageView icon;
       }
    }

}
