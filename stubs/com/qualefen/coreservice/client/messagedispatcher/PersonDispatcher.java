// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client.messagedispatcher;

import com.qualefen.coreservice.client.person.PersonListener;

/** Carries the person service's change notices to a PersonListener, straight away. */
public class PersonDispatcher {
    private final PersonListener listener;

    PersonDispatcher(PersonListener listener) {
        this.listener = listener;
    }

    public void personChanged() {
        listener.personChanged();
    }
}
