/*
 * Lazily created, process-wide holder for one CleanerVideoPlayer, so separate screens can share or
 * release the same player. getInstance is synchronized. setPlayer overwrites the field without
 * releasing the previous player, while releasePlayer releases the player and clears the field.
 */
package com.miletix.filesgo.ui.preview;

public class VideoPlayerHolder {
    private static VideoPlayerHolder instance;
    private CleanerVideoPlayer player;

    private VideoPlayerHolder() {
    }

    public static synchronized VideoPlayerHolder getInstance() {
        if (instance == null) {
            instance = new VideoPlayerHolder();
        }
        return instance;
    }
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setPlayer(CleanerVideoPlayer player) {
        this.player = player;
    }
    public CleanerVideoPlayer getPlayer() {
        return player;
    }

}
