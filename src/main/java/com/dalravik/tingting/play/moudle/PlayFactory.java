/*
 * Chooses the PlayController implementation for a PlayType and builds it with the given FmPlayer
 * activity. Each supported type maps to exactly one controller class, and each call creates a new
 * instance.
 */
package com.dalravik.tingting.play.moudle;

import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.ui.play.FmPlayer;
import com.dalravik.tingting.ui.play.controller.DemandPlayer;
import com.dalravik.tingting.ui.play.controller.LivePlayHandler;
import com.dalravik.tingting.ui.play.controller.LocalPlayer;
import com.dalravik.tingting.ui.play.controller.PrivateProgramFmPlayer;
import com.dalravik.tingting.ui.play.controller.PrivateFmPlayer;
import com.dalravik.tingting.ui.play.controller.VodPlayer;
import com.dalravik.tingting.ui.play.PlayController;

public class PlayFactory {

    public static PlayController getObject(FmPlayer playerActivity,
                                           PlayType playType) {
        PlayController playController = null;
        // Switching on a null enum value throws a NullPointerException before any case is tested.
        switch (playType) {
            case PLAYTYPE_DEMAND:
                playController = new DemandPlayer(playerActivity);
                break;
            case PLAYTYPE_LIVE:
                playController = new LivePlayHandler(playerActivity);
                break;
            case PLAYTYPE_LOCAL:
                playController = new LocalPlayer(playerActivity);
                break;
            case PLAYTYPE_VOD:
                playController = new VodPlayer(playerActivity);
                break;
            case PLAYTYPE_PRIVATE_FM:
                playController = new PrivateFmPlayer(playerActivity);
                break;
            case PLAYTYPE_PRIVATE_PROGRAM_FM:
                playController = new PrivateProgramFmPlayer(playerActivity);
                break;
            // Any type without a case falls through to here and the method returns null, so
            // callers must check the result.
            default:
                break;
        }
        return playController;
    }

}
