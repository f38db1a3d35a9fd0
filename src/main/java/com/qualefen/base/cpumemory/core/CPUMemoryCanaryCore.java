/*
 * Keeps one SingleProcessWarn per process name in a cache and drives CPU and memory warning
 * monitoring through those objects. A caller sets a CPUMemoryConfig and the matching listener,
 * then calls startCpuWarn or startMemoryWarn. detectAppInfo picks the processes from the config in
 * priority order: a single process name, then a list of names, then per-process WarnConfig
 * entries. The first two paths build monitors from config-wide defaults, while the last applies
 * each entry's own threshold, rate and count. stop, resetCPUMemoryWarnCount and
 * cleanCpuMemoryConfig fan out over every cached monitor, and only cleanCpuMemoryConfig also
 * empties the cache.
 */
package com.qualefen.base.cpumemory.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qualefen.base.config.WarnConfig;
import com.qualefen.base.cpumemory.config.CPUMemoryConfig;
import com.qualefen.base.listener.ICpuWarnListener;
import com.qualefen.base.listener.IMemoryWarnListener;
import com.qualefen.base.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CPUMemoryCanaryCore {
    private static final String TAG = CPUMemoryCanaryCore.class.getSimpleName();

    /**
     * Fallback sample count, passed on unchanged to each monitor when mConfig is null or its
     * getter throws.
     */
    private static final int DEFAULT_WARN_COUNT = -1;
    /**
     * Fallback sample rate, used when mConfig is null or reading the rate throws.
     */
    private static final long DEFAULT_WARN_SAMPLE_RATE = 60000L;

    /**
     * Type tags shared by detectAppInfo and setWarnConfig; any other value starts nothing.
     */
    private static final int TYPE_CPU_WARN = 1;
    private static final int TYPE_MEMORY_WARN = 2;

    private static final String TOTAL_PSS = "summary.total-pss";

    /*************callback***********/
    private ICpuWarnListener mCpuCallback;
    /*************callback***********/
    private IMemoryWarnListener mMemoryCallback;

    /**
     * Keyed by process name and filled lazily, so repeated start calls reuse the existing monitor
     * instead of creating a second one for the same process.
     */
    private HashMap<String, SingleProcessWarn> mCache = new HashMap<>();
    private final Context mContext;

    /*************config***********/
    private CPUMemoryConfig mConfig;

    public CPUMemoryCanaryCore(Context context) {
        this.mContext = context;
    }

    public void stop() {
        // The new Exception is passed only so the log carries the caller's stack trace; nothing is
        // thrown.
        Logger.d("stop cpu memory core", new Exception());
        if (mCache.size() > 0) {
            // Monitors are stopped but stay cached, so a later start call reuses them with their
            // old settings.
            for (SingleProcessWarn bean : mCache.values()) {
                bean.stop();
            }
        }
    }

    private long getWarnSampleRate() {
        try {
            long defaultWarnSampleRate = DEFAULT_WARN_SAMPLE_RATE;
            if (mConfig != null) {
                // Whatever the config returns is used as is, including zero or negative values;
                // only an exception falls back to the default.
                defaultWarnSampleRate = mConfig.getWarnSampleRate();
            }
            return defaultWarnSampleRate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_WARN_SAMPLE_RATE;
    }

    private int[] getCPUWarnThreshold() {
        try {
            int[] thresholds = null;
            if (mConfig != null) {
                thresholds = mConfig.getCPUWarnThreshold();
                if (thresholds != null) {
                    // Sorted ascending in place, so monitors always receive thresholds lowest
                    // first, e.g. {90, 50, 70} becomes {50, 70, 90}.
                    Arrays.sort(thresholds);
                }
            }
            return thresholds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int[] getMemoryWarnThreshold() {
        try {
            int[] threshold = null;
            if (mConfig != null) {
                threshold = mConfig.getMemoryWarnThreshold();
                if (threshold != null) {
                    Arrays.sort(threshold);
                }
            }
            return threshold;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int getWarnSampleCount() {
        try {
            int defaultWarnSampleCount = DEFAULT_WARN_COUNT;
            if (mConfig != null) {
                defaultWarnSampleCount = mConfig.getWarnSampleCount();
            }
            return defaultWarnSampleCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_WARN_COUNT;
    }

    private String getProcessName() {
        try {
            // With no config set, the NullPointerException is caught and null is returned, so
            // detectAppInfo falls through to the next source.
            return mConfig.getProcessName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List getProcessNames() {
        try {
            return mConfig.getProcessNames();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List getMemoryWarnConfigs() {
        try {
            return mConfig.getMemoryWarnConfigs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private List getCpuWarnConfigs() {
        try {
            return mConfig.getCpuWarnConfigs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setCpuCallback(ICpuWarnListener callback) {
        this.mCpuCallback = callback;
    }

    public void setMemoryCallback(IMemoryWarnListener callback) {
        this.mMemoryCallback = callback;
    }

    /**
     * Cached monitors are not updated here; call cleanCpuMemoryConfig first if the new settings
     * must reach processes that were already started.
     */
    public void setConfig(CPUMemoryConfig config) {
        Log.i(Logger.TAG, "setConfig");
        this.mConfig = config;
    }

    public void resetCPUMemoryWarnCount() {
        Log.i(Logger.TAG, "resetCPUMemoryWarnCount");

        if (mCache.size() > 0) {
            for (SingleProcessWarn bean : mCache.values()) {
                bean.resetCPUMemoryWarnCount();
            }
        }
    }

    /**
     * Stopping before clearing keeps dropped monitors from running on; the next start call then
     * rebuilds every monitor from the current config.
     */
    public void cleanCpuMemoryConfig() {
        if (mCache.size() > 0) {
            for (SingleProcessWarn bean : mCache.values()) {
                bean.stop();
            }
            mCache.clear();
        }
    }

    public void startCpuWarn() {
        // Without a listener the start call is a no-op, so setCpuCallback must come first.
        if (mCpuCallback == null) {
            return;
        }
        detectAppInfo(TYPE_CPU_WARN);
    }

    public void startMemoryWarn() {
        if (mMemoryCallback == null) {
            return;
        }
        detectAppInfo(TYPE_MEMORY_WARN);
    }


    /**
     * With no config at all, every getter returns null and nothing is started or cached.
     */
    private void detectAppInfo(int type) {
        String processName = getProcessName();
        // TextUtils.isEmpty treats null and "" alike, so an empty single name falls back to the
        // name list.
        if (!TextUtils.isEmpty(processName)) {
            SingleProcessWarn singleProcessWarn = mCache.get(processName);
            if (singleProcessWarn == null) {
                singleProcessWarn = getSimpleProcessWarn(processName);
                mCache.put(processName, singleProcessWarn);
            }
            if (type == TYPE_MEMORY_WARN) {
                // The callback is set again on every start so a reused monitor reports to the
                // newest listener.
                singleProcessWarn.setMemoryCallback(mMemoryCallback);
                singleProcessWarn.startMemoryWarn();
            } else if (type == TYPE_CPU_WARN) {
                singleProcessWarn.setCpuCallback(mCpuCallback);
                singleProcessWarn.startCpuWarn();
            }
            // A single process name wins; the name list and per-process configs are ignored in
            // that case.
            return;
        }

        List<String> processNames = getProcessNames();
        // An empty list is treated like a null one and falls through to the per-process configs.
        if (processNames != null && processNames.size() > 0) {
            for (String name : processNames) {
                SingleProcessWarn singleProcessWarn = mCache.get(name);
                if (singleProcessWarn == null) {
                    singleProcessWarn = getSimpleProcessWarn(name);
                    mCache.put(name, singleProcessWarn);
                }
                if (type == TYPE_MEMORY_WARN) {
                    singleProcessWarn.setMemoryCallback(mMemoryCallback);
                    singleProcessWarn.startMemoryWarn();
                } else if (type == TYPE_CPU_WARN) {
                    singleProcessWarn.setCpuCallback(mCpuCallback);
                    singleProcessWarn.startCpuWarn();
                }
            }
            return;
        }

        // Per-process configs are read only for the requested type, so CPU and memory can cover
        // different process sets.
        if (type == TYPE_MEMORY_WARN) {
            List<WarnConfig> memoryWarnConfigs = getMemoryWarnConfigs();
            if (memoryWarnConfigs == null) {
                return;
            }
            for (WarnConfig warnConfig : memoryWarnConfigs) {
                setWarnConfig(warnConfig, TYPE_MEMORY_WARN);
            }
        } else if (type == TYPE_CPU_WARN) {
            List<WarnConfig> cpuWarnConfigs = getCpuWarnConfigs();
            if (cpuWarnConfigs == null) {
                return;
            }
            for (WarnConfig warnConfig : cpuWarnConfigs) {
                setWarnConfig(warnConfig, TYPE_CPU_WARN);
            }
        }
    }

    /**
     * Unlike the other paths, settings are reapplied even to a cached monitor, so each start on
     * this path pushes the entry's current values.
     */
    private void setWarnConfig(WarnConfig warnConfig, int type) {
        String processName = warnConfig.getProcessName();
        SingleProcessWarn singleProcessWarn = mCache.get(processName);
        if (singleProcessWarn == null) {
            // Built bare rather than through getSimpleProcessWarn, so the other type's threshold,
            // rate and count stay unset until its own start call applies them.
            singleProcessWarn = new SingleProcessWarn(mContext);
            singleProcessWarn.setProcessName(processName);
            mCache.put(processName, singleProcessWarn);
        }

        if (type == TYPE_MEMORY_WARN) {
            singleProcessWarn.setMemoryWarnThreshold(warnConfig.getWarnThreshold());
            singleProcessWarn.setMemoryWarnSampleRate(warnConfig.getWarnSampleRate());
            singleProcessWarn.setMemoryWarnSampleCount(warnConfig.getWarnSampleCount());

            singleProcessWarn.setMemoryCallback(mMemoryCallback);
            singleProcessWarn.startMemoryWarn();
        } else if (type == TYPE_CPU_WARN) {
            singleProcessWarn.setCPUWarnThreshold(warnConfig.getWarnThreshold());
            singleProcessWarn.setCpuWarnSampleRate(warnConfig.getWarnSampleRate());
            singleProcessWarn.setCpuWarnSampleCount(warnConfig.getWarnSampleCount());

            singleProcessWarn.setCpuCallback(mCpuCallback);
            singleProcessWarn.startCpuWarn();
        }
    }

    /**
     * CPU and memory share the same config-wide sample count and rate here; only the thresholds
     * differ per type.
     */
    private SingleProcessWarn getSimpleProcessWarn(String processName) {
        SingleProcessWarn singleProcessWarn = new SingleProcessWarn(mContext);
        singleProcessWarn.setProcessName(processName);

        singleProcessWarn.setCpuWarnSampleCount(getWarnSampleCount());
        singleProcessWarn.setMemoryWarnSampleCount(getWarnSampleCount());

        // Each getter call sorts again and may return null, which the monitor receives as is when
        // the config has no thresholds.
        singleProcessWarn.setCPUWarnThreshold(getCPUWarnThreshold());
        singleProcessWarn.setMemoryWarnThreshold(getMemoryWarnThreshold());

        singleProcessWarn.setCpuWarnSampleRate(getWarnSampleRate());
        singleProcessWarn.setMemoryWarnSampleRate(getWarnSampleRate());

        return singleProcessWarn;
    }
}
