/*
 * Keeps one shared CPUMemoryCanaryCore, built from a plugin's application context and config, and
 * passes warn-count resets, config clearing, and CPU and memory warning listeners on to it. The
 * reset, clean and listener methods call the core without a null check, so a start that gets past
 * its null checks has to come first.
 */
package com.qualefen.base.cpumemory;

import android.content.Context;

import com.qualefen.base.cpumemory.config.CPUMemoryConfig;
import com.qualefen.base.cpumemory.core.CPUMemoryCanaryCore;
import com.qualefen.base.listener.ICpuWarnListener;
import com.qualefen.base.listener.IMemoryWarnListener;

public class PerformanceCanaryClient {

    /**
     * Null until start receives a non-null plugin, context and config; each such start builds a
     * new core rather than reusing the old one.
     */
    private CPUMemoryCanaryCore mCore;

    private static class LazyHolder{
        private static final PerformanceCanaryClient INSTANCE = new PerformanceCanaryClient();
    }

    private void init(Context context){

    }

    private void setConfig(){

    }

    public static PerformanceCanaryClient Instance(){
        return LazyHolder.INSTANCE;
    }

    public void resetCPUMemoryWarnCount(){
        mCore.resetCPUMemoryWarnCount();
    }

    public void cleanCpuMemoryConfig(){
        mCore.cleanCpuMemoryConfig();
    }

    /**
     * Leaves the previous core, if any, in place when the plugin, its context or its config is
     * null. A successful call stops the old core, then replaces it.
     */
    public void start(CPUMemoryCanaryPlugin plugin){
        if (plugin != null){
            Context context = plugin.getApplicationContext();
            if (context == null) return;
            CPUMemoryConfig config = plugin.getConfig();
            if (config == null) return;
            stop(plugin);
            mCore = new CPUMemoryCanaryCore(context);
            mCore.setConfig(config);
        }
    }

    public void stop(CPUMemoryCanaryPlugin plugin){
        if (mCore != null){
            mCore.stop();
        }
    }

    /**
     * A null listener leaves the core untouched and does not start CPU warnings; otherwise the
     * callback is set before startCpuWarn runs.
     */
    public void setCpuWarningListener(ICpuWarnListener cpuWarningListener){
        if (cpuWarningListener != null){
            mCore.setCpuCallback(cpuWarningListener);
            mCore.startCpuWarn();
        }
    }

    public void setMemoryWarningListener(IMemoryWarnListener memoryWarningListener){
        if (memoryWarningListener != null){
            mCore.setMemoryCallback(memoryWarningListener);
            mCore.startMemoryWarn();
        }
    }
}
