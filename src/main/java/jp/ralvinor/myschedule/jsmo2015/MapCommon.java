package jp.ralvinor.myschedule.jsmo2015;

import com.google.android.maps.GeoPoint;

/**
 * MapView共通処理クラス
 */
public class MapCommon {
    /*
     緯度経度をGeoPointに変換
     @param		double		latitude		緯度
     @param		double		longitude		経度
     @param		int		fromToGeodetic		0=変換なし
     												それ以外=測地系変換式を適用
     @return		GeoPoint				緯度,経度
     */
    public static GeoPoint convertGeodetic(double latitude, double longitude, int fromToGeodetic) {
        // GeoPoint takes microdegrees: 35.681236 becomes 35681236. The int cast drops the fraction
        // toward zero. A non-zero fromToGeodetic applies the linear datum conversion before
        // scaling.
        GeoPoint geoPoint = null;

        if (fromToGeodetic == 0) {
            geoPoint = new GeoPoint(
                    (int)(latitude * 1E6),
                    (int)(longitude * 1E6)
            );
        } else {
            geoPoint = new GeoPoint(
                    (int)((latitude - 0.00010695 * latitude + 0.000017464 * longitude + 0.0046017) * 1E6),
                    (int)((longitude - 0.000046038 * latitude - 0.000083043 * longitude + 0.010040) * 1E6)
            );
        }

        return geoPoint;
    }
}
