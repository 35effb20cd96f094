/*
 * Renders one search-result section for audio. It has a header with a title taken from XML
 * attributes, a result count and a "more" link, followed by up to three fixed rows, each with a
 * cover image, a title and a subtitle. Construction reads the attributes, inflates the layout into
 * this view, looks up the child views and wires row clicks, so the public methods rely on that
 * setup having run. bind stores the audio part of a search response and fills the header and rows
 * from it. A later row click reads that stored list to post the chosen item's id on the default
 * EventBus.
 */
package com.dalravik.tingting.ui.view.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AudioBeanV4;
import com.dalravik.tingting.bean.SearchListBeanV4;
import com.dalravik.tingting.bean.SearchResultBeanV4;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchResultAudioView extends FrameLayout implements View.OnClickListener {

    /**
     * Replaced in initAttributes by the attribute at index 0, which is null when the attribute is
     * absent from the XML.
     */
    private String title = "";
    private TextView titleView;
    private TextView moreView;
    /**
     * Read once from attributes and never changed afterwards, so one instance always takes the
     * same branch in bind and postItemEvent. Only AUDIO_TYPE leads to any binding or event.
     */
    private int resultType;

    private SimpleDraweeView icon1View;
    private SimpleDraweeView icon2View;
    private SimpleDraweeView icon3View;

    private TextView title1View;
    private TextView title2View;
    private TextView title3View;

    private TextView content1View;
    private TextView content2View;
    private TextView content3View;

    private TextView countView;

    private RelativeLayout item1Layout;
    private RelativeLayout item2Layout;
    private RelativeLayout item3Layout;

    public static final int AUDIO_TYPE = 2;
    /**
     * Set by bind and read by postItemEvent. A row click before the first bind would find it null.
     */
    private AudioBeanV4 audioBean;

    /**
     * Both constructors route through initAttributes, so the child-view fields are filled before
     * the constructor returns.
     */
    public SearchResultAudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SearchResultAudioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void setItemClickListeners() {
        item1Layout.setOnClickListener(this);
        item2Layout.setOnClickListener(this);
        item3Layout.setOnClickListener(this);
    }

    /**
     * The event carries the result type in what and, for audio, the id of the item at the clicked
     * row index in obj. position is 0, 1 or 2 from onClick. Only rows that bindItems made visible
     * can be clicked, and it shows row n only when the list has at least n entries, so the index
     * stays inside the list.
     */
    private void postItemEvent(int position) {
        BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
        event.what = resultType;
        switch (resultType) {
            case AUDIO_TYPE:
                event.obj = audioBean.getResult().get(position).getData().getId();
                EventBus.getDefault().post(event);

                break;
            default:
                break;
        }
    }

    /**
     * Must run before anything touches the child views, because inflateLayout creates them and the
     * direct onFinishInflate call assigns the fields.
     */
    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchResultAudioView);
        title = typedArray.getString(0);
        // When the attribute is missing, the type defaults to 1, which this class does not handle,
        // so bind leaves the rows untouched.
        resultType = typedArray.getInteger(1, 1);
        // Values are read into fields first because a recycled TypedArray must not be read again.
        typedArray.recycle();
        inflateLayout();
        // Called directly so that findViews runs right after inflateLayout has added the children
        // to this view.
        onFinishInflate();
    }

    private void bindTitle() {
        titleView.setText(title);
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows take no space and cannot receive clicks.
     */
    private void hideItems() {
        item1Layout.setVisibility(GONE);
        item2Layout.setVisibility(GONE);
        item3Layout.setVisibility(GONE);
    }

    private void inflateLayout() {
        setBackgroundColor(Color.WHITE);
        View.inflate(getContext(), R.layout.view_search_result_item_audio_layout, this);
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_search_item_audio_title);
        countView = (TextView) findViewById(R.id.tv_search_item_audio_count);
        moreView = (TextView) findViewById(R.id.tv_search_item_audio_more);

        icon1View = (SimpleDraweeView) findViewById(R.id.sdv_icon_audio_01);
        icon2View = (SimpleDraweeView) findViewById(R.id.sdv_icon_audio_02);
        icon3View = (SimpleDraweeView) findViewById(R.id.sdv_icon_audio_03);

        title1View = (TextView) findViewById(R.id.tv_title_audio_01);
        title2View = (TextView) findViewById(R.id.tv_title_audio_02);
        title3View = (TextView) findViewById(R.id.tv_title_audio_03);

        content1View = (TextView) findViewById(R.id.tv_content_audio_01);
        content2View = (TextView) findViewById(R.id.tv_content_audio_02);
        content3View = (TextView) findViewById(R.id.tv_content_audio_03);

        item1Layout = (RelativeLayout) findViewById(R.id.rl_layout_item_audio_01);
        item2Layout = (RelativeLayout) findViewById(R.id.rl_layout_item_audio_02);
        item3Layout = (RelativeLayout) findViewById(R.id.rl_layout_item_audio_03);
    }

    /**
     * Takes a View visibility constant. bind passes INVISIBLE or VISIBLE, so the header keeps its
     * layout when the link is hidden.
     */
    private void setMoreVisibility(int isMore) {
        moreView.setVisibility(isMore);
    }

    /* each case falls through so that all items up to the list size are shown */
    private void bindItems(List<SearchResultBeanV4> result) {
        hideItems();
        // An empty list leaves every row hidden. A list with more than three entries shows its
        // first three.
        switch (Math.min(result.size(), 3)) {
            case 3:
                item3Layout.setVisibility(VISIBLE);
                title3View.setText(result.get(2).getData().getTitle());
                content3View.setText(result.get(2).getData().getSub_title());
                ImageShowUtils.instance.loadFrescoWhenLaidOut(result.get(2).getData().getCover(),icon3View);

            case 2:
                item2Layout.setVisibility(VISIBLE);
                title2View.setText(result.get(1).getData().getTitle());
                content2View.setText(result.get(1).getData().getSub_title());
                ImageShowUtils.instance.loadFrescoWhenLaidOut(result.get(1).getData().getCover(),icon2View);

            case 1:
                item1Layout.setVisibility(VISIBLE);
                title1View.setText(result.get(0).getData().getTitle());
                content1View.setText(result.get(0).getData().getSub_title());
                ImageShowUtils.instance.loadFrescoWhenLaidOut(result.get(0).getData().getCover(),icon1View);

                break;
            default:
                break;
        }
    }

    /**
     * Caps the shown number: 1500 shows "999+", while 999 and 0 show as themselves.
     */
    private void setCountValue(int count) {
        if (count > 999) {
            countView.setText("999+");
        } else {
            countView.setText(String.valueOf(count));
        }
    }

    /**
     * For AUDIO_TYPE it reads the audio part of the response and updates the more link, the count
     * and the rows, in that order. Any other type returns without changing the view.
     */
    public void bind(SearchListBeanV4 searchListBean) {
        switch (resultType) {
            case AUDIO_TYPE:
                audioBean = searchListBean.getAudio();
                // An is_more of 0 hides the link; any other value shows it.
                setMoreVisibility(audioBean.is_more() == 0 ? INVISIBLE : VISIBLE);
                setCountValue(audioBean.getCount());
                bindItems(audioBean.getResult());
                break;
            default:
                break;
        }
    }

    /**
     * Maps each row id to its index in the result list. Clicks from other views post nothing.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_layout_item_audio_01:
                postItemEvent(0);
                break;
            case R.id.rl_layout_item_audio_02:
                postItemEvent(1);
                break;
            case R.id.rl_layout_item_audio_03:
                postItemEvent(2);
                break;
            default:
                break;
        }
        // Runs for every click that reaches this listener, whether or not an event was posted.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Looks up the views before bindTitle and setItemClickListeners, since both dereference the
     * fields that findViews assigns.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        bindTitle();
        setItemClickListeners();
    }

    /**
     * moreView is assigned during construction, so this can be called any time after that. A new
     * listener replaces the one set before.
     */
    public void setOnMoreClickListener(OnClickListener onClickListener) {
        moreView.setOnClickListener(onClickListener);
    }
}
