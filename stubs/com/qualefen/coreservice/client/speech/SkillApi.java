// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualefen.coreservice.client.ApiListener;
import com.qualefen.coreservice.client.listener.TextListener;
import com.qualefen.coreservice.client.speech.entity.TTSEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Speech: connecting succeeds; a text "plays" for 500 ms + 150 ms per character (on the main
 * looper), then completes; stopTTS or a new text ends the one playing with onStop.
 */
public class SkillApi {
    private final List<ApiListener> apiListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextListener playing;
    private Runnable completion;

    public void addApiEventListener(ApiListener listener) {
        apiListeners.add(listener);
    }

    public void connectApi(Context context) {
        for (ApiListener listener : apiListeners) {
            listener.handleApiConnected();
        }
    }

    public void registerCallBack(SkillCallback callback) {
    }

    public void playText(TTSEntity entity, TextListener listener) {
        stopTTS();
        playing = listener;
        completion = () -> {
            playing = null;
            listener.onComplete();
        };
        handler.postDelayed(completion, 500L + 150L * entity.getText().length());
    }

    public void stopTTS() {
        if (playing == null) return;
        TextListener listener = playing;
        playing = null;
        handler.removeCallbacks(completion);
        listener.onStop();
    }
}
