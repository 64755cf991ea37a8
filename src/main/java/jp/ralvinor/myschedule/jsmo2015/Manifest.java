/*
 * String constants naming the app's two custom permissions, under its own package prefix.
 */
package jp.ralvinor.myschedule.jsmo2015;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "jp.ralvinor.myschedule.jsmo2015.permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE = "jp.ralvinor.myschedule.jsmo2015.permission.MAPS_RECEIVE";
    }

}
