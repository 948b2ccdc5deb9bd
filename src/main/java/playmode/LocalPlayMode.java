/*
 * Copies a non-empty video URL from the data into the result. Null data or an empty URL sets error
 * code -1 and a fixed error message instead.
 */
package playmode;

import android.content.Context;
import android.text.TextUtils;

import com.daldevik.player.PerVideoData;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerCallback;

/**
 * 直接使用已有的播放地址进行播放
 * 
 *
 */
public class LocalPlayMode extends AbsPlayMode {

	public LocalPlayMode(Context context, PlayerCallback listener) {
		super(context, listener);
	}

	@Override
	protected void doPlay(final PerVideoData data, final PlayResult result) {
		if (data != null && !TextUtils.isEmpty(data.getVideo_url())) {
			result.setUriStr(data.getVideo_url());
		} else {
			result.setError("player data is invalid");
			result.setErrorCode(-1);
		}
	}
}
