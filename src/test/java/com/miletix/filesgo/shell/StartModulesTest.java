/*
 * Registers a synchronous and an asynchronous CountingModule with ModuleManager, registering the
 * synchronous one twice, and calls init twice. Each module's onInit must still run exactly once.
 * CountingModule counts its onInit calls and releases a latch so the test can wait for the
 * asynchronous module to run.
 */
package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import common.ModuleBase;
import common.ModuleManager;

/** The start-up module runner. */
@RunWith(RobolectricTestRunner.class)
public class StartModulesTest {

    /**
     * A module with no dependencies whose onInit increments inits, releases done and reports
     * success. isAsync returns whatever the constructor was given.
     */
    static final class CountingModule extends ModuleBase {
        final AtomicInteger inits = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        private final boolean async;

        CountingModule(boolean async) {
            this.async = async;
        }

        @Override
        public Class<? extends ModuleBase>[] getDependencies() {
            return new Class[0];
        }

        @Override
        public boolean isAsync() {
            return async;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        protected boolean onInit(Context context) {
            inits.incrementAndGet();
            done.countDown();
            return true;
        }
    }

    @Test
    public void modulesRunOnceEvenWhenInitRepeats() throws Exception {
        CountingModule sync = new CountingModule(false);
        CountingModule async = new CountingModule(true);
        ModuleManager.register(sync);
        ModuleManager.register(async);
        ModuleManager.register(sync);
        ModuleManager.init(RuntimeEnvironment.getApplication());
        ModuleManager.init(RuntimeEnvironment.getApplication());
        // The asynchronous module may finish after init returns, so the test waits up to 5 seconds
        // for its latch before reading the counters.
        assertTrue(async.done.await(5, TimeUnit.SECONDS));
        assertEquals(1, sync.inits.get());
        assertEquals(1, async.inits.get());
    }
}
