// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.listener;

/** Result channel of a person command; the stand-in refuses those commands, so it stays silent. */
public interface IActionListener {
}
