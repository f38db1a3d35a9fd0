// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client.listener;

/** Listener of a long action (navigation, docking); onResult status 1 means success. */
public class ActionListener {
    public void onStatusUpdate(int status, String data, String extraData) {
    }

    public void onResult(int status, String responseString, String extraData) {
    }

    public void onError(int errorCode, String errorString, String extraData) {
    }
}
