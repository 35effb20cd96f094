package com.dalravik.tingting.db;

import static org.junit.Assert.assertEquals;

import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.bean.PlayHistoryBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older screens' device store: the play history a user sees (one row per album or station,
 * the latest play first, page by page; a row or all rows taken off) and the audios downloaded of
 * an album (in the order they finished; one taken off by its audio).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderStoreTest {

    @Test
    public void playHistoryIsPagedLatestFirstAndDownloadsListByAlbum() throws Exception {
        CategoryDao dao = CategoryDao.getInstance(RuntimeEnvironment.getApplication());

        dao.savePlayHistory(7, album(1, "早间新闻"));
        Thread.sleep(2);
        dao.savePlayHistory(7, station(90, "FM 90.0"));
        Thread.sleep(2);
        dao.savePlayHistory(7, album(2, "晚间新闻"));
        Thread.sleep(2);
        dao.savePlayHistory(7, album(1, "早间新闻 第二集"));
        dao.savePlayHistory(8, album(3, "别人的"));

        assertEquals(List.of("早间新闻 第二集", "晚间新闻"), names(dao.getPlayHistory(7, 1, 2)));
        assertEquals(List.of("FM 90.0"), names(dao.getPlayHistory(7, 2, 2)));

        dao.deletePlayHistory(7, album(2, "晚间新闻"));
        assertEquals(List.of("早间新闻 第二集", "FM 90.0"), names(dao.getPlayHistory(7, 1, 10)));
        dao.clearPlayHistory(7);
        assertEquals(0, dao.getPlayHistory(7, 1, 10).size());
        assertEquals(1, dao.getPlayHistory(8, 1, 10).size());

        dao.insertDownloaded(audio(5, 51, "第一集"));
        dao.insertDownloaded(audio(6, 61, "别的专辑"));
        dao.insertDownloaded(audio(5, 52, "第二集"));
        dao.deleteAudio(51);
        List<String> downloaded = new ArrayList<>();
        for (DownloadAudioListInfo info : dao.getDownloadAudioList(5)) {
            downloaded.add(info.getAudio_name() + "@" + info.getFile_path());
        }
        assertEquals(List.of("第二集@/sdcard/52.mp3"), downloaded);
    }

    private static PlayHistoryBean album(int albumId, String vodName) {
        PlayHistoryBean bean = new PlayHistoryBean();
        bean.setHistory_item_type(PlayHistoryBean.EHItemType.HI_TYPE_NORMAL_ALBUM);
        bean.setAlbum_id(albumId);
        bean.setVod_name(vodName);
        bean.setAlbum_play_time("1000");
        return bean;
    }

    private static PlayHistoryBean station(int fmId, String frequency) {
        PlayHistoryBean bean = new PlayHistoryBean();
        bean.setHistory_item_type(PlayHistoryBean.EHItemType.HI_TYPE_NORMAL_FM);
        bean.setFm_id(fmId);
        bean.setFm_frequency(frequency);
        return bean;
    }

    private static List<String> names(List<PlayHistoryBean> rows) {
        List<String> names = new ArrayList<>();
        for (PlayHistoryBean row : rows) {
            names.add(row.getEHItemType() == PlayHistoryBean.EHItemType.HI_TYPE_NORMAL_FM ? row.getFm_frequency()
                    : row.getVod_name());
        }
        return names;
    }

    private static DownloadAudioListInfo audio(int albumId, int vodId, String name) {
        DownloadAudioListInfo info = new DownloadAudioListInfo();
        info.setAlbum_id(albumId);
        info.setVoi_id(vodId);
        info.setAudio_name(name);
        info.setFile_path("/sdcard/" + vodId + ".mp3");
        return info;
    }
}
