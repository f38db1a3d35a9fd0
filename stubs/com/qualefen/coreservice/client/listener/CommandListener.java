// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client.listener;

/** Listener of a command; onResult result 1 means success. */
public class CommandListener {
    public void onResult(int result, String message, String extraData) {
    }

    public void onError(int errorCode, String errorString, String extraData) {
    }

    public void onStatusUpdate(int status, String data, String extraData) {
    }
}
