package com.dalravik.tingting.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AlbumAudioInfo;
import com.dalravik.tingting.bean.AlbumInfo2;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.response.AlbumAudioDetailResponse;
import com.dalravik.tingting.response.FmByHotResponse;
import com.dalravik.tingting.response.GetCommentListResponse;
import com.google.gson.GsonBuilder;
import com.tt.common.CommonEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older lists: a mixed album page shows each row by its view type, and the rows' buttons tell
 * the screen which action and which item (the action names and ids the older screens switch on).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderAdaptersTest {

    private Activity activity;
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        CommonEnvironment.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void albumPageShowsEachRowByItsViewTypeAndAsksToDownloadAnAudio() {
        AlbumAudioDetailResponse.AlbumDetailInfo intro = new AlbumAudioDetailResponse.AlbumDetailInfo();
        intro.setViewtype(2);
        intro.content_class_name = "新闻";
        AlbumAudioInfo audio = new AlbumAudioInfo();
        audio.vod_id = 31;
        audio.audio_name = "早间新闻";
        audio.duration = 75;
        AlbumInfo2 related = new AlbumInfo2();
        related.setViewtype(1);
        related.title = "晚间新闻";
        DetailAudioAdapter adapter = new DetailAudioAdapter(activity, 5);
        adapter.setItems(new ArrayList<>(Arrays.asList(intro, audio, related)));
        adapter.setOnTingTingListener((position, action, id) -> told.add(position + " " + action + " " + id));
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(Arrays.asList(2, 0, 1), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1), adapter.getItemViewType(2)));
        assertEquals("分类：新闻", text(adapter.getView(0, null, parent), R.id.detail_intro_category));
        android.view.View audioRow = adapter.getView(1, null, parent);
        assertEquals("早间新闻", text(audioRow, R.id.audio_listview_item_title));
        assertEquals("1:15", text(audioRow, R.id.audio_listview_item_two));
        assertEquals("晚间新闻", text(adapter.getView(2, null, parent), R.id.foreground_listview_item_title));
        audioRow.findViewById(R.id.audio_listview_item_icon).performClick();
        assertEquals(Arrays.asList("1 download 31"), told);
    }

    @Test
    public void commentRowTellsTheScreenWhatWasTappedAndOpensLongText() {
        GetCommentListResponse.CommentInfoN comment = new GetCommentListResponse.CommentInfoN();
        comment.comment_id = 8;
        comment.userid = 40;
        comment.reply_userid = 41;
        comment.reply_nickname = "Ann";
        comment.audio_ori_type = 1;
        comment.audio_text = "一句评论";
        HashMap<Integer, Boolean> open = new HashMap<>();
        CommentListAdapter adapter = new CommentListAdapter(activity);
        adapter.setComments(Arrays.asList(comment));
        adapter.setPeakMap(new HashMap<>());
        adapter.setTreadMap(new HashMap<>());
        adapter.setOpenMap(open);
        adapter.setListener((position, action, id) -> told.add(action + " " + id));
        android.view.View row = adapter.getView(0, null, new FrameLayout(activity));

        row.findViewById(R.id.comment_item_peaktext).performClick();
        row.findViewById(R.id.comment_item_treakText).performClick();
        row.findViewById(R.id.comment_item_face_url).performClick();
        row.findViewById(R.id.comment_item_more).performClick();
        TextView text = row.findViewById(R.id.comment_audio_text);
        ((Spanned) text.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(text);
        assertEquals(Arrays.asList("peak 8", "treak 8", "faceUrl 40", "more 8", "replyUserInfopage 41"), told);

        row.findViewById(R.id.comment_open_textView).performClick();
        assertEquals(Boolean.TRUE, open.get(8));
        row.findViewById(R.id.comment_open_textView).performClick();
        assertNull(open.get(8));
    }

    @Test
    public void stationFavouriteButtonHandsItsStationAndRow() {
        FmByHotResponse reply = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
                "{\"data\":{\"fm_list\":[{\"fm_id\":1,\"name\":\"A\",\"fm_current_program\":{\"program_name\":\"p\"}},"
                        + "{\"fm_id\":2,\"name\":\"B\",\"fm_current_program\":{\"program_name\":\"q\"}}]}}",
                FmByHotResponse.class);
        FmByHotAdapter adapter = new FmByHotAdapter(activity, reply.data.fm_list, new HashMap<>());
        List<DiscoverBean> collected = new ArrayList<>();
        adapter.setCollectionListener((bean, position) -> {
            collected.add(bean);
            told.add("row " + position);
        });
        adapter.getView(1, null, new FrameLayout(activity)).findViewById(R.id.fm_by_hot_right_collect_iamgeview).performClick();

        assertSame(reply.data.fm_list.get(1), collected.get(0));
        assertEquals(Arrays.asList("row 1"), told);
    }

    @Test
    public void countsAndTimesAsTheListsShowThem() {
        assertEquals("9999", DensityUtil.formatCount(9999));
        assertEquals("1.0万", DensityUtil.formatCount(10000));
        assertEquals("3.4亿", DensityUtil.formatCount(340000000L));
        assertEquals("1:01:05", TimeUtils.formatTime(3665));
        assertEquals("1970-01-02", TimeUtils.formatTime(86400L + 3600));
        // a show whose end comes before its start runs over midnight
        assertEquals(0, TimeUtils.compareTime("23:59:59", "23:59:58"));
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
