/*
 * Stand-in for the ijk player's TextureMediaPlayer (not served by any registry): a proxy player
 * that renders to a texture. Only the members the app calls.
 */
package tv.danmaku.ijk.media.player;

public class TextureMediaPlayer extends MediaPlayerProxy {
    public TextureMediaPlayer(IMediaPlayer backEndMediaPlayer) {
        super(backEndMediaPlayer);
    }
}
