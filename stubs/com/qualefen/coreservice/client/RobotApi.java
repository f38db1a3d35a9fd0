// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.qualefen.coreservice.IPersonApi;
import com.qualefen.coreservice.IRobotBinderPool;
import com.qualefen.coreservice.client.listener.ActionListener;
import com.qualefen.coreservice.client.listener.CommandListener;
import com.qualefen.coreservice.client.messagedispatcher.PersonDispatcher;
import com.qualefen.coreservice.client.person.PersonApi;
import com.qualefen.coreservice.listener.IActionListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A robot on a map.
 * The map's places: the plain text file {@code <external storage>/MiniBasic/places.txt}
 * (Environment.getExternalStorageDirectory(), beside contents.txt), one place name per line, read
 * at each use; no file = an empty map. The places lie 5 m apart in file order, the charging pile
 * 5 m before the first.
 * Connecting succeeds. Navigating to a place on the map, docking and leaving the pile each take
 * ACTION_MS on the main looper, then report status 1 to onResult: the robot is then at that place /
 * charging at the pile / off the pile. A place not on the map is refused through onError; while
 * setActionFail(true), docking and leaving report onError after ACTION_MS instead.
 * Battery level, charging, emergency and person states start as 99 / off / off / off; the setters
 * below (for tests and runs) change them and tell the registered listeners.
 */
public class RobotApi {
    public static final long ACTION_MS = 3000;
    private static final String BATTERY = "status_battery";
    private static final String EMERGENCY = "status_emergency";
    private static RobotApi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<StatusListener>> statusListeners = new HashMap<>();
    private final PersonService personService = new PersonService();
    private boolean connected;
    private Runnable action;
    private String place = "";
    private int batteryLevel = 99;
    private boolean charging;
    private boolean emergency;
    private boolean actionFail;

    public static synchronized RobotApi getInstance() {
        if (instance == null) {
            instance = new RobotApi();
        }
        return instance;
    }

    /** A place of the map. */
    public static class Place {
        private final String name;

        Place(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public void connectServer(Context context, ApiListener listener) {
        connected = true;
        PersonApi.getInstance().onConnect((code, pkg) -> personService, context);
        listener.handleApiConnected();
    }

    public boolean isApiConnectedService() {
        return connected;
    }

    public boolean isActive() {
        return connected;
    }

    public void disableBattery() {
    }

    public void disableEmergency() {
    }

    public int registerStatusListener(String type, StatusListener listener) {
        statusListeners.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
        return 0;
    }

    public int getRobotStatus(String type, StatusListener listener) {
        listener.onStatusUpdate(type, statusData(type));
        return 0;
    }

    public int getEmergencyStatus(int reqId, CommandListener listener) {
        listener.onResult(1, statusData(EMERGENCY), "");
        return 0;
    }

    public List<Place> getPlaceList() {
        List<Place> list = new ArrayList<>();
        for (String name : placeNames()) {
            list.add(new Place(name));
        }
        return list;
    }

    public boolean isRobotInlocations(String placeName, double range) {
        return getPlaceDistance(placeName) <= range;
    }

    public double getPlaceDistance(String placeName) {
        List<String> names = placeNames();
        if (!names.contains(placeName)) return Double.MAX_VALUE;
        return Math.abs(names.indexOf(placeName) - names.indexOf(place)) * 5.0;
    }

    public int startNavigation(int reqId, String destName, double coordinateDeviation, long time,
                               double linearSpeed, double angularSpeed, ActionListener listener) {
        if (!placeNames().contains(destName)) {
            listener.onError(-1, "place not on the map: " + destName, "");
            return 0;
        }
        start(() -> {
            place = destName;
            listener.onResult(1, "", "");
        });
        return 0;
    }

    public int stopNavigation(int reqId) {
        start(null);
        return 0;
    }

    public int startNaviToAutoChargeAction(int reqId, long timeout, ActionListener listener) {
        start(() -> {
            if (actionFail) { listener.onError(-1, "docking failed", ""); return; }
            place = "";
            setCharging(true);
            listener.onResult(1, "", "");
        });
        return 0;
    }

    public int stopAutoChargeAction(int reqId, boolean isResetHW) {
        start(null);
        return 0;
    }

    public int leaveChargingPile(int reqId, float speed, float distance, CommandListener listener) {
        start(() -> {
            if (actionFail) { listener.onError(-1, "leaving failed", ""); return; }
            setCharging(false);
            listener.onResult(1, "", "");
        });
        return 0;
    }

    // region setters of the stand-in (no such calls on the real robot)

    public void setBatteryLevel(int level) {
        batteryLevel = level;
        notifyStatus(BATTERY);
    }

    public void setCharging(boolean isCharging) {
        charging = isCharging;
        notifyStatus(BATTERY);
    }

    public void setEmergency(boolean isEmergency) {
        emergency = isEmergency;
        notifyStatus(EMERGENCY);
    }

    public void setActionFail(boolean fail) {
        actionFail = fail;
    }

    public void setPerson(boolean isPerson) {
        personService.person = isPerson;
        if (personService.listener != null) personService.listener.personChanged();
    }

    // endregion

    /** Replaces the running action (null: just stops it); the new one ends after ACTION_MS. */
    private void start(Runnable end) {
        handler.removeCallbacks(action);
        action = end;
        if (end != null) handler.postDelayed(end, ACTION_MS);
    }

    private String statusData(String type) {
        if (EMERGENCY.equals(type)) return emergency ? "1" : "0";
        return "{\"isCharging\":" + charging + ",\"level\":" + batteryLevel + "}";
    }

    private void notifyStatus(String type) {
        List<StatusListener> listeners = statusListeners.get(type);
        if (listeners == null) return;
        for (StatusListener listener : new ArrayList<>(listeners)) {
            listener.onStatusUpdate(type, statusData(type));
        }
    }

    private static List<String> placeNames() {
        File file = new File(Environment.getExternalStorageDirectory(), "MiniBasic/places.txt");
        List<String> names = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) names.add(line.trim());
            }
        } catch (IOException e) {
            // no file: an empty map
        }
        return names;
    }

    /** The person service: sees one person while setPerson(true), nobody otherwise. */
    private static class PersonService extends IPersonApi.Stub {
        boolean person;
        PersonDispatcher listener;

        private String persons() {
            return person ? "[{}]" : "[]";
        }

        @Override public boolean setPersonListener(PersonDispatcher l) { listener = l; return true; }
        @Override public void releasePersonListener() { listener = null; }
        @Override public String getAllPersons() { return persons(); }
        @Override public String getAllPersonsByDistance(double maxDistance) { return persons(); }
        @Override public String getAllFaceList() { return persons(); }
        @Override public String getAllFaceListByDistance(double maxDistance) { return persons(); }
        @Override public String getCompleteFaceList() { return persons(); }
        @Override public String getCompleteFaceListByDistance(double maxDistance) { return persons(); }
        @Override public String getAllBodyList() { return persons(); }
        @Override public String getAllBodyListByDistance(double maxDistance) { return persons(); }
        @Override public String getFocusPerson() { return person ? "{}" : ""; }
        // no face registry on the stand-in: registering and recognizing are refused
        @Override public boolean registerById(int id, String name, IActionListener l) { return false; }
        @Override public boolean registerByPic(String pic, String name, IActionListener l) { return false; }
        @Override public boolean recognizeById(int id, IActionListener l) { return false; }
        @Override public boolean recognizeByPic(String pic, IActionListener l) { return false; }
        @Override public String getMultipleModeInfos(int infoType) { return ""; }
    }
}
