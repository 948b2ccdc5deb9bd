/*
 * A vertical update panel that inflates its item layout into itself and shows a download size in
 * readable units. Clicks on the update text reach startUpdateFileTask through the generated
 * binding.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.yixia.bbgame.R;

/**
 * 游戏更新
 */

public class GameUpdateView extends LinearLayout {

    private Context context;

    @BindView(R.id.id_filesize_textView)
    TextView mFileSizeTextView;

    @BindView(R.id.id_update_textView)
    TextView mUpdateTextView;

    public GameUpdateView(Context context) {
        this(context, null);
    }

    public GameUpdateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameUpdateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // View.inflate with this as the root attaches the layout's views directly under this
        // LinearLayout before binding.
        View.inflate(context, R.layout.widget_game_update_item_view, this);
        ButterKnife.bind(this, this);
        setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * The platform formatter turns a byte count into a localized string with a unit such as kB or
     * MB, using the stored context.
     */
    public void setTextWithFileSize(long fileSize) {
        String fileSizeString = Formatter.formatFileSize(context, fileSize);

        mFileSizeTextView.setText(fileSizeString);
    }

    @OnClick(R.id.id_update_textView)
    public void startUpdateFileTask() {
    }

}
