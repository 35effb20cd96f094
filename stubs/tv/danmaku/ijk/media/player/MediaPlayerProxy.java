/*
 * Stand-in for the ijk player's MediaPlayerProxy (not served by any registry): a player that wraps
 * another one. Only the members the app calls.
 */
package tv.danmaku.ijk.media.player;

public class MediaPlayerProxy implements IMediaPlayer {
    protected final IMediaPlayer mBackEndMediaPlayer;

    public MediaPlayerProxy(IMediaPlayer backEndMediaPlayer) {
        mBackEndMediaPlayer = backEndMediaPlayer;
    }

    public IMediaPlayer getInternalMediaPlayer() {
        return mBackEndMediaPlayer;
    }

    @Override
    public void start() {
        mBackEndMediaPlayer.start();
    }

    @Override
    public void seekTo(long msec) {
        mBackEndMediaPlayer.seekTo(msec);
    }
}
