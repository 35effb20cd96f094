/*
 * Declares a public class with no fields or methods beyond an empty no-argument constructor.
 */
package tv.danmaku.ijk.media.player_x86_64;

public class PlaceholderStub {
    public PlaceholderStub() {
    }
}
