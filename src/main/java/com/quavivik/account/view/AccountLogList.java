/*
 * A popup list of text lines. Its content view is inflated from one layout, and each row is a
 * recycled item view whose TextView is kept in a holder stored in the view's tag.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.R;

/**
 *  账号LOG List
 *  
 */
public class AccountLogList extends PopupList<String> {

    public AccountLogList(Context context) {
        super(context);
    }

    @Override
    protected View initContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.login_log_list, null);
    }

    private class ViewHolder{
        TextView text;
    }

    @Override
    public View getItemView(int position, String item, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the list offers no view to reuse; a reused view already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.login_log_list_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.text = (TextView)convertView.findViewById(R.id.textView);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // A null item leaves the recycled row's earlier text in place.
        if (item != null) {
            holder.text.setText(item);
        }
        return convertView;
    }

}
