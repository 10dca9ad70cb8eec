/*
 * Builds its bars in code and routes taps either to a MediaControllerListener (back, more) or to
 * the MediaPlayerControl it was given (play, full screen, seeking). It keeps the labels, the seek
 * bar and the time text in step with that control. update() reads the control's state and, while
 * it is playing, schedules itself again through updater, so the display refreshes twice a second
 * until playback stops or the view leaves the window. Nothing happens until setMediaPlayer has
 * been called.
 */
package com.solvifen.alaya.media.universal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbelio.voice.ui.R;

/**
 * The controls over a video: back and more on top; play/pause, a seek bar, the time and the
 * full-screen switch at the bottom. It drives the video view it is set on.
 */
public class UniversalMediaController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public interface MediaControllerListener {
        void backListener();

        void moreListener();
    }

    /**
     * What the controls need from a video view.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        void setFullscreen(boolean fullscreen);

        boolean isFullscreen();
    }

    private static final int UPDATE_MS = 500;

    private MediaPlayerControl player;
    private MediaControllerListener listener;
    private final TextView backBt, moreBt, playBt, timeTv, fullscreenBt;
    private final SeekBar seekBar;
    /**
     * Posted by update() and calling it back in turn, which forms the refresh loop; it is one
     * fixed object so that removeCallbacks can cancel it.
     */
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout top = new LinearLayout(context);
        backBt = button(R.string.uvv_back);
        moreBt = button(R.string.uvv_more);
        top.addView(backBt);
        // An empty view with weight 1 takes the spare width and pushes the more button to the
        // right edge.
        top.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        top.addView(moreBt);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x80000000);
        playBt = button(R.string.uvv_play);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        timeTv = new TextView(context);
        timeTv.setTextColor(0xFFFFFFFF);
        fullscreenBt = button(R.string.uvv_fullscreen);
        bottom.addView(playBt);
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(timeTv);
        bottom.addView(fullscreenBt);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView button(int text) {
        TextView tv = new TextView(getContext());
        // Converts 8 dp to pixels, so a display density of 2.0 gives 16 px of padding.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(0xFFFFFFFF);
        tv.setText(text);
        tv.setOnClickListener(this);
        return tv;
    }

    void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        // Draws the control's state at once and starts the refresh loop if the control is already
        // playing.
        update();
    }

    public void setBlackListener(MediaControllerListener listener) {
        this.listener = listener;
    }

    public void hideMoreBt() {
        moreBt.setVisibility(GONE);
    }

    public void showMoreBt() {
        moreBt.setVisibility(VISIBLE);
    }

    /**
     * Plays when paused, pauses when playing.
     */
    public void play() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        update();
    }

    void update() {
        if (player == null) {
            return;
        }
        playBt.setText(player.isPlaying() ? R.string.uvv_pause : R.string.uvv_play);
        fullscreenBt.setText(player.isFullscreen() ? R.string.uvv_exit_fullscreen : R.string.uvv_fullscreen);
        // A control that is not yet prepared may report -1; it is shown as 0, so the bar is empty
        // and the time reads "00:00/00:00".
        int duration = Math.max(0, player.getDuration());
        int position = player.getCurrentPosition();
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeTv.setText(time(position) + "/" + time(duration));
        // Removing first keeps at most one update pending, however often update() is called.
        removeCallbacks(updater);
        if (player.isPlaying()) {
            postDelayed(updater, UPDATE_MS);
        }
    }

    private static String time(int ms) {
        int s = ms / 1000;
        // Minutes are not carried into hours, so 125000 ms gives "02:05" and 3725000 ms gives
        // "62:05".
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onClick(View v) {
        if (v == backBt) {
            if (listener != null) {
                listener.backListener();
            }
        } else if (v == moreBt) {
            if (listener != null) {
                listener.moreListener();
            }
        } else if (v == playBt) {
            play();
        } else if (v == fullscreenBt && player != null) {
            player.setFullscreen(!player.isFullscreen());
            // update() switches the button text to match the new full-screen state.
            update();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check skips the setProgress calls made by update(), which would otherwise
        // seek the player to where it already is every half second.
        if (fromUser && player != null) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the refresh loop, so no update is posted for a detached view.
        removeCallbacks(updater);
        super.onDetachedFromWindow();
    }
}
