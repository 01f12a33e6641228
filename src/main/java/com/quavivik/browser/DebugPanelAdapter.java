/*
 * Turns HJWebViewLog entries into list rows for a debug panel. onNewItemView inflates a row and
 * stores a Holder with its two text views as the view tag. onBindItemView reads that tag back and
 * fills in a source label, the label's background color and the message.
 */
package com.quavivik.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.framework.adapter.BindableAdapter;
import com.quavivik.js.model.HJWebViewLog;

import java.util.List;

public class DebugPanelAdapter extends BindableAdapter<HJWebViewLog> {
    
    private Context mContext;

    public DebugPanelAdapter(Context context, List<HJWebViewLog> items) {
        super(context, items);
        mContext = context;
    }

    @Override
    protected View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.debug_panel_list_item, null);
        Holder holder = new Holder();

        holder.mTagTextView = (TextView) convertView.findViewById(R.id.tag_text_view);
        holder.mMessageTextView = (TextView) convertView.findViewById(R.id.textView);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    protected void onBindItemView(View itemView, HJWebViewLog data, int position, ViewGroup parent) {
        Holder holder = (Holder) itemView.getTag();

        // A from value of 0 shows "web" on red, and any other value, such as 1, shows "app" on
        // blue.
        holder.mTagTextView.setText(data.getFrom() == 0 ? "web" : "app");
        holder.mTagTextView.setBackgroundColor(
                data.getFrom() == 0 ? mContext.getResources().getColor(R.color.debug_panel_red) :  mContext.getResources().getColor(R.color.debug_panel_blue));
        holder.mMessageTextView.setText(data.getMessage());
    }

    class Holder {
        TextView mTagTextView;
        TextView mMessageTextView;
    }
}
