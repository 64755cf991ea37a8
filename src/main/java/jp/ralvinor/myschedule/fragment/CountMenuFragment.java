/*
 * Base list fragment that shows a menu of rows, each with an icon, a title and a small second
 * text, and passes taps to a subclass. Subclasses supply three parallel lists through
 * getTextNames, getImageResources and getText2Names. onResume rebuilds the row maps from those
 * lists every time the fragment resumes. The adapter and ListView are created on the first resume
 * after a view is made and reused after that. onDestroyView drops them, so the next view gets a
 * fresh binding, and a tap passes the row position to startAction.
 */
package jp.ralvinor.myschedule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.R;

public abstract class CountMenuFragment extends Fragment {

    /**
     * Map keys that tie each row map to the row layout's views; the keys and ids arrays in
     * onResume must stay in the same order.
     */
    private static final String KEY_IMAGE   = "image";
    private static final String KEY_TEXT    = "text";
    private static final String KEY_TEXT2   = "text2";
    
    /** ListView */
    private ListView mListView                          = null;
    /** Adapter */
    private SimpleAdapter mAdapter                      = null;
    /** リスト */
    private ArrayList<HashMap<String, Object>> mList    = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // The row list is created once per fragment and then cleared and refilled in place,
        // because the adapter keeps a reference to this same list.
        this.mList = new ArrayList<HashMap<String, Object>>();

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, 
                                ViewGroup container, Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.count_list_fragment_view, container, false);
    }
    
    @Override
    public void onResume() {
        
        super.onResume();
        
        List<Integer> imgList   = getImageResources();
        List<String> textList   = getTextNames();
        List<String> text2List  = getText2Names();
        
        // The title list sets the row count; the image and small-text lists may be shorter, and
        // rows past their end simply get no value for that key.
        int textSize    = textList.size();
        int imgSize     = imgList.size();
        int text2Size   = text2List.size();
        
        this.mList.clear();
        
        for (int position = 0; position < textSize; position++) {
            
            HashMap<String, Object> listItem = new HashMap<String, Object>();
            
            listItem.put(KEY_TEXT, textList.get(position));
            
            if (position < imgSize) {
                listItem.put(KEY_IMAGE, imgList.get(position));
            }
            
            if (position < text2Size) {
                listItem.put(KEY_TEXT2, text2List.get(position));
            }
            
            this.mList.add(listItem);
            
        }

        String[] keys = new String[] { KEY_IMAGE, KEY_TEXT, KEY_TEXT2 };
        int[] ids = new int[] { R.id.icon, R.id.text, R.id.text2 };
        
        Context context = this.getActivity().getApplicationContext();
        
        // When both are set, the adapter is already bound to the current view, so only the
        // refilled list has to be announced.
        if (this.mAdapter != null && this.mListView != null) {
            /*  データセット変更を通知 */
            mAdapter.notifyDataSetChanged();

        } else {
            
            this.mAdapter 
                = new SimpleAdapter(context, mList, R.layout.count_list_fragment_list_row, keys, ids);
            
            this.mListView
                = (ListView) this.getView().findViewById(R.id.menulist);
            
            this.mListView.setAdapter(mAdapter);
            
            this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(final AdapterView<?> av, final View view, 
                                              final int position, final long id) {
                    
                    startAction(position);
                }
            });
        }
    }
    
    @Override
    public void onDestroyView() {
        // Unbinding and nulling here means the next onResume after a new onCreateView takes the
        // else branch and binds to the new ListView, instead of notifying an adapter attached to
        // the destroyed one.
        this.mListView.setAdapter(null);
        this.mAdapter   = null;
        this.mListView  = null;
        
        super.onDestroyView();
    }
    
    /**
     * メニュー名リストを取得する.
     * @return メニュー名リスト
     */
    protected abstract List<String> getTextNames();
    
    /**
     * メニューを実行する.
     * @param position リスト位置 
     */
    protected abstract void startAction(final int position);
    
    /**
     * リストのイメージ・キーのリストを取得する.
     * @return リストのイメージ・キーのリスト
     */
    protected abstract List<Integer> getImageResources();
    
    /**
     * スモールテキストリストを取得する.
     * @return スモールテキストリスト
     */
    protected abstract List<String> getText2Names();
}
