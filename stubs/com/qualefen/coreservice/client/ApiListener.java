// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client;

public interface ApiListener {
    void handleApiConnected();

    void handleApiDisconnected();

    void handleApiDisabled();
}
