/*
 * Shows hot search words as tappable rows and hides itself whenever the word list is empty. The
 * constructor builds one row per word in its initial list. setWords later refills those same rows,
 * so the row count stays at the first list's size and any later words beyond it are not shown.
 * Tapping a row saves its word in the search history cache and posts it on the EventBus.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.cache.SearchHistoryCache;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.utils.DensityUtils;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;
import com.tt.common.log.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/* desc  :  -------------------------------热搜----------------------------------- */
public class HotSearchLayout extends FrameLayout implements View.OnClickListener {

    private final String TAG = Logger.getTag(HotSearchLayout.class);
    /**
     * Sized once from the constructor's list and never grown, so it caps how many words can ever
     * be shown.
     */
    private RelativeLayout[] itemViews;
    private SearchHistoryCache cache = SearchHistoryCache.getInstance();
    private List<String> words;

    public HotSearchLayout(@NonNull Context context, List<String> words) {
        super(context);
        this.words = words;
        setContentVisible(words.size() > 0);
        createItems();
    }

    private void createItems() {
        // Inflates the frame layout into this view, then adds one 42dp-tall row per word to its
        // list container; this view is the click listener for every row.
        itemViews = new RelativeLayout[words.size()];
        FrameLayout.inflate(getContext(), R.layout.item_foot_hot_search_layout, this);
        LinearLayout llItemViewContent = (LinearLayout) findViewById(R.id.ll_list_content_layout);
        for (int i = 0; i < itemViews.length; i++) {
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_search_hot_word, null);
            TextView tvHotWord = (TextView) itemView.findViewById(R.id.tv_hot_word);
            if (words.size() > i) {
                tvHotWord.setText(words.get(i));
            } else {
                itemView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(this);
            itemViews[i] = itemView;
            llItemViewContent.addView(itemViews[i], LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 42f));
        }
        setContentVisible(words.size() > 0);
    }

    private void refreshItems() {
        // Rows whose position has a word get its text and are shown, and the rest are hidden; for
        // example, three rows with a two-word list hide the third.
        for (int i = 0; i < itemViews.length; i++) {
            RelativeLayout itemView = itemViews[i];
            TextView tvHotWord = (TextView) itemView.findViewById(R.id.tv_hot_word);
            if (words.size() > i) {
                tvHotWord.setText(words.get(i));
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 只有词组列表不为空的情况下才展示
     */
    private void setContentVisible(boolean isWordItemNotEmpty) {
        setVisibility(isWordItemNotEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the word list without rebuilding rows, then sets visibility from the new list's
     * size.
     */
    public void setWords(@NonNull List<String> words) {
        this.words = words;
        refreshItems();
        setContentVisible(this.words.size() > 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reads the word from each TextView child of the tapped row, saves it to the cache, then
        // posts a BaseEvent with the word as obj plus the what and arg1 codes set here. A row with
        // several TextViews would therefore post several events.
        if (view instanceof RelativeLayout) {
            RelativeLayout wordLayout = (RelativeLayout) view;
            for (int i = 0; i < wordLayout.getChildCount(); i++) {
                View childView = wordLayout.getChildAt(i);
                if (childView instanceof TextView) {
                    final TextView wordView = (TextView) childView;
                    String word = wordView.getText().toString();
                    cache.saveKeyword(word);
                    BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
                    event.what = 4144;
                    event.obj = word;
                    event.arg1 = 3;
                    EventBus.getDefault().post(event);
                }
            }
        }
        // Analytics tracking runs on every click, including clicks on views that are not rows.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
