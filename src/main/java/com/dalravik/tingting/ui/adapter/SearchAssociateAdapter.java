/*
 * Lists search suggestions and colors the first occurrence of the current keyword in each one.
 * setKeyword stores the typed text, and convert applies it through highlightKeyword on the next
 * bind.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dalravik.tingting.R;

public class SearchAssociateAdapter extends CommonAdapter<String> {
    /**
     * Starts as an empty string, which highlightKeyword finds at index 0 with length 0, so nothing
     * is colored.
     */
    private String keyword = "";  //输入的关键字


    public SearchAssociateAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }


    @Override
    public void convert(CommonViewHolder viewHolder, String dataBean) {
        TextView keyword_view = viewHolder.getViewById(R.id.associate_item_txt);
        // Null or empty suggestions show empty text without calling highlightKeyword.
        if (TextUtils.isEmpty(dataBean)) {
            keyword_view.setText("");
        } else {
            keyword_view.setText(highlightKeyword(keyword_view, dataBean));
        }

    }

    /**
     * 关键字高亮
     */
    public SpannableStringBuilder highlightKeyword(TextView wordView, String content) {
        int start = 0;
        int end = 0;
        int cLength = content.length();
        int kLength = keyword.length();


        // Colors only the first match. For content "abcabc" and keyword "bc", start is 1 and end
        // is 3. With no match, start and end stay 0, so the span covers nothing and the text shows
        // uncolored.
        if (cLength >= kLength && content.contains(keyword)) {
            start = content.indexOf(keyword);
            end = start + keyword.length();
        }

        int color = ContextCompat.getColor(wordView.getContext(), R.color.color_e25667);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Takes effect only for rows bound after this call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
