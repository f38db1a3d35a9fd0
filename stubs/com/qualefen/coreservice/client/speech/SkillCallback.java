// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client.speech;

/** Speech events; the stand-in has no speech recognition, so it never calls them. */
public abstract class SkillCallback {
    public abstract void onStart();

    public abstract void onStop();

    public abstract void onSpeechParResult(String param);

    public abstract void onVolumeChange(int newVolume);

    public abstract void onQueryEnded(int action);
}
