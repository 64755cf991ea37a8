/*
 * Opens the parent image screen for one hall: the "no" extra is copied into the keys the parent
 * reads, together with a floor-map number taken from the hall's map_file, before the parent's
 * onCreate runs.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public class PinDropMapActivity extends KaijoKaisaiSessionImageActivity{
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState){
        Bundle bundle = getIntent().getExtras();
        int no = bundle.getInt("no");

        //ピンの設置に必要な情報を、KaijoKaisaiSessionImageActivityが見ているところに格納
        bundle.putInt("pkMstKaijo", no);
        bundle.putInt("zumenId", getZumenNo(no));
        // getExtras returns a copy, so the edited bundle must be put back into the Intent.
        getIntent().putExtras(bundle);

        // Called last so the parent's onCreate sees pkMstKaijo and zumenId.
        super.onCreate(savedInstanceState);
    }

    private int getZumenNo(int no){

        //デフォルトのフロアマップ番号
        int defaultZumenNo = 0;

        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase mDB = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
        	cursor = mDB.query(
                	"mst_kaijo",
                	new String[]{"map_file"},
                	"pk_mst_kaijo=?",
                	new String[]{String.valueOf(no)},
                	null, null, null);
        	cursor.moveToNext();
        	String mapFileName = cursor.getString(0);
        	// Keeps digits only: "map12.png" gives 12, while a name without digits gives an empty
        	// string and the default 0.
        	mapFileName = mapFileName.replaceAll("[^0-9]","");

        	if(!"".equals(mapFileName)){
        		return Integer.parseInt(mapFileName);
        	}else{
        		return defaultZumenNo;
        	}
        }finally{
        	if (cursor != null) {
        		cursor.close();
        	}

        	if (mDB != null) {
        		mDB.close();
        	}
        }
    }
}
