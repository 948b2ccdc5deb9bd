package appbridge;

import android.app.Activity;

/**
 * A page entry kept by FragmentStack: a who id from the constants below, a content key and its
 * Activity.
 */
public interface PageHost {

    int WHO_ID_1 = 1;
    int WHO_ID_2 = 2;
    int WHO_ID_3 = 3;
    int WHO_ID_4 = 4;
    int WHO_ID_5 = 5;
    int WHO_ID_6 = 6;
    int WHO_ID_7 = 7;
    int WHO_ID_8 = 8;

    int getWhoId();

    String getContentDisplayKey();

    Activity getActivity();
}
