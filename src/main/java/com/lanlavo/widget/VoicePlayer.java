/*
 * Shows one label that switches between play and stop. A MediaPlayer exists only while a note is
 * preparing or playing, and onClick treats a non-null player as the playing state. Every end of
 * playback, whether completion, error, a new path or the view leaving its window, goes through
 * stop, which releases the player and puts back the play label.
 */
package com.lanlavo.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * A voice note button: a tap plays the note at the data path (a file path or an http URL), a tap
 * while it plays stops it.
 */
public class VoicePlayer extends LinearLayout implements View.OnClickListener {
    private final TextView tvLabel;
    private String dataPath;
    private MediaPlayer mediaPlayer;

    public VoicePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        tvLabel = new TextView(context);
        tvLabel.setTextColor(Color.parseColor("#1e88e5"));
        tvLabel.setText("▶ 语音");
        addView(tvLabel);
        setOnClickListener(this);
    }

    public void setDataPath(String path) {
        // Stops any note from the old path first, so a player never outlives the path it was built
        // for.
        stop();
        dataPath = path;
    }

    @Override
    public void onClick(View v) {
        // A tap while the note is still preparing also stops it, because the player already
        // exists.
        if (mediaPlayer != null) {
            stop();
        } else if (!TextUtils.isEmpty(dataPath)) {
            play();
        }
    }

    private void play() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                Toast.makeText(getContext(), "播放失败.", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(dataPath);
            // Prepares asynchronously and starts only in onPrepared, so the label switches to stop
            // at once while the source loads.
            mediaPlayer.prepareAsync();
            tvLabel.setText("■ 停止");
        } catch (IOException e) {
            stop();
            Toast.makeText(getContext(), "播放失败.", Toast.LENGTH_SHORT).show();
        }
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        tvLabel.setText("▶ 语音");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the player when the view is detached, so playback does not go on behind a
        // closed screen.
        stop();
        super.onDetachedFromWindow();
    }
}
