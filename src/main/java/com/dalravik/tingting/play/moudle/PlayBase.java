/*
 * Abstract base for one kind of playable source, holding the Context and a current index into
 * whatever playlist a subclass keeps. Subclasses implement the user actions, the lookups that move
 * that index, the getters that read the item at it, and saving or restoring the playlist. A few
 * optional features have defaults here that return an empty string, -1, 0 or null, so callers must
 * handle those values for sources that do not override them.
 */
package com.dalravik.tingting.play.moudle;

import android.content.Context;
import android.os.Handler;

import com.dalravik.tingting.response.PlayVodResponse.AdvertPointInfo;
import com.dalravik.tingting.bean.AnchorIdentityInfo;
import com.dalravik.tingting.play.lib.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装不同的资源类型的基本接口
 */
public abstract class PlayBase {
    protected Context context;
    /**
     * Index of the current item in the subclass's list; it starts at 0 and the single-item getters
     * read the item at this index.
     */
    protected int position = 0;

    public PlayBase(Context cxt) {
        context = cxt;
    }

    public abstract void unlike();

    public abstract void addToPrivateFm();

    /**
     * 下载
     */
    public abstract void download();

    public abstract void share();

    public abstract void favorite(boolean isFavo, Handler handler);

    /**
     * 加载指定id对应的vod，不指定即为0
     */
    public abstract int getCurrentPlayItem(int vodId);

    /**
     * Same as the id lookup, but matches the item by its play URL.
     */
    public abstract int getCurrentPlayItem(String playUrl);

    public int getCurrentPosition() {
        return position;
    }

    public void setCurrentPosition(int position) {
        this.position = position;
    }

    public abstract Object getCurrentPlayItemObject();


    public abstract Object getSelectPlayItemObject(int position);

    public abstract List<Media> getMediaList(int localType);

    public abstract Object getLists();

    public abstract Object getData();

    public abstract void setData(Object playVodItem);

    /**
     * 跳转专辑详情
     */
    public abstract void toAlbumDetail();

    /**
     * 评论
     */
    public abstract void toComment();

    /**
     * 转发
     */
    public abstract void forward();

    public abstract void savePlayDataToCache();

    public abstract void readPlayCacheInfo();

    public abstract boolean isValidData();

    public abstract String getAlbumImageUrl();

    public abstract String getVodImageUrl();

    public abstract String getRecommendation();

    public abstract int getId();

    public abstract int getSubId();

    public abstract String getName();

    public abstract String getSubName();

    public abstract String getContentTitle();

    public abstract String getPlayUrl();

    public abstract String getSubPlayUrl();

    public abstract String getSubPlayUrl(int position);

    public abstract ArrayList<AnchorIdentityInfo> getAnchorList();

    public abstract String getPerformerName();

    public abstract int getFavoriteValue();

    public abstract boolean isObjectNull();

    public abstract boolean isObjectListNull();

    public String getFrequency() {
        return "";
    }

    /**
     * Returns -1 when a source has no per-index sub id.
     */
    public int getSubId(int position) {
        return -1;
    }

    public abstract void remove(int position);

    public abstract int getListSize();

    public String getSource() {
        return "";
    }

    /**
     * Returns null, not an empty list, so callers must check for null.
     */
    public List<AdvertPointInfo> getAdvertPoints() {
        return null;
    }

    public abstract void setUnlikeValue(int value);

    /**
     * Returns 0 when a source gives no length; PlayAlbumInfo overrides it with the current item's
     * duration multiplied by 1000.
     */
    public int getMaxLength() {
        return 0;
    }
}
