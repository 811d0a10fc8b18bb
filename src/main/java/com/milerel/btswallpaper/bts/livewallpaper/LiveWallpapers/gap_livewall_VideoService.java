/*
 * Plays the video file copied by gap_livewall_MainActivity on each wallpaper surface, with one
 * MediaPlayer per engine. The player is built and started in onSurfaceCreated, paused and resumed
 * by onVisibilityChanged, and released in onSurfaceDestroyed. A null player means setup failed or
 * the surface is gone, and the other callbacks then do nothing.
 */
package com.milerel.btswallpaper.bts.livewallpaper.LiveWallpapers;

import android.content.Context;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Live wallpaper that plays the video chosen in gap_livewall_MainActivity, looping and muted. It
 * pauses while the wallpaper is hidden and is released with its surface.
 */
public class gap_livewall_VideoService extends WallpaperService {

    /** The app's own copy of the chosen video. */
    public static File gap_livewall_video(Context context) {
        // A fixed name under the app's private files directory; the copying fragment and the
        // engine both call this, so they name the same file.
        return new File(context.getFilesDir(), "gap_livewall_video");
    }

    @Override
    public Engine onCreateEngine() {
        return new gap_livewall_VideoEngine();
    }

    class gap_livewall_VideoEngine extends Engine {

        MediaPlayer gap_livewall_player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // A fresh player per surface; a surface created after a destroyed one gets a new
            // player, because the old one was released.
            gap_livewall_player = new MediaPlayer();
            gap_livewall_player.setSurface(holder.getSurface());
            try {
                gap_livewall_player.setDataSource(gap_livewall_video(gap_livewall_VideoService.this).getAbsolutePath());
                gap_livewall_player.setLooping(true);
                gap_livewall_player.setVolume(0, 0);
                gap_livewall_player.prepare();
                gap_livewall_player.start();
            } catch (IOException e) {
                e.printStackTrace();
                gap_livewall_player.release();
                gap_livewall_player = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (gap_livewall_player == null) {
                return;
            }
            if (visible) {
                gap_livewall_player.start();
            } else {
                gap_livewall_player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (gap_livewall_player != null) {
                gap_livewall_player.release();
                gap_livewall_player = null;
            }
        }
    }
}
