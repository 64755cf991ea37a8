/*
 * Venue menu screen: before the parent onCreate runs, it fills the inherited ICON and text_ fields
 * with three icons and venue names from a language-converted array. A list tap at position 0 opens
 * WebViewActivity on the access page, titled with text_[0]. Any other position opens
 * ShisetuBookmarkActivity with the venue id stored at that position.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class VenueActivity extends MenuEnhanceActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ICON = new int[]{R.drawable.venue_access, R.drawable.venue_map, R.drawable.venue_map};

    ResourceConverter.setLanguageFromPreferences(getApplicationContext());
    text_ = getResources().getStringArray(ResourceConverter.convertId(R.array.ja_venueNames));
    super.onCreate(savedInstanceState);

    setContentView(R.layout.session_list_view);
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    startSecondActivity(position);
  }

  /*
   * start_second_activity
   * @param event
   */
  protected void startSecondActivity(int event){
    Intent intent = null;

    switch(event){

    case 0:
      // アクセス
      intent = new Intent(this, WebViewActivity.class);
      intent.putExtra("title",text_[0]);
      intent.putExtra("file",getString(ResourceConverter.convertId(R.string.ja_accessContents)));
      break;
    // Positions 1 and 2 have no code of their own and fall through to default, so position 2, for
    // example, sends idArray[2] as "id".
    case 1:
      // 会場マップ
    case 2:
      // 医展会場図
    default:
      int [] idArray = getResources().getIntArray(ResourceConverter.convertId(R.array.ja_venueIds));
      intent = new Intent(this, ShisetuBookmarkActivity.class);;
      intent.putExtra("id", idArray[event]);
    }

    startActivity(intent);

  }
  
}
