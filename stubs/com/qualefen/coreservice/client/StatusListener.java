// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client;

/** Receives a status type ("status_battery", "status_emergency") and its data. */
public class StatusListener {
    public void onStatusUpdate(String type, String data) {
    }
}
