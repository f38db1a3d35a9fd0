/*
 * Routes log calls through a static facade to a LoggerImp, which by default is the anonymous
 * debugLog instance, and always tags the output with TAG. debugLog drops verbose, debug, info,
 * warning and stack-trace messages unless setDebuggable(true) has been called. Error messages are
 * written whatever the flag says. Extra varargs are joined onto the message as text rather than
 * used as format arguments, except in printErrStackTrace, which passes them to String.format.
 */
package com.qualefen.base.util;

import android.util.Log;

public class Logger {

    public static final String TAG = "OrionBase";

    /**
     * Default backend; it reads mDebuggable on every call, so toggling the flag affects all later
     * messages at once without reinstalling anything.
     */
    private static LoggerImp debugLog = new LoggerImp() {
        @Override
        public void v(String log, String msg, Object... obj) {
            if (mDebuggable) {
                if (obj != null && obj.length != 0) {
                    // Each vararg is appended followed by a space, so v("a", 1, 2) yields "a1 2 ",
                    // with no separator after msg and a trailing space, unlike the other levels.
                    StringBuilder builder = new StringBuilder(msg);
                    for (Object value : obj) {
                        builder.append(value).append(" ");
                    }
                    Log.v(log, builder.toString());
                } else {
                    Log.v(log, msg);
                }
            }
        }

        @Override
        public void i(String log, String msg, Object... obj) {
            if (mDebuggable) {
                if (obj != null && obj.length != 0) {
                    // Each vararg is preceded by a space, e.g. i("count", 3, "x") logs "count 3
                    // x"; d and w below build their text the same way.
                    StringBuilder builder = new StringBuilder(msg);
                    for (Object value : obj) {
                        builder.append(" ").append(value);
                    }
                    Log.i(log, builder.toString());
                } else {
                    Log.i(log, msg);
                }
            }

        }

        @Override
        public void d(String log, String msg, Object... obj) {
            if (mDebuggable) {
                if (obj != null && obj.length != 0) {
                    StringBuilder builder = new StringBuilder(msg);
                    for (Object value : obj) {
                        builder.append(" ").append(value);
                    }
                    Log.d(log, builder.toString());
                } else {
                    Log.d(log, msg);
                }
            }

        }

        @Override
        public void w(String log, String msg, Object... obj) {
            if (mDebuggable) {
                if (obj != null && obj.length != 0) {
                    StringBuilder builder = new StringBuilder(msg);
                    for (Object value : obj) {
                        builder.append(" ").append(value);
                    }
                    Log.w(log, builder.toString());
                } else {
                    Log.w(log, msg);
                }
            }

        }

        @Override
        public void e(String log, String msg, Object... obj) {
            // Not gated by mDebuggable, so errors reach logcat even when debugging is off.
            if (obj != null && obj.length != 0) {
                StringBuilder builder = new StringBuilder(msg);
                for (Object value : obj) {
                    builder.append(" ").append(value);
                }
                Log.e(log, builder.toString());
            } else {
                Log.e(log, msg);
            }
        }

        @Override
        public void printErrStackTrace(String log, Throwable tr, String format, Object... obj) {
            if (mDebuggable) {
                String msg;
                if (obj != null && obj.length != 0) {
                    // Here the varargs are format arguments, e.g. format "id=%d" with 7 gives
                    // "id=7"; with no arguments the format string is logged as is, without
                    // formatting.
                    msg = String.format(format, obj);
                } else {
                    msg = format;
                }
                // A null format with no arguments becomes an empty message, so the concatenation
                // below does not start with the text "null".
                if (msg == null) {
                    msg = "";
                }
                // Two spaces separate the message from the full stack trace text of tr.
                msg += "  " + Log.getStackTraceString(tr);
                Log.e(log, msg);
            }
        }
    };

    /**
     * Target of every static call below; each facade method skips logging when this is null.
     */
    private static LoggerImp mLogImp = debugLog;

    /**
     * Starts false, so only e() produces output until setDebuggable(true) is called.
     */
    private static boolean mDebuggable = false;

    private Logger() {
    }

    /**
     * debug开关
     */
    public static boolean debuggable() {
        return mDebuggable;
    }

    public static void setDebuggable(boolean value) {
        mDebuggable = value;
    }

    public static void v(String msg, Object... obj) {
        if (mLogImp != null) {
            mLogImp.v(TAG, msg, obj);
        }
    }

    public static void e(String msg, Object... obj) {
        if (mLogImp != null) {
            mLogImp.e(TAG, msg, obj);
        }
    }

    public static void w(String msg, Object... obj) {
        if (mLogImp != null) {
            mLogImp.w(TAG, msg, obj);
        }
    }

    public static void i(String msg, Object... obj) {
        if (mLogImp != null) {
            mLogImp.i(TAG, msg, obj);
        }
    }

    public static void d(String msg, Object... obj) {
        if (mLogImp != null) {
            mLogImp.d(TAG, msg, obj);
        }
    }

    public static void printErrStackTrace(Throwable tr, String format, Object... obj) {
        if (mLogImp != null) {
            mLogImp.printErrStackTrace(TAG, tr, format, obj);
        }
    }

    /**
     * Contract for a log backend; the facade passes TAG as the tag and forwards the varargs array
     * unchanged.
     */
    public interface LoggerImp {
        void v(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... obj);
    }

}
