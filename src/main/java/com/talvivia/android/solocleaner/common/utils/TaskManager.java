/*
 * Runs work on a pooled background thread and posts results to the main thread, tagging each with
 * the generation current when execute was called. cancelAll bumps the generation, interrupts
 * running work and replaces the pool, so posts tagged with an older generation are dropped on
 * arrival.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A post is dropped if cancelAll came after the work that made it started. */
public class TaskManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ThreadLocal<Integer> STARTED = new ThreadLocal<>();
    private ExecutorService executor = Executors.newCachedThreadPool();
    private volatile int generation;

    public synchronized void execute(Runnable work) {
        int started = generation;
        executor.execute(() -> {
            STARTED.set(started);
            work.run();
        });
    }

    public void post(Runnable result) {
        Integer started = STARTED.get();
        // Example: execute runs under generation 0, cancelAll makes it 1, and a later post
        // compares 0 with 1 and is dropped. A post from a thread execute never set up takes the
        // current generation, so it is dropped only if cancelAll runs before the main thread
        // handles it.
        int made = started != null ? started : generation;
        MAIN.post(() -> {
            if (made == generation) {
                result.run();
            }
        });
    }

    public synchronized void cancelAll() {
        generation++;
        executor.shutdownNow();
        executor = Executors.newCachedThreadPool();
    }
}
