// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice;

import android.os.IBinder;
import android.os.RemoteException;

/** Hands out the robot service's binders by code (3 = person service). */
public interface IRobotBinderPool {
    IBinder queryBinder(int binderCode, String packageName) throws RemoteException;
}
