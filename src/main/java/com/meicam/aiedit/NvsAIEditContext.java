/*
 * Keeps one shared context that loads the native library and runs its JNI setup, counting inits
 * against closes so teardown waits for the last close.
 */
package com.meicam.aiedit;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class NvsAIEditContext {
    private static NvsAIEditContext aiContext = null;
    private final AtomicBoolean hadInit = new AtomicBoolean(false);
    private final AtomicInteger initCount = new AtomicInteger(0);

    private NvsAIEditContext(){
    }

    static void init(Context context) {
        if (aiContext == null) {
            aiContext = new NvsAIEditContext();
        }
        aiContext.doInit(context);
    }

    static void close() {
        if( aiContext != null)
            aiContext.doClose();
    }

    private void doInit(Context context){
        // A count driven below zero by extra closes is reset, so the next init starts again at
        // one.
        if( initCount.get() < 0 )
            initCount.set(0);

        initCount.getAndIncrement();
        if( !hadInit.get() ){
            System.loadLibrary("NvMSAutoTemplate");
            // Set only when native setup succeeds, so a failed setup is tried again on the next
            // init.
            if( nativeInitJNI(context) )
                hadInit.set(true);
        }
    }
    private void doClose(){
        int count = initCount.decrementAndGet();
        // At zero the singleton is dropped, and the next init builds a fresh one.
        if( count <= 0 ) {
            hadInit.set(false);
            aiContext = null;
        }
    }
    private static native boolean nativeInitJNI(Context context);
}
