/*
 * Shows the entries of one special topic, fetched in pages of 20 on the thread-pool executor, in
 * either a staggered grid or a pull-to-load list, under a header with a cover image and a
 * collapsible introduction. Paging runs through onScroll in grid mode and onLoadMore in list mode.
 * Both advance pageNo and call loadTopics, and stopRefresh clears isLoading and resets the footer
 * for the active mode. A tap on an item goes through playTopicItem, which records the tapped pub
 * id and its index in topics before handing the view to TopicItemView. onFavoriteSuccess and
 * onFavoriteCancel then update the entry recorded by the most recent playTopicItem call.
 */
package com.dalravik.tingting.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.SpecialTopicsTwinAdapter;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.util.ToastUtil;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.listener.ItemClickListener;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.mview.XListView;
import com.dalravik.tingting.mview.XListViewFooter;
import com.dalravik.tingting.mview.XListViewListener;
import com.dalravik.tingting.playback.ContentType;
import com.dalravik.tingting.request.SpecialTopicsRequest;
import com.dalravik.tingting.response.SpecialTopicsResponse.SpecialTopicsInfo;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.TopicItemView;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpecialTopicsActivity extends BaseOtherActivity implements AbsListView.OnScrollListener, ItemClickListener, XListViewListener {
    Context context;
    XListView listView;
    StaggeredGridView gridView;
    LinearLayout contentLayout;

    private TextView noteText;
    private ImageView openTextImage;
    /**
     * Number of lines the full introduction wraps to, as measured in bindHeaderView; the expand
     * click restores exactly this many lines.
     */
    private int noteLineCount;

    View headerView;
    XListViewFooter footerView;

    SpecialTopicsTwinAdapter adapter;

    private int specialId;

    private final int pageSize = 12;
    /**
     * Introductions longer than this many characters are cut before display, so a 250-character
     * text keeps only its first 200.
     */
    private final int maxIntroLength = 200;
    /**
     * Number of the page most recently requested; it starts at 1 and is incremented before each
     * further load.
     */
    private int pageNo = 1;
    /**
     * Entries requested per page, passed to SpecialTopicsRequest.
     */
    private final int loadCount = 20;

    boolean hasMore = true;
    /**
     * Starts true so the grid's scroll handler cannot request page 2 before the first page has
     * finished and stopRefresh has cleared the flag.
     */
    boolean isLoading = true;
    boolean isListMode = false;
    boolean isSmallImage = false;

    TopicFavoriteCallback favoriteCallback = new TopicFavoriteCallback(this);

    /**
     * Local favourite overrides keyed by pub id; an entry here wins over the is_fav flag that
     * arrives with the topic data.
     */
    private Map<Integer, Boolean> itemFavoriteStates = new HashMap<Integer, Boolean>();
    Map<Integer, Boolean> albumFavoriteStates = new HashMap<Integer, Boolean>();

    ArrayList<SpecialTopicsInfo> topics;
    int currentIndex;
    ContentType currentItem;
    /**
     * Holds the value passed to playTopicItem as its random argument, which that method also
     * treats as a pub id; it is the key under which favourite changes are recorded.
     */
    int currentPubPosition;

    protected TopicItemView topicView;

    @Override
    protected void onCustomClick(View v) {
        switch (v.getId()) {
            case R.id.open_text:
                // Clearing the ellipsis and restoring noteLineCount shows the whole introduction;
                // the button is then hidden, and nothing here collapses the text again.
                noteText.setEllipsize(null);
                noteText.setLines(noteLineCount);
                openTextImage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public View initContentView() {
        context = this;
        View v = View.inflate(this, R.layout.activity_special_topics_layout, null);
        contentLayout = (LinearLayout) v.findViewById(R.id.content_layout);
        // Created once with the shared favoriteCallback, so the view that playTopicItem delegates
        // to reports favourite changes through the same callback object.
        topicView = new TopicItemView(this, favoriteCallback);
        return v;
    }

    final View createGridView() {
        View v = View.inflate(this, R.layout.activity_special_topics_gridview, null);
        gridView = (StaggeredGridView) v.findViewById(R.id.grid_view);
        // Only the grid pages from scroll events; the list pages through XListView's load-more
        // callback instead.
        gridView.setOnScrollListener(this);
        return v;
    }

    final View createListView() {
        View v = View.inflate(this, R.layout.activity_special_topics, null);
        listView = (XListView) v.findViewById(R.id.special_topics_listview);
        // Load-more is on and pull-to-refresh is off, so onLoadMore is the list's only paging path
        // and the empty onRefresh is not used.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setDragEnabled(false);
        return v;
    }

    final void bindIntroView(View header, String text, String imgUrl) {
        ImageView _img = (ImageView) header.findViewById(R.id.person_img);
        TextView _text = (TextView) header.findViewById(R.id.introduction_text);
        _img.setScaleType(ImageView.ScaleType.FIT_XY);
        imgUrl = BitmapUtils.getImageUrl(imgUrl, isSmallImage);
        ImageLoader.getInstance().displayImage(imgUrl, _img);
        // text must be non-null, since length() is called on it; an empty string passes through
        // unchanged.
        if (text.length() > maxIntroLength) {
            text = text.substring(0, maxIntroLength);
        }
        _text.setText(text);
    }

    private void bindHeaderView(String text, String imgUrl) {
        ImageView _img = (ImageView) headerView.findViewById(R.id.special_topics_image);
        noteText = (TextView) headerView.findViewById(R.id.special_topics_note_text);
        openTextImage = (ImageView) headerView.findViewById(R.id.open_text);
        openTextImage.setOnClickListener(this);

        _img.setScaleType(ImageView.ScaleType.FIT_XY);
        imgUrl = BitmapUtils.getImageUrl(imgUrl, isSmallImage);
        ImageLoader.getInstance().displayImage(imgUrl, _img);
        if (text.length() > maxIntroLength) {
            text = text.substring(0, maxIntroLength);
        }

        String _info = getString(R.string.special_topics_introduction, text);

        // This TextView is never shown. It gets the screen width, the 13sp size and the same text
        // as noteText, and is measured only to learn how many lines the full introduction wraps to
        // before noteText is clipped.
        TextView textView = new TextView(this);
        textView.setWidth(ScreenUtils.getScreenWidth());
        textView.setTextSize(13);
        DensityUtil.setColorSpan(textView, getResources().getColor(R.color.color_999999), _info, 0, 3, 0);
        // Both specs are UNSPECIFIED, so the line count depends on the width set with setWidth
        // above.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(w, h);
        noteLineCount = textView.getLineCount();

        DensityUtil.setColorSpan(noteText, getResources().getColor(R.color.color_999999), _info, 0, 3, 0);
        // With more than two lines, two are shown with an end ellipsis and the expand button stays
        // visible. For example, 4 measured lines show as 2 until the button restores all 4.
        // Otherwise every line is shown and the button is hidden.
        if (noteLineCount > 2) {
            noteText.setEllipsize(TextUtils.TruncateAt.END);
            noteText.setLines(2);
        } else {
            noteText.setEllipsize(null);
            noteText.setLines(noteLineCount);
            openTextImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleCreate() {
        // The id is 0 when the extra is missing.
        specialId = getIntent().getIntExtra("specialId", 0);
        loadTopics(pageNo);
    }

    private void loadTopics(int pageNo) {
        SpecialTopicsRequest request = new SpecialTopicsRequest(specialId, 1, pageNo, loadCount);
        SpecialTopicsLoadTask loadTask = new SpecialTopicsLoadTask(this, this);
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    final void stopRefresh() {
        // Clearing the flag is what allows onScroll to start the next page.
        isLoading = false;
        if (!isListMode && footerView != null) {
            footerView.setState(0);
        }
        if (isListMode && listView != null) {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the last item is visible, the adapter has items, more pages exist and no
        // load is running. For example, first 8 + 4 visible == 12 total starts page pageNo + 1.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && hasMore && !isLoading) {
            // The flag is set before the request so scroll events that arrive during the load
            // don't issue duplicate page requests.
            isLoading = true;
            if (footerView != null) {
                footerView.show();
                footerView.setState(2);
            }
            pageNo++;
            loadTopics(pageNo);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        loadTopics(pageNo);
    }

    @Override
    public void playTopicItem(View view, int position, final ContentType topic, int random, int double_view_tag, boolean order, int pubPosition, int parentPosition, boolean changePage, int opt_type) {
        currentItem = topic;
        currentPubPosition = random;
        // findPositionByPubId returns 0 when the id is not found, so an unknown id resolves to the
        // first entry.
        currentIndex = findPositionByPubId(random, order);
        // The subscription state is looked up by the pub id of the resolved entry and then passed
        // through to TopicItemView along with the tap details.
        boolean isSubscribed = AlbumSubscribeHelper.isSubscribed(-2, topics.get(currentIndex).pub_id);
        topicView.handleTopicItem(view, topic, position, order, pubPosition, parentPosition, isSubscribed, changePage, opt_type);
    }

    @SuppressWarnings("unused")
    protected int findPositionByPubId(int pubId, boolean uplater) {
        if (topics == null || topics.size() == 0) {
            return 0;
        }

        for (int i = 0; i < topics.size(); i++) {
            if (topics.get(i).pub_id == pubId) {
                return i;
            }
        }

        return 0;
    }

    protected boolean isAlbumFavorite(int albumId, int isFav) {
        boolean favState;
        // A recorded override wins; with no entry, the server flag decides. For example, an
        // override of false with isFav 1 gives false, and no override with isFav 1 gives true.
        if (albumFavoriteStates.get(albumId) == null) {
            favState = (isFav == 1) ? true : false;
        } else {
            favState = albumFavoriteStates.get(albumId);
        }
        return favState;
    }

    private void addFavoriteAlbum(SpecialTopicsInfo t) {
        FavoriteAlbumItem b = new FavoriteAlbumItem();
        b.setAlbum_id(t.pub_id);
        b.setAlbum_type(t.info.album_type);
        b.setCover_url(t.info.cover_base_url);
        b.setIs_end(t.info.is_end);
        b.setPlay_times(t.info.play_times);
        // The album item carries the topic's special_id as its program id.
        b.setProgram_id(t.special_id);
        b.setTitle(t.title);
        b.setVod_num(t.info.vod_num);
        // The entry's current favourite state, override first, is passed to FavoriteManager
        // together with the shared callback.
        FavoriteManager.changeFavorite(this, b, isItemFavorite(t.pub_id, t.info.is_fav),
                favoriteCallback);
        StatisticsAgent.getInstance().onAlbumFavorite(this, "topics");
    }

    final void addFavoriteAudio(SpecialTopicsInfo t) {
        // A null topic is ignored; a non-null one must carry info, which is read without a check.
        if (t != null) {
            FavoriteAudioItem b = new FavoriteAudioItem();
            b.setAudio_name(t.title);
            b.setCover_url(t.info.cover_base_url);
            // The item's duration is parsed by TimeUtils from the formatted duration string.
            b.setDuration(TimeUtils.parseDuration(t.info.duration_fmt));
            b.setTitle(t.info.album_title);
            b.setVod_id(t.pub_id);
            FavoriteManager.changeFavorite(context, b,
                    isItemFavorite(t.pub_id, t.info.is_fav), favoriteCallback);
            StatisticsAgent.getInstance().onAudioFavorite(this, "topics");
        }
    }

    protected boolean isItemFavorite(int vodId, int isFav) {
        boolean favState;
        if (itemFavoriteStates.get(vodId) == null) {
            favState = (isFav == 1) ? true : false;
        } else {
            favState = itemFavoriteStates.get(vodId);
        }
        return favState;
    }

    protected void onFavoriteSuccess() {
        // Records the override under the id saved by playTopicItem and marks the entry at
        // currentIndex, so isItemFavorite and the list data agree afterwards; playTopicItem must
        // have run first.
        itemFavoriteStates.put(currentPubPosition, true);
        topics.get(currentIndex).info.is_fav = 1;
        ToastUtil.show(this, R.string.favorite_success);
    }

    protected void onFavoriteCancel() {
        // Mirrors onFavoriteSuccess with false and 0, using the same index and id from the last
        // playTopicItem call.
        itemFavoriteStates.put(currentPubPosition, false);
        topics.get(currentIndex).info.is_fav = 0;
        ToastUtil.show(this, R.string.favorite_cancel_success);
    }
}
