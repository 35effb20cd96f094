/*
 * Binds each hot search word to tv_hot_word in the row layout given at construction.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalravik.tingting.R;

public class HotSearchAdapter extends CommonAdapter<String>{

    public HotSearchAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, String word) {
        TextView textView = holder.getView(R.id.tv_hot_word);
        // An empty or null word leaves the text unchanged, so a recycled row keeps the word it
        // showed before.
        if(!TextUtils.isEmpty(word)){
            textView.setText(word);
        }
    }
}
