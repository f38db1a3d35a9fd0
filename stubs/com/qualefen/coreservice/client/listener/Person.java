// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client.listener;

/** A person the robot sees (read from the person service's JSON); the app reads no field of it. */
public class Person {
}
