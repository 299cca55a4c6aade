/*
 * Collects Runnable classes in a builder; start then creates and runs each class in its own bolts
 * background task.
 */
package common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import bolts.Task;

/**
 * Runs the registered task classes once on the background pool.
 */
public final class TaskScheduler {
    private TaskScheduler() {
    }

    public static final class Builder {
        /**
         * Holds classes, not instances: start builds a fresh instance of each, so each class needs
         * a public no-argument constructor, and a class registered twice runs twice.
         */
        private final List<Class<? extends Runnable>> tasks = new ArrayList<>();
        private Context context;

        public static Builder create() {
            return new Builder();
        }

        public Builder bind(Context ctx) {
            context = ctx;
            return this;
        }

        public Builder register(Class<? extends Runnable> task) {
            tasks.add(task);
            return this;
        }

        /**
         * Neither ctx nor the bound context reaches the tasks. Each class runs in its own Task, so
         * a failure to build or run one class does not stop the others.
         */
        public void start(Context ctx) {
            for (final Class<? extends Runnable> cls : tasks) {
                Task.callInBackground(() -> {
                    cls.newInstance().run();
                    return null;
                });
            }
        }
    }
}
