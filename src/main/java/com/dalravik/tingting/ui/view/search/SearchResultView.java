/*
 * Renders one search-result section whose kind (album, audio, radio, program or topic) is fixed by
 * an XML attribute. It shows a header with a title, a result count and a "more" link, followed by
 * up to three rows of cover, title and subtitle. Construction reads the attributes, inflates the
 * layout, finds the child views and wires row clicks. bind then picks the part of a search
 * response that matches the type, keeps it in the matching bean field and fills the rows with one
 * of three binders. Row clicks read that same stored bean to post the clicked item's id, or for
 * topics its url, on the default EventBus with the type in what.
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
import com.dalravik.tingting.bean.AlbumBeanV4;
import com.dalravik.tingting.bean.AudioBeanV4;
import com.dalravik.tingting.bean.ProgramBeanV4;
import com.dalravik.tingting.bean.RadioBeanV4;
import com.dalravik.tingting.bean.SearchListBeanV4;
import com.dalravik.tingting.bean.SearchResultBeanV4;
import com.dalravik.tingting.bean.TopicBeanV4;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchResultView extends FrameLayout implements View.OnClickListener {

    /**
     * Replaced in initAttributes by the attribute at index 1, which is null when the attribute is
     * absent from the XML.
     */
    private String title = "";
    private TextView titleView;
    private TextView moreView;
    /**
     * Chosen once from attributes. It selects which bean field bind fills and which one
     * postItemEvent reads, so for a given instance only one of the five bean fields is ever set.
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

    /**
     * These values are matched against resultType in bind and postItemEvent and are also sent as
     * the event's what, so receivers can tell which kind of result was clicked.
     */
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_RADIO = 3;
    public static final int TYPE_PROGRAM = 4;
    public static final int TYPE_TOPIC = 5;

    /**
     * Only the field matching resultType is assigned, by bind. The others stay null for the life
     * of the view.
     */
    private AlbumBeanV4 albumBean;
    private AudioBeanV4 audioBean;
    private RadioBeanV4 radioBean;
    private ProgramBeanV4 programBean;
    private TopicBeanV4 topicBean;

    /**
     * Both constructors run initAttributes, so the child-view fields are ready once construction
     * returns.
     */
    public SearchResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SearchResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void setItemClickListeners() {
        item1Layout.setOnClickListener(this);
        item2Layout.setOnClickListener(this);
        item3Layout.setOnClickListener(this);
    }

    /**
     * what is set before the switch, so it holds resultType even for unknown types, but the event
     * is posted only for the five known ones. The payload is the clicked item's id, except for
     * topics, where it is the item's url. position comes from onClick as 0, 1 or 2 and always
     * refers to a row the last bind made visible, so it lies within the stored result list.
     */
    private void postItemEvent(int position) {
        BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
        event.what = resultType;
        switch (resultType) {
            case TYPE_ALBUM:
                // albumBean must already be set by bind with the same type. A click before any
                // bind would read a null field.
                event.obj = albumBean.getResult().get(position).getData().getId();
                EventBus.getDefault().post(event);
                break;
            case TYPE_AUDIO:
                event.obj = audioBean.getResult().get(position).getData().getId();
                EventBus.getDefault().post(event);
                break;
            case TYPE_PROGRAM:
                event.obj = programBean.getResult().get(position).getData().getId();
                EventBus.getDefault().post(event);
                break;
            case TYPE_RADIO:
                event.obj = radioBean.getResult().get(position).getData().getId();
                EventBus.getDefault().post(event);
                break;
            case TYPE_TOPIC:
                // Topics send the url rather than an id, so a receiver has to read obj according
                // to what.
                event.obj = topicBean.getResult().get(position).getData().getUrl();
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }

    /**
     * In this styleable the type comes first and the title second, the reverse of the audio-only
     * view.
     */
    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchResultView);
        title = typedArray.getString(1);
        // A missing type attribute defaults to 1, so the view behaves as an album section.
        resultType = typedArray.getInteger(0, 1);
        // Both values are copied out before recycling, because a recycled TypedArray must not be
        // read again.
        typedArray.recycle();
        inflateLayout();
        // Called directly so that findViews, bindTitle and setItemClickListeners run right after
        // the layout is inflated into this view.
        onFinishInflate();
    }

    private void bindTitle() {
        titleView.setText(title);
    }

    /**
     * GONE takes hidden rows out of the layout and out of click handling, which keeps
     * postItemEvent from being called for a row with no data.
     */
    private void hideItems() {
        item1Layout.setVisibility(GONE);
        item2Layout.setVisibility(GONE);
        item3Layout.setVisibility(GONE);
    }

    private void inflateLayout() {
        setBackgroundColor(Color.WHITE);
        // Inflates with this view as parent, so the layout's rows become children that
        // findViewById can reach.
        View.inflate(getContext(), R.layout.view_search_result_item_layout, this);
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_search_item_title);
        countView = (TextView) findViewById(R.id.tv_search_item_count);
        moreView = (TextView) findViewById(R.id.tv_search_item_more);

        icon1View = (SimpleDraweeView) findViewById(R.id.sdv_icon01);
        icon2View = (SimpleDraweeView) findViewById(R.id.sdv_icon02);
        icon3View = (SimpleDraweeView) findViewById(R.id.sdv_icon03);

        title1View = (TextView) findViewById(R.id.tv_title01);
        title2View = (TextView) findViewById(R.id.tv_title02);
        title3View = (TextView) findViewById(R.id.tv_title03);

        content1View = (TextView) findViewById(R.id.tv_content01);
        content2View = (TextView) findViewById(R.id.tv_content02);
        content3View = (TextView) findViewById(R.id.tv_content03);

        item1Layout = (RelativeLayout) findViewById(R.id.rl_layout_item01);
        item2Layout = (RelativeLayout) findViewById(R.id.rl_layout_item02);
        item3Layout = (RelativeLayout) findViewById(R.id.rl_layout_item03);
    }

    /**
     * Receives INVISIBLE or VISIBLE from bind, never GONE, so the header keeps its layout space
     * either way.
     */
    private void setMoreVisibility(int isMore) {
        moreView.setVisibility(isMore);
    }

    /*电台结果; each case falls through so that all items up to the list size are shown*/
    private void bindRadioItems(List<SearchResultBeanV4> result) {
        // Resetting all rows first means a second bind with fewer results does not keep rows from
        // the earlier data.
        hideItems();
        // An empty list leaves every row hidden. A list with more than three entries shows its
        // first three.
        switch (Math.min(result.size(), 3)) {
            case 3:
                item3Layout.setVisibility(VISIBLE);
                title3View.setText(result.get(2).getData().getTitle());
                // Each radio subtitle gets the same fixed prefix before the sub_title text, unlike
                // the other result types.
                content3View.setText("正在直播："+result.get(2).getData().getSub_title());
                ImageShowUtils.instance.loadFrescoWhenLaidOut(result.get(2).getData().getCover(),icon3View);

            case 2:
                item2Layout.setVisibility(VISIBLE);
                title2View.setText(result.get(1).getData().getTitle());
                content2View.setText("正在直播："+result.get(1).getData().getSub_title());
                ImageShowUtils.instance.loadFrescoWhenLaidOut(result.get(1).getData().getCover(),icon2View);

            case 1:
                item1Layout.setVisibility(VISIBLE);
                title1View.setText(result.get(0).getData().getTitle());
                content1View.setText("正在直播："+result.get(0).getData().getSub_title());
                ImageShowUtils.instance.loadFrescoWhenLaidOut(result.get(0).getData().getCover(),icon1View);

                break;
            default:
                break;
        }
    }

    /*专题结果*/
    private void bindTopicItems(List<SearchResultBeanV4> result) {
        // Rows are hidden first so that a shorter list does not leave earlier rows on screen. An
        // empty list shows no rows; a longer list shows its first three.
        hideItems();
        switch (Math.min(result.size(), 3)) {
            case 3:
                item3Layout.setVisibility(VISIBLE);
                title3View.setText(result.get(2).getData().getTitle());
                // Topic rows never set subtitle text. Since the type is fixed per instance, these
                // content views stay hidden for this view.
                content3View.setVisibility(GONE);
                ImageShowUtils.instance.loadFrescoWhenLaidOut(result.get(2).getData().getCover(),icon3View);

            case 2:
                item2Layout.setVisibility(VISIBLE);
                title2View.setText(result.get(1).getData().getTitle());
                content2View.setVisibility(GONE);
                ImageShowUtils.instance.loadFrescoWhenLaidOut(result.get(1).getData().getCover(),icon2View);

            case 1:
                item1Layout.setVisibility(VISIBLE);
                title1View.setText(result.get(0).getData().getTitle());
                content1View.setVisibility(GONE);
                ImageShowUtils.instance.loadFrescoWhenLaidOut(result.get(0).getData().getCover(),icon1View);

                break;
            default:
                break;
        }
    }

    /*专辑、音频、节目结果*/
    private void bindItemsWithSubtitle(List<SearchResultBeanV4> result) {
        // Rows are hidden first so that a shorter list does not leave earlier rows on screen. An
        // empty list shows no rows; a longer list shows its first three.
        hideItems();
        switch (Math.min(result.size(), 3)) {
            case 3:
                item3Layout.setVisibility(VISIBLE);
                title3View.setText(result.get(2).getData().getTitle());
                // Album, audio and program results share this binder because their rows differ
                // only in where the data comes from, not in layout.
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
     * 1000 or more shows as "999+". For example, 1000 gives "999+", 999 gives "999" and 0 gives
     * "0".
     */
    private void setCountValue(int count) {
        if (count > 999) {
            countView.setText("999+");
        } else {
            countView.setText(String.valueOf(count));
        }
    }

    /**
     * Each case stores its bean before binding so that later clicks index the same list the rows
     * were filled from. The more link, the count and the rows are updated in that order. An
     * unknown type leaves the view unchanged.
     */
    public void bind(SearchListBeanV4 searchListBean) {
        switch (resultType) {
            case TYPE_ALBUM:
                albumBean = searchListBean.getAlbum();
                // An is_more of 0 hides the link but keeps its space; any other value shows it.
                setMoreVisibility(albumBean.is_more() == 0 ? INVISIBLE : VISIBLE);
                setCountValue(albumBean.getCount());
                bindItemsWithSubtitle(albumBean.getResult());
                break;
            case TYPE_AUDIO:
                audioBean = searchListBean.getAudio();
                setMoreVisibility(audioBean.is_more() == 0 ? INVISIBLE : VISIBLE);
                setCountValue(audioBean.getCount());
                bindItemsWithSubtitle(audioBean.getResult());
                break;
            case TYPE_RADIO:
                radioBean = searchListBean.getRadio();
                setMoreVisibility(radioBean.is_more() == 0 ? INVISIBLE : VISIBLE);
                setCountValue(radioBean.getCount());
                // Radio rows use their own binder because their subtitles carry an extra prefix.
                bindRadioItems(radioBean.getResult());
                break;
            case TYPE_PROGRAM:
                programBean = searchListBean.getProgram();
                setMoreVisibility(programBean.is_more() == 0 ? INVISIBLE : VISIBLE);
                setCountValue(programBean.getCount());
                bindItemsWithSubtitle(programBean.getResult());
                break;
            case TYPE_TOPIC:
                topicBean = searchListBean.getTopic();
                setMoreVisibility(topicBean.is_more() == 0 ? INVISIBLE : VISIBLE);
                setCountValue(topicBean.getCount());
                // Topic rows use their own binder, which shows titles and covers only.
                bindTopicItems(topicBean.getResult());
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Each row id maps to the index of its entry in the bound list: row 01 to 0, 02 to 1 and
        // 03 to 2.
        switch (view.getId()) {
            case R.id.rl_layout_item01:
                postItemEvent(0);
                break;
            case R.id.rl_layout_item02:
                postItemEvent(1);
                break;
            case R.id.rl_layout_item03:
                postItemEvent(2);
                break;
            default:
                break;
        }
        // Tracking runs after the switch for every click this listener receives, including ids
        // that post no event.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * findViews has to come first, because bindTitle and setItemClickListeners dereference the
     * fields it assigns.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        bindTitle();
        setItemClickListeners();
    }

    /**
     * Can be called any time after construction, since moreView is found then. The listener
     * replaces any set before, and clicks on the more link do not go through onClick here.
     */
    public void setOnMoreClickListener(OnClickListener onClickListener) {
        moreView.setOnClickListener(onClickListener);
    }
}
