/*
 * Declares the game provider interface, which GameComponentImpl both implements and forwards to.
 * It covers setup (plugin component, logging, URL, state, autoplay), launching, dialogs, and coded
 * calls with Bundle or text results.
 */
package app.component.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.component.core.ComponentProvider;
import com.mirovex.base.BaseFragment;

import java.util.Map;

public interface GameService extends ComponentProvider {

    int codeA = 1;
    int codeB = 2;
    int codeC = 3;
    int codeD = 4;
    int codeE = 5;
    int codeF = 6;

    /**
     * A second numbered set that starts again at 1. Its values 1 to 6 overlap codeA to codeF, so a
     * number alone does not tell which set it came from.
     */
    int codeG = 1;
    int codeH = 2;
    int codeI = 3;
    int codeJ = 4;
    int codeK = 5;
    int codeL = 6;
    int codeM = 7;
    int codeN = 8;

    /**
     * These are plain string keys; like every interface field here, they are implicitly public
     * static final.
     */
    String statArgLongKey = "Statistic_arg_long";
    String statArgStringKey = "Statistic_arg_string";

    String gameParamsKey = "BB_GAME_PARAMS";

    BaseFragment getBaseComponent();

    void setPluginComponent(ReplugComponent component);

    void setLogEnabled(boolean enabled);

    void setGameUrl(String url);

    void setGameState(int state);

    Dialog createDialog(Activity activity, int dialogId);

    String getGameText(int mode, int callCode, String optional);

    Bundle callGame(Context context, int callCode, Bundle bundle);

    Bundle callWithActivity(Activity activity, int callCode, Bundle bundle);

    void reportGameEvent(int eventKey, Map<String, String> params);

    String getVersion();

    void setAutoPlay(boolean auto);

    void startGame(Activity activity, String scid, int reqCode, Object param);

    void launchGame(@NonNull Context context, @Nullable String scid, boolean autoPlay, @Nullable Bundle args);
}
