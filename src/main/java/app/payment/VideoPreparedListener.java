/*
 * Starts playback in the dialog's VideoView once the media player is prepared, with looping turned
 * off so the video plays once.
 */
package app.payment;

import android.media.MediaPlayer;
import android.widget.VideoView;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoView videoView;

    public VideoPreparedListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mp) {
        mp.setLooping(false);
        this.videoView.start();
    }
}
