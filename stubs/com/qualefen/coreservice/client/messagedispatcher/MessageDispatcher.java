// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client.messagedispatcher;

import android.os.Looper;

import com.qualefen.coreservice.client.listener.CommandListener;
import com.qualefen.coreservice.client.person.PersonListener;
import com.qualefen.coreservice.listener.IActionListener;

/** Wraps local listeners for the service side (the stand-in calls them directly, not via looper). */
public class MessageDispatcher {
    public PersonDispatcher obtainPersonDispatcher(Looper looper, PersonListener listener) {
        return new PersonDispatcher(listener);
    }

    public IActionListener obtainActionDispatcher(Looper looper, CommandListener listener) {
        return new IActionListener() {
        };
    }
}
