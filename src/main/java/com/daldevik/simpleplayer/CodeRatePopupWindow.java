/*
 * Popup list that shows the keys of a label-to-value map and hands the value of the tapped row to
 * its host. showCodeRates stores the map and a decode-mode flag that onItemClick later reads, and
 * it relies on createContentView having run first, since listView is only assigned there. In
 * decode mode the chosen value is parsed as a DecodeType name and passed to setDecodeType;
 * otherwise it goes to setCodeRate. The row matching the current selection is drawn in a highlight
 * colour and reported as disabled.
 */
package com.daldevik.simpleplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.commonview.view.SimpleListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 清晰度测选框
 */
public class CodeRatePopupWindow extends TipPopupWindow implements AdapterView.OnItemClickListener {

    private SimpleListView listView;
    private Map<String, String> codeRateMap;
    private boolean isDecodeMode;
    private int selectedIndex;

    public CodeRatePopupWindow(Context context, CodeRateHost host) {
        super(context, host);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(context, R.layout.ui_player_popupwindow_code_rate, null);
        listView = (SimpleListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(host != null){
            // The adapter's items are the map's keys, so the tapped text is the lookup key for the
            // value sent to the host.
            String text = (String)parent.getAdapter().getItem(position);
            if(isDecodeMode){
                String value = codeRateMap.get(text);
                DecodeType decodeType = null;
                // An unknown enum name makes valueOf throw IllegalArgumentException; it is caught,
                // decodeType stays null, the host is not called, and the popup still closes below.
                try{
                    decodeType = DecodeType.valueOf(value);
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
                if(decodeType != null){
                    host.setDecodeType(decodeType);
                }
            }else {
                host.setCodeRate(codeRateMap.get(text));
            }
            // The popup closes only when a host is present; with no host the tap does nothing.
            dismiss();
        }
    }

    private class CodeRateAdapter extends BaseAdapter{
        Context context;
        List<String> items;
        int selectedPosition;

        public CodeRateAdapter(Context context, List<String> list, int selected){
            this.context = context;
            this.items = list;
            selectedPosition = selected;
        }
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // The current selection is reported as disabled, so the list treats that row as not
            // clickable.
            if(selectedPosition == position){
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.ui_player_code_rate_item, parent, false);
            }
            // The cast requires the item layout's root to be a TextView; recycled views keep that
            // type, so only the colour and text change per row.
            TextView textView = (TextView)convertView;
            if(selectedPosition == position){
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.common_dialog_text_pressed_color));
            }else{
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.white));
            }
            textView.setText(items.get(position));

            return convertView;
        }
    }

    public void showCodeRates(boolean isDecodeMode, Map<String, String> codeRateMap, String selectedCodeRate){
        this.isDecodeMode = isDecodeMode;

        this.codeRateMap = codeRateMap;
        // Row order follows the map's key iteration order, so the index computed next matches that
        // order.
        List<String> values = new ArrayList<>(codeRateMap.keySet());
        // indexOf gives -1 when the selected label is not a key, and then no row is highlighted or
        // disabled.
        selectedIndex = values.indexOf(selectedCodeRate);
        CodeRateAdapter adapter = new CodeRateAdapter(context, values, selectedIndex);
        listView.setAdapter(adapter);
    }

}
