package lib.util;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

/**
 * Plays one sound file at a time: a new play stops the one before.
 */
public class MediaPlayerUtil {

    private static MediaPlayerUtil instance;
    private MediaPlayer player;
    private Listener listener;

    public interface Listener {
        void onStart();

        void onException();

        void onFinish();
    }

    public static synchronized MediaPlayerUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayerUtil();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void play(String path) {
        play(path, 1.0f);
    }

    public void play(String path, float volume) {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setVolume(volume, volume);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release();
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    if (listener != null) {
                        listener.onException();
                    }
                    return true;
                }
            });
            player.prepare();
            player.start();
            if (listener != null) {
                listener.onStart();
            }
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.onException();
            }
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignore) {
            }
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Duration of a media file in milliseconds, 0 when it can't be read.
     */
    public static long getMediaTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }
}
