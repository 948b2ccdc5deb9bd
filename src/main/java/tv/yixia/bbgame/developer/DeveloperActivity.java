package tv.yixia.bbgame.developer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.game.GameRepository;
import app.util.GameUtils;
import tv.yixia.bbgame.model.GameExtraData;

/**
 * The game centre's developer page (a long press on the avatar while the plug-in host is there):
 * the signed-in user and the game platform the index gave.
 */
public class DeveloperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameExtraData platform = GameRepository.getInstance().getCurrentGame();
        TextView textView = new TextView(this);
        textView.setText("user: " + GameUtils.getUserJson(this)
                + "\nplatform: " + (platform == null ? "" : platform.getName() + " " + platform.getVersion()));
        setContentView(textView);
    }
}
