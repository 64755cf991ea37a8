/*
 * Fills a Spinner from one master table chosen by mode and keeps the primary key of the selected
 * entry in recordId. Position 0 is a "no selection" entry mapped to id 0. The vector holds the ids
 * in the same order as the strings added to the adapter, so one spinner position indexes both.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Vector;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class ListBox {
    /**
     * Null until the spinner first reports a selection; after that it holds the chosen key, or 0
     * for the no-selection entry.
     */
    public Integer recordId;
    /**
     * Kept in step with the adapter: index 0 holds 0 and each later index holds the key of the
     * matching row.
     */
    private Vector<Integer> vector;

    public ListBox(Context context, int mode, SQLiteDatabase database, Spinner spinner, ArrayAdapter<String> adapter) {
        Cursor cursor;
        // Modes 1, 2, 3, 4 and 6 each pick a table, and any other mode falls back to the gakkai
        // table. Mode 2 leaves out key 99, and mode 4 and the fallback leave out names that are a
        // half-width or full-width dash.
        switch (mode) {
        case 1:
            cursor = database.query("mst_keisiki", new String[] { "pk_mst_keisiki", "keisiki_name" },
                null, null, null, null, "pk_mst_keisiki");
            break;
        case 2:
            cursor = database.query("mst_nittei", new String[] { "pk_mst_nittei", "kaisaibi" },
                String.format("pk_mst_nittei <> %s", Integer.toString(99)), null, null, null, "pk_mst_nittei");
            break;
        case 3:
            cursor = database.query("mst_kaijo", new String[] { "pk_mst_kaijo", "kaijo_name" },
                null, null, null, null, "pk_mst_kaijo");
            break;
        case 4:
            cursor = database.query("mst_bunya", new String[] { "pk_mst_bunya", "bunya_name" },
                "bunya_name<>'-' AND bunya_name<>'－'", null, null, null, "pk_mst_bunya");
            break;
        case 6:
            cursor = database.query("mst_session_attribute_name", new String[] { "pk_mst_session_attribute_name", "attribute_name" },
                null, null, null, null, "display_order");
            break;
        default:
            cursor = database.query("mst_gakkai", new String[] { "pk_mst_gakkai", "gakkai_name" },
                "gakkai_name<>'-' AND gakkai_name<>'－'", null, null, null, "pk_mst_gakkai");
            break;
        }

        // Mode 3 uses one dropdown row layout, modes 1 and 6 a one-line layout, and the rest the
        // platform default.
        if (mode == 3) {
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);  //会場だけ
        } else if (mode == 1 || mode == 6) {
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_1line);
        } else {
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //残りはこれ
        }
        vector = new Vector<Integer>();
        vector.add(Integer.valueOf(0));
        // Items are appended, so the adapter must start empty; otherwise spinner positions would
        // not line up with the vector.
        adapter.add(context.getString(ResourceConverter.convertId(R.string.ja_noSelect)));
        while (cursor.moveToNext()) {
            vector.add(Integer.valueOf(cursor.getInt(0)));
            adapter.add(cursor.getString(1));
        }
        cursor.close();

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position to the stored key; for example, position 2 gives the
                // key of the second row from the query.
                recordId = vector.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
    }
}
