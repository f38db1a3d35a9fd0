/*
 * Reflection helpers that list the package's activities, find the resumed activity and name the
 * visible fragment. Fragment lookup first probes once for the support library and caches its
 * classes and methods in static fields. It then either calls those methods through reflection or
 * reads the platform FragmentManager's added list. The last visible fragment of each kind is held
 * weakly and checked first on the next call, and every tag string is built in one shared
 * StringBuilder.
 */
package com.qualefen.base.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityUtils {
    private static final boolean DEBUG = false;

    private static final String SEPRATOR = "-";
    /**
     * Last visible support fragment, held weakly so the cache does not keep a discarded fragment
     * alive.
     */
    private static WeakReference<Object> sV4FragmentRef = null;
    private static WeakReference<android.app.Fragment> sFragmentRef = null;
    /**
     * Null until the first isSupportV4 call, after which it stays true or false for the process
     * lifetime.
     */
    private static Boolean sHasSupport = null;

    private static Class<?> classFragment = null;
    private static Class<?> classFragmentActivity = null;
    private static Class<?> classFragmentManager = null;
    private static Method methodIsVisible = null;
    private static Method methodGetSupportFragmentManager = null;
    private static Method methodGetFragments = null;
    /**
     * Reused by generateTag, which clears it before building each tag.
     */
    private static final StringBuilder stringBuilder = new StringBuilder();

    /**
     * Get the class names of all activities declared by this package.
     */
    public static List<String> getActivityList(Context context) {
        List<String> activitys = new ArrayList<String>();
        try {
            Class<?> clazz = null;
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Any exception, such as a null activities array or a class that fails to load, ends
            // the loop. The names gathered before it are still returned.
            for (ActivityInfo ai : pi.activities) {
                clazz = Class.forName(ai.name);
                activitys.add(clazz.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return activitys;
    }

    /**
     * Get current activity.
     */
    public static Activity getGlobalActivity() throws ClassNotFoundException, IllegalArgumentException,
            SecurityException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, NoSuchFieldException {

        // ActivityThread and its fields are reached only through reflection. A missing method or
        // field throws to the caller.
        Class<?> acThreadClzz = Class.forName("android.app.ActivityThread");
        Object acThread = acThreadClzz.getMethod("currentActivityThread").invoke(null);

        Field acsFld = acThreadClzz.getDeclaredField("mActivities");
        acsFld.setAccessible(true);
        Map<Object, Object> acs = (Map<Object, Object>) acsFld.get(acThread);
        // Returns the activity of the first record whose paused flag is false, in the map's
        // iteration order. Returns null when every record is paused.
        for (Object ac : acs.values()) {
            Class<?> acClzz = ac.getClass();
            Field pauseFld = acClzz.getDeclaredField("paused");
            pauseFld.setAccessible(true);

            boolean pBool = pauseFld.getBoolean(ac);
            if (!pBool) {
                Field acFld = acClzz.getDeclaredField("activity");
                acFld.setAccessible(true);

                return (Activity) acFld.get(ac);
            }
        }
        return null;
    }


    public static String getVisibleFragmentTag(Activity activity) {
        if (isSupportV4(activity)) {
            return getVisibleFragmentTagSupport(activity);
        } else {
            return getVisibleFragmentTagNonSupport(activity);
        }
    }

    private static boolean isSupportV4(Activity activity) {
        // The probe runs once. All six lookups must succeed for sHasSupport to become true, and a
        // single failure marks the support library as absent for good.
        if (sHasSupport == null) {
            try {
                classFragment = Class.forName("android.support.v4.app.Fragment");
                classFragmentActivity = Class.forName("android.support.v4.app.FragmentActivity");
                classFragmentManager = Class.forName("android.support.v4.app.FragmentManager");
                methodIsVisible = classFragment.getMethod("isVisible");
                methodGetSupportFragmentManager = classFragmentActivity.getMethod("getSupportFragmentManager");
                methodGetFragments = classFragmentManager.getMethod("getFragments");
                sHasSupport = true;
            } catch (Exception e) {
                sHasSupport = false;
            }
        }
        // Even when the library is present, the support path is taken only for activities that are
        // subclasses of the support FragmentActivity. Other activities go through the platform
        // path.
        return sHasSupport && classFragmentActivity != null
                && activity != null && classFragmentActivity.isAssignableFrom(activity.getClass());
    }

    private static String getVisibleFragmentTagNonSupport(Activity acitivity) {
        try {
            Fragment currentFragment = sFragmentRef == null ? null : sFragmentRef.get();
            // A cached fragment that is still visible is used directly, skipping the reflective
            // scan.
            if (currentFragment != null && currentFragment.isVisible()) {
                return generateTag(acitivity.getClass().getSimpleName(), currentFragment.getClass().getSimpleName());
            } else {
                Field f2;
                // Reads the FragmentManager's private mAdded list by reflection. If the field is
                // missing, the exception leads to the activity-only tag.
                f2 = acitivity.getFragmentManager().getClass().getDeclaredField("mAdded");
                f2.setAccessible(true);
                List<Fragment> fList = (List<Fragment>) f2.get(acitivity.getFragmentManager());
                // Locks the list itself while iterating over it.
                synchronized (fList) {
                    for (Fragment fragment : fList) {
                        if (fragment != null && fragment.isVisible()) {
                            sFragmentRef = new WeakReference<android.app.Fragment>(fragment);
                            return generateTag(acitivity.getClass().getSimpleName(), fragment.getClass().getSimpleName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            //NOOP
        }

        // Reached when no visible fragment was found or a lookup threw.
        return generateTag(acitivity.getClass().getSimpleName(), null);
    }

    private static String getVisibleFragmentTagSupport(Activity acitivity) {
        try {
            Object currentFragment = sV4FragmentRef == null ? null : sV4FragmentRef.get();
            if (currentFragment != null && (Boolean) methodIsVisible.invoke(currentFragment)) {
                return generateTag(acitivity.getClass().getSimpleName(), currentFragment.getClass().getSimpleName());
            } else {
                Object fmObj = methodGetSupportFragmentManager.invoke(acitivity);
                List<Object> fList = (List<Object>) methodGetFragments.invoke(fmObj);
                // The first visible fragment in getFragments order is cached and named, and null
                // entries are skipped.
                for (Object fragment : fList) {
                    if (fragment != null && (Boolean) methodIsVisible.invoke(fragment)) {
                        sV4FragmentRef = new WeakReference<Object>(fragment);
                        return generateTag(acitivity.getClass().getSimpleName(), fragment.getClass().getSimpleName());
                    }
                }
            }
        } catch (Exception e) {
            //NOOP
        }

        return generateTag(acitivity.getClass().getSimpleName(), null);
    }

    /**
     * Joins the simple names with a dash: MainActivity and HomeFragment give
     * MainActivity-HomeFragment. A null or empty fragment name returns the activity name alone.
     */
    private static String generateTag(String activity, String fragment) {
        if (TextUtils.isEmpty(fragment)) {
            return activity;
        }

        stringBuilder.setLength(0);
        return stringBuilder.append(activity)
                .append(SEPRATOR)
                .append(fragment)
                .toString();
    }
}
