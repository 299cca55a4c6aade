package org.cloud.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Registry of the cloud-config modules and of the listeners told when a config file changes.
 * This build fetches nothing; files come from the app's cloud dir or its assets (see d).
 */
public class Cloud {

    public interface UpdateListener {
    }

    public interface FileListener {
        void onFileUpdated(String fileName);
    }

    private static final Set<String> sModules = new LinkedHashSet<>();
    private static final List<UpdateListener> sUpdateListeners = new ArrayList<>();
    private static final List<Registration> sFileListeners = new ArrayList<>();
    private static UrlProvider sUrlProvider;

    private static class Registration {
        final FileListener listener;
        final List<String> files;

        Registration(FileListener listener, String[] files) {
            this.listener = listener;
            this.files = files == null ? Collections.<String>emptyList() : Arrays.asList(files);
        }
    }

    public static synchronized void registerModules(String... modules) {
        if (modules != null) {
            sModules.addAll(Arrays.asList(modules));
        }
    }

    public static synchronized void addUpdateListener(UpdateListener listener, String[] modules) {
        if (listener != null) {
            sUpdateListeners.add(listener);
        }
    }

    /** No file names: told of every file. */
    public static synchronized void addFileListener(FileListener listener, String... files) {
        if (listener != null) {
            sFileListeners.add(new Registration(listener, files));
        }
    }

    public static synchronized void setUrlProvider(UrlProvider provider) {
        sUrlProvider = provider;
    }

    /** Tells the listeners of fileName that it changed. */
    public static void notifyFileUpdated(String fileName) {
        List<Registration> registrations;
        synchronized (Cloud.class) {
            registrations = new ArrayList<>(sFileListeners);
        }
        for (Registration r : registrations) {
            if (r.files.isEmpty() || r.files.contains(fileName)) {
                r.listener.onFileUpdated(fileName);
            }
        }
    }
}
