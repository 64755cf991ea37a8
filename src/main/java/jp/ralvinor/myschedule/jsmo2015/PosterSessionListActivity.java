/*
 * Builds the SQL that lists session ids for one poster time slot. The slot is decoded from a
 * packed sessionId extra, and optional filters taken from other intent extras narrow the result.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.os.Bundle;

public class PosterSessionListActivity extends SessionListActivity {

	/**
	 * Overrides the SessionListActivity query hook and returns SQL selecting distinct
	 * pk_trn_session values in ascending order.
	 */
	@Override
	protected String getSql() {
		// sessionIdは 日程ID*1000000 + 開始時*10000 + 開始分*100 + 会場ID の形式
		Bundle bundle = getIntent().getExtras();
		int id_ = bundle.getInt("sessionId");
		// Each step divides and then subtracts the decoded part; for example, 2093005 gives nittei
		// 2, hour 9, minute 30 and kaijo 5, queried as start_time='09:30'. Minute and kaijo must
		// each stay below 100, or they spill into the field above.
		int nitteiId = id_ / 1000000;
		id_ = id_ - 1000000 * nitteiId;
		int startHour = id_ / 10000;
		id_ = id_ - 10000 * startHour;
		int startMinute = id_ / 100;
		id_ = id_ - 100 * startMinute;
		int kaijoId = id_;

		String gakkai = bundle.getString("gakkai");
		String keisiki = bundle.getString("keisiki");
		String bunya = bundle.getString("bunya");
		String other = bundle.getString("other");
		int bookmark = bundle.getInt("bookmark");

		StringBuilder filterWhere = new StringBuilder();
		String otherJoin = "";
		// Each filter string is inserted verbatim inside IN (...), so it must already be a
		// comma-separated list; a null or empty string skips that filter.
		if (keisiki != null && !"".equals(keisiki)) {
			filterWhere.append(String.format(" AND fk_mst_keisiki IN (%s) ", keisiki));
		}
		if (bunya != null && !"".equals(bunya)) {
			filterWhere.append(String.format(" AND fk_mst_bunya IN (%s) ", bunya));
		}
		if (other != null && !"".equals(other)){
			// The inner join keeps only sessions with at least one attribute row whose name id is
			// in the other list.
			otherJoin = String.format(" INNER JOIN trn_session_attribute ON trn_session.pk_trn_session = trn_session_attribute.fk_trn_session AND trn_session_attribute.fk_mst_session_attribute_name IN (%s) ", other);
		}
		String bookmarkJoin = "";
		if (bookmark != 0) {
			// Value 2 keeps sessions with at least one bookmarked endai, and 3 keeps sessions with
			// at least one unbookmarked endai; any other value adds no join.
			switch (bookmark) {
			case 2:
				bookmarkJoin = " INNER JOIN (SELECT DISTINCT te.fk_trn_session FROM trn_bookmark AS tb INNER JOIN trn_endai AS te ON tb.fk_trn_endai = te.pk_trn_endai ORDER BY te.fk_trn_session) AS bkmk ON trn_session.pk_trn_session = bkmk.fk_trn_session";
				break;
			case 3:
				bookmarkJoin = " INNER JOIN (SELECT DISTINCT fk_trn_session FROM trn_endai WHERE NOT EXISTS(SELECT * FROM trn_bookmark WHERE trn_endai.pk_trn_endai=trn_bookmark.fk_trn_endai)) AS bookmark ON trn_session.pk_trn_session=bookmark.fk_trn_session";
				break;
			}
		}

		String sql;
		// A null gakkai drops the fk_mst_gakkai condition; otherwise its text goes verbatim into
		// IN(...).
		if (gakkai == null) {
			// The endai subquery can give a session several rows, one per fk_mst_bunya, and SELECT
			// DISTINCT collapses them.
			sql = String.format("SELECT DISTINCT " +
		            "pk_trn_session " +
				    "FROM trn_session " +
				    "INNER JOIN (SELECT DISTINCT fk_trn_session, fk_mst_bunya FROM trn_endai) AS endai " +
				        "ON trn_session.pk_trn_session = endai.fk_trn_session %s %s " +
				    "WHERE fk_mst_nittei=%d AND start_time='%02d:%02d' AND fk_mst_kaijo=%d %s " +
				    "ORDER BY pk_trn_session", bookmarkJoin, otherJoin, nitteiId, startHour, startMinute, kaijoId, filterWhere.toString());
		} else {
			sql = String.format("SELECT DISTINCT " +
		            "pk_trn_session " +
		            "FROM trn_session " +
		            "INNER JOIN (SELECT DISTINCT fk_trn_session, fk_mst_bunya FROM trn_endai) AS endai " +
		                "ON trn_session.pk_trn_session = endai.fk_trn_session %s %s " +
		            "WHERE fk_mst_nittei=%d AND start_time='%02d:%02d' AND fk_mst_kaijo=%d AND fk_mst_gakkai IN(%s) %s " +
		            "ORDER BY pk_trn_session", bookmarkJoin, otherJoin, nitteiId, startHour, startMinute, kaijoId, gakkai, filterWhere.toString());
		}

		return sql;
	}
}
