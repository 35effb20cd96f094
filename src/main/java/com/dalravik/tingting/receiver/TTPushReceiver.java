/*
 * Handles clicks on push notifications. For the click action it reads the parcelled PushBase,
 * reports the open to the server in the background, and counts an app start when no activity is on
 * the stack. It then builds an activity intent from the push type. The vod, album, userfm and fm
 * types open FmPlayer with ids and a playType, special opens SpecialTopicsActivity, and url opens
 * either a viewer for an .apk link or a web page. Each branch casts pushBase to the class that
 * matches its type string, so the type and the concrete class must agree.
 */
package com.dalravik.tingting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalravik.tingting.stats.StatsManager;
import com.dalravik.tingting.util.DisplayUtil;
import com.tt.common.log.Logger;
import com.dalravik.tingting.receiver.push.PushBase;
import com.dalravik.tingting.receiver.push.impl.PushAlbumImpl;
import com.dalravik.tingting.receiver.push.impl.PushFmImpl;
import com.dalravik.tingting.receiver.push.impl.PushSpecialImpl;
import com.dalravik.tingting.receiver.push.impl.PushUrlImpl;
import com.dalravik.tingting.receiver.push.impl.PushUserFmImpl;
import com.dalravik.tingting.receiver.push.impl.PushVodImpl;
import com.dalravik.tingting.request.PushRecordOpenRequest;
import com.dalravik.tingting.ui.SpecialTopicsActivity;
import com.dalravik.tingting.ui.base.ActivityStack;
import com.dalravik.tingting.ui.play.FmPlayer;

/**
 * 通知点击
 */
public class TTPushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("Push " + intent.getAction());
        /**
         * 通知点击
         */
        if (intent.getAction().equals("com.dalravik.tingting.action.notification.CLICK")) {
            // A click intent must carry a PushBase under the pushdata key, since its toString and
            // getId are used at once.
            PushBase pushBase = intent.getParcelableExtra("pushdata");
            Logger.info("Push " + pushBase.toString());
            // 统计应用打开
            recordPushOpen(context, pushBase.getId());
            // 推送打开app，统计应用打开
            if (ActivityStack.getInstance().size() < 1) {
                // An empty activity stack means this click launches the app, so it also counts as
                // an app start.
                StatsManager.getInstance().recordStart(context);
            }
            // Stays null for an unknown type or an unmatched vod case, and then no activity is
            // started.
            Intent intent1 = null;
            if ("vod".equals(pushBase.getType())) {
                StatsManager.getInstance().recordPushSource(context, "push");
                PushVodImpl pushVod = (PushVodImpl) pushBase;
                intent1 = new Intent(context, FmPlayer.class);
                // The pair of user FM ids picks the playType. Both set gives 5, only the station
                // id gives 3, and neither gives 6, which uses the keys playlist_id and vod_id
                // instead of vodId. A program id without a station id matches no branch, so
                // FmPlayer starts with no extras.
                if ((pushVod.getUserFmId() != 0) && (pushVod.getUserFmProgramId() != 0)) {// 从私人台播放分发进来的
                    StatsManager.getInstance().recordPlaySource(context, "private_radio");
                    intent1.putExtra("privateFmId", pushVod.getUserFmId());
                    intent1.putExtra("programId", pushVod.getUserFmProgramId());
                    intent1.putExtra("vodId", pushVod.getVodId());
                    intent1.putExtra("playType", 5);
                } else if ((pushVod.getUserFmId() != 0) && (pushVod.getUserFmProgramId() == 0)) {// 私人电台分发进来的
                    StatsManager.getInstance().recordPlaySource(context, "private_radio");
                    intent1.putExtra("privateFmId", pushVod.getUserFmId());
                    intent1.putExtra("vodId", pushVod.getVodId());
                    intent1.putExtra("playType", 3);
                } else if ((pushVod.getUserFmId() == 0) && (pushVod.getUserFmProgramId() == 0)) {// 从声音列表播放进来的
                    StatsManager.getInstance().recordPlaySource(context, "audio");
                    intent1.putExtra("playlist_id", pushVod.getPlaylistId());
                    intent1.putExtra("vod_id", pushVod.getVodId());
                    intent1.putExtra("playType", 6);
                }
            } else if ("album".equals(pushBase.getType())) {
                StatsManager.getInstance().recordPushSource(context, "push");
                PushAlbumImpl pushFm = (PushAlbumImpl) pushBase;
                String album_parm = null;
                // albumType values 1, 2 and 3 map to program, album and podcast for statistics.
                // Any other value records a null play source, while the player still gets the raw
                // albumType.
                switch (pushFm.getAlbumType()) {
                    case 1:
                        album_parm = "program";
                        break;
                    case 2:
                        album_parm = "album";
                        break;
                    case 3:
                        album_parm = "podcast";
                        break;
                    default:
                        break;
                }
                StatsManager.getInstance().recordPlaySource(context, album_parm);
                intent1 = new Intent(context, FmPlayer.class);
                intent1.putExtra("albumType", pushFm.getAlbumType());
                intent1.putExtra("albumId", pushFm.getAlbumId());
                // Album pushes always send vodId 0 and identify playback by album and program ids.
                intent1.putExtra("vodId", 0);
                intent1.putExtra("programId", pushFm.getProgramId());
                intent1.putExtra("playType", 1);
            } else if ("userfm".equals(pushBase.getType())) {
                StatsManager.getInstance().recordPushSource(context, "push");
                StatsManager.getInstance().recordPlaySource(context, "private_radio");
                PushUserFmImpl pushUserFm = (PushUserFmImpl) pushBase;
                intent1 = new Intent(context, FmPlayer.class);
                intent1.putExtra("privateFmId", pushUserFm.getUserFmId());
                intent1.putExtra("vodId", 0);
                // Uses playType 3 and privateFmId, the same as a vod push that carries only a
                // station id, but with vodId 0.
                intent1.putExtra("playType", 3);
            } else if ("special".equals(pushBase.getType())) {
                StatsManager.getInstance().recordSpecialSource(context, "push");
                StatsManager.getInstance().recordTopicSource(context, "topic");
                PushSpecialImpl pushSpecial = (PushSpecialImpl) pushBase;
                intent1 = new Intent(context, SpecialTopicsActivity.class);
                // Special pushes skip the player and pass only the topic id.
                intent1.putExtra("specialId", pushSpecial.getSpecialId());
            } else if ("fm".equals(pushBase.getType())) {
                StatsManager.getInstance().recordFmSource(context, "push");
                StatsManager.getInstance().recordPlaySource(context, "radio");
                PushFmImpl pushFm = (PushFmImpl) pushBase;
                intent1 = new Intent(context, FmPlayer.class);
                intent1.putExtra("fmId", pushFm.getFmId());//传入电台id
                // Fm pushes carry only the station id, sent with playType 2.
                intent1.putExtra("playType", 2);
            } else if ("url".equals(pushBase.getType())) {
                PushUrlImpl pushFm = (PushUrlImpl) pushBase;
                String url = pushFm.getUrl();
                // An empty link, or one not starting with http such as a relative path, shows a
                // toast and returns without starting anything. Links starting with https also pass
                // this check.
                if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                    Toast.makeText(context, "Scan failed!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A link whose path ends in .apk goes to ACTION_VIEW so the system chooses a
                // handler. Other links open the app's web page screen.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    intent1 = new Intent(Intent.ACTION_VIEW, uri);
                } else {
                    boolean showTitleBar = true;
                    if (DisplayUtil.isAppUrl(url)) {
                        // Links that DisplayUtil.isAppUrl accepts are also counted as URL topic
                        // sources.
                        StatsManager.getInstance().recordTopicSource(context, "URL");
                        showTitleBar = false;
                    }
                    intent1 = IntentKeys.webPage(context, url, null);
                }
            }
            if (intent1 == null) {
                return;
            }
            // A receiver Context has no task of its own, so NEW_TASK is required to start an
            // activity from it. setFlags replaces any flags already on the intent.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }

    private static void recordPushOpen(Context context, int id) {
        // Records the open on the thread pool executor so onReceive returns without waiting. The
        // int id is sent as its decimal string, for example 42 becomes "42".
        new RecordPushOpenTask(context, id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PushRecordOpenRequest(String.valueOf(id)));
    }
}
