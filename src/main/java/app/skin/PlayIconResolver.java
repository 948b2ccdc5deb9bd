/*
 * Picks the play-button drawable for the current skin: the day icon in default mode, otherwise the
 * night icon.
 */
package app.skin;

import com.kg.v1.skin.SkinChangeHelper;
import com.lanmeza.commonview.R;

public class PlayIconResolver {

	public static int getPlayButtonDrawable() {
		int resId;
		if (SkinChangeHelper.getInstance().isDefaultMode()) {
			resId = R.drawable.poly_v2_square_play_default;
		} else {
			resId = R.drawable.poly_v2_square_play_default_night;
		}

		return resId;
	}

}
