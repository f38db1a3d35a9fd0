// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client.speech.entity;

import java.util.Map;

/** A text to speak, with its session id and parameters (e.g. "SpeechVolume"). */
public class TTSEntity {
    private final String text;

    public TTSEntity(String sid, String text, Map<String, String> params) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
