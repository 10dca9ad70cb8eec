/*
 * Holds one process-wide MediaPlayer behind a lazily created singleton and relays its callbacks to
 * a small set of app-level listener interfaces. initData creates, wires and asynchronously
 * prepares a player for a Uri. If a player already exists, initData instead replays the prepared
 * and buffering state to whatever listeners are now registered. The internal MediaPlayer callbacks
 * update the cached duration and buffer percent, then forward events only while the state flag is
 * true, so callers toggle that flag to mute or resume delivery. release and stopPlayback tear the
 * player down and clear the cached values, after which the next initData builds a fresh player.
 */
package com.solvifen.alaya.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class MediaPlayerInstance {

    /**
     * Created lazily in getInstance and never cleared, so every caller shares the same player and
     * the same listener registrations.
     */
    private static MediaPlayerInstance INSTANCE;
    private MediaPlayer mediaPlayer;

    private boolean isShare;

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    private Uri mUri;
    /**
     * Cached in onPrepared; it is 0 until then and after teardown, and getDuration reports it
     * rather than asking the player.
     */
    private int duration;
    /**
     * Last percent forwarded from buffering updates, replayed by reMediaPlayer so a newly attached
     * listener sees the current progress.
     */
    private int currentBufferPercent;
    /**
     * Audio session id of the current player; both teardown paths reset it to 0.
     */
    private int mAudioSession;

    /**
     * Gate for event delivery: while it is false, the internal callbacks drop info, error, size,
     * buffering and prepared events (prepared only after caching the duration), and completion
     * reaches only the raw completion listener.
     */
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * App-level listeners, each replaced by its setter on every call; a null listener means that
     * event is not forwarded.
     */
    private BufferingUpdateListener bufferingUpdateListener;
    private InfoListener infoListener;
    private ErrorListener errorListener;
    private CompletionListener completionListener;
    private SizeChangedListener sizeChangedListener;
    private PreparedListener preparedListener;

    /**
     * Raw MediaPlayer listeners that the internal callbacks chain after the app-level ones.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    private MediaPlayerInstance() {

    }

    /**
     * synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized MediaPlayerInstance getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MediaPlayerInstance();
        }
        return INSTANCE;
    }

    /**
     * When a player already exists this only replays its state, so a different uri is ignored
     * until release or stopPlayback clears the player.
     */
    public void initData(Context context, Uri uri) {
        if (mediaPlayer == null) {
            mUri = uri;
            // Requests music-stream focus with no change listener, so focus changes are never
            // reported back here.
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            manager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            try {
                mediaPlayer = new MediaPlayer();
                // Reuses a stored nonzero session id; otherwise it records the id the new player
                // was given.
                if (mAudioSession != 0) {
                    mediaPlayer.setAudioSessionId(mAudioSession);
                } else {
                    mAudioSession = mediaPlayer.getAudioSessionId();
                }
                // Reset before prepareAsync so getDuration and reMediaPlayer never report the
                // previous item while this one prepares.
                duration = 0;
                currentBufferPercent = 0;
                // All callbacks are wired before setDataSource and prepareAsync, so no event
                // raised during preparation is missed.
                mediaPlayer.setOnPreparedListener(mPreparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
                mediaPlayer.setOnCompletionListener(mCompletionListener);
                mediaPlayer.setOnErrorListener(mErrorListener);
                mediaPlayer.setOnInfoListener(mInfoListener);
                mediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                mediaPlayer.setDataSource(context, mUri);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(false);
                // Asynchronous: the duration and the prepared listeners are filled in later by
                // mPreparedListener.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // Any setup failure is reported as MEDIA_ERROR_UNKNOWN through the same wrapper as
                // runtime errors, so it is forwarded only while state is true. release then
                // discards the half-built player so a later initData starts over.
                mErrorListener.onError(getInstance().getMediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                release(false);
            }
        } else {
            reMediaPlayer();
        }
    }

    /**
     * Replays the prepared callback and the current buffer percent straight to the registered
     * listeners, bypassing the state gate, so a listener attached after preparation sees the
     * player as ready.
     */
    public void reMediaPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(mediaPlayer);
        }
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(mediaPlayer, currentBufferPercent);
        }
    }

    public int getCurrentBufferPercent() {
        return currentBufferPercent;
    }

    public void setCurrentBufferPercent(int currentBufferPercent) {
        this.currentBufferPercent = currentBufferPercent;
    }


    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer != null) {
            return mediaPlayer;
        }
        return null;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns 0 while a player is still preparing and -1 when there is no player.
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return duration;
        }
        return -1;
    }


    /**
     * The isPlaying checks make start and pause idempotent: a repeated call leaves the player as
     * it is.
     */
    public void start() {
        if (mediaPlayer != null) {
            if (!isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            if (isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void seekTo(int time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void release(boolean clear) {
        if (mediaPlayer != null) {
            duration = 0;
            currentBufferPercent = 0;
            mAudioSession = 0;
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Clears the same values as release, but calls stop instead of reset before the native player
     * is released.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            duration = 0;
            currentBufferPercent = 0;
            mAudioSession = 0;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setBufferingUpdateListener(BufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Sets the raw completion listener, which, unlike the others, fires even while state is false.
     */
    public void setCompletionsListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setSizeChangedListener(SizeChangedListener listener) {
        sizeChangedListener = listener;
    }
    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                    // currentBufferPercent only changes when an update is delivered, so with no
                    // listener or with state false it keeps its old value.
                    if (!state){
                        return;
                    }

                    if (bufferingUpdateListener != null) {
                        bufferingUpdateListener.onBufferingUpdate(mp, percent);
                        currentBufferPercent = percent;
                    }
                }
            };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {

            if (!state){
                return false;
            }

            if (infoListener != null) {
                infoListener.onInfo(mp, what, extra);
            }
            // Buffering start and end are always reported as handled. Other codes count as handled
            // only if the chained raw listener returns true; for example,
            // MEDIA_INFO_BUFFERING_START yields true even when that listener returns false.
            boolean isPlaying = false;
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer
                    .MEDIA_INFO_BUFFERING_END) {
                isPlaying = true;
            }

            if (mOnInfoListener != null) {
                return mOnInfoListener.onInfo(mp, what, extra) || isPlaying;

            } else {
                return isPlaying;
            }
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            
            // Returning true in every case tells MediaPlayer the error was handled, so it does not
            // go on to call the completion callback.
            if (state){
                if (errorListener != null) {
                    errorListener.onError(mp);
                }

                if (mOnErrorListener != null && mp != null) {
                    if (mOnErrorListener.onError(mp, what, extra)) {

                    }
                }
            }
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Runs before the gate so the raw completion listener still hears the end of
                    // playback while state is false.
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mp);
                    }
                    if (!state){
                        return;
                    }
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            };

    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                    if (!state){
                        return;
                    }

                    if (sizeChangedListener != null) {
                        sizeChangedListener.onVideoSizeChanged(mp);
                    }
                }
            };

    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The duration is cached even while state is false, so getDuration stays correct while
            // events are muted. A source that reports 0 or -1 falls back to the container metadata
            // read from the uri string, and then to 0 if that read also fails.
            duration = mp.getDuration();
            if (duration <= 0 && mUri != null) {
                duration = getDurationInMilliseconds(mUri.toString());
            }

            if (!state){
                return;
            }

            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }


            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        }
    };
    /**
     * Returns the duration in milliseconds from the metadata, or 0 if the key is missing or not
     * numeric.
     */
    private int getDurationInMilliseconds(String s) {
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(s);
            // A null or non-numeric value makes parseInt throw NumberFormatException, which is a
            // RuntimeException, so the method returns 0.
            return Integer.parseInt(mediaMetadataRetriever.extractMetadata
                    (FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Runs after the return value is computed, on success and failure alike, so the
            // retriever's native resources are always freed.
            mediaMetadataRetriever.release();
        }
    }

    public interface BufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer player, int percent);
    }

    public interface InfoListener {
        void onInfo(MediaPlayer player, int what, int extra);
    }

    /**
     * Receives only the player; the what and extra codes are not passed on.
     */
    public interface ErrorListener {
        void onError(MediaPlayer player);
    }

    public interface CompletionListener {
        void onCompletion(MediaPlayer player);
    }

    public interface SizeChangedListener {
        void onVideoSizeChanged(MediaPlayer player);
    }

    public interface PreparedListener {
        void onPrepared(MediaPlayer player);
    }

}
