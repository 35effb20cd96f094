package com.dalravik.tingting.response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.core.AppUrls;
import com.dalravik.tingting.playback.PlayType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Replies of the older server interface parse into their nested classes, build the play strings
 * the player reads, and the "guess you like" rows favorite or subscribe what they show, answering
 * with the codes the screens handle.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyResponseTest {

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @Test
    public void parsesAReplyAndBuildsItsPlayStrings() {
        PlayVodResponse reply = gson.fromJson("{\"data\":{\"album_id\":7,\"album_vod_list\":[{\"vod_id\":3,"
                + "\"play_url\":\"http://h/a.mp3\",\"audio_name\":\"Ep1\",\"cover_base_url\":\"img/c.jpg\","
                + "\"ad_area\":[{\"time\":5,\"btime\":1,\"etime\":9}]}]}}", PlayVodResponse.class);
        PlayVodResponse.PlayVodAlbumVodList vod = reply.data.album_vod_list.get(0);

        assertEquals(9, vod.ad_area.get(0).getEtime());
        assertEquals("http://h/a.mp3||*#*||Ep1||" + AppUrls.baseUrl + "img/c.jpg",
                vod.getPlayInfo(null, null, PlayType.PLAYTYPE_DEMAND));
        assertEquals("http://h/a.mp3||P||Ep1||http://x/given.jpg",
                vod.getPlayInfo("P", "http://x/given.jpg", PlayType.PLAYTYPE_LOCAL));
    }

    @Test
    public void guessRowsFavoriteAndSubscribe() {
        Context context = RuntimeEnvironment.getApplication();
        List<Message> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };
        GuessLoveResponse.GuessVodInfo vod = new GuessLoveResponse.GuessVodInfo();
        vod.vod_id = 11;
        vod.duration_fmt = "1:02:03";
        vod.favoriteOrSubscribe(context, handler);
        vod.updateStatusValue();
        vod.favoriteOrSubscribe(context, handler);
        GuessLoveResponse.GuessAlbumInfo album = new GuessLoveResponse.GuessAlbumInfo();
        album.album_id = 4;
        album.favoriteOrSubscribe(context, handler);
        album.updateStatusValue();
        album.favoriteOrSubscribe(context, handler);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, answers.size());
        assertEquals(8193, answers.get(0).what);
        assertEquals(3723, ((FavoriteAudioItem) answers.get(0).obj).getDuration());
        assertEquals(8195, answers.get(1).what);
        assertEquals(4102, answers.get(2).what);
        assertEquals(4103, answers.get(3).what);
        assertEquals(4, answers.get(3).arg1);
    }
}
