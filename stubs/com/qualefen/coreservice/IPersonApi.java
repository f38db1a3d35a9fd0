// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualefen.coreservice.client.messagedispatcher.PersonDispatcher;
import com.qualefen.coreservice.listener.IActionListener;

/** The person service; person lists are JSON arrays. */
public interface IPersonApi {
    boolean setPersonListener(PersonDispatcher listener) throws RemoteException;

    void releasePersonListener() throws RemoteException;

    String getAllPersons() throws RemoteException;

    String getAllPersonsByDistance(double maxDistance) throws RemoteException;

    String getAllFaceList() throws RemoteException;

    String getAllFaceListByDistance(double maxDistance) throws RemoteException;

    String getCompleteFaceList() throws RemoteException;

    String getCompleteFaceListByDistance(double maxDistance) throws RemoteException;

    String getAllBodyList() throws RemoteException;

    String getAllBodyListByDistance(double maxDistance) throws RemoteException;

    String getFocusPerson() throws RemoteException;

    boolean registerById(int personId, String name, IActionListener listener) throws RemoteException;

    boolean registerByPic(String picPath, String name, IActionListener listener) throws RemoteException;

    boolean recognizeById(int personId, IActionListener listener) throws RemoteException;

    boolean recognizeByPic(String picPath, IActionListener listener) throws RemoteException;

    String getMultipleModeInfos(int infoType) throws RemoteException;

    /** Base of the service side; the stand-in's service lives in the same process. */
    abstract class Stub extends Binder implements IPersonApi {
        public static IPersonApi asInterface(IBinder binder) {
            // A plain cast, so a null binder gives null. Unlike an AIDL-generated asInterface, a
            // binder from another process is not wrapped in a proxy and fails the cast.
            return (IPersonApi) binder;
        }
    }
}
