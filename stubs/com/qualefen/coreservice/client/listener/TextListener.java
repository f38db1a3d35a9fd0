// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client.listener;

/** Told how a spoken text ended. */
public class TextListener {
    public void onStop() {
    }

    public void onComplete() {
    }

    public void onError() {
    }
}
