package common;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Product ids the maker's libraries treat as this app's own.
 */
public final class Whitelist {
    private static final Set<String> IDS = Collections.synchronizedSet(new LinkedHashSet<String>());

    private Whitelist() {
    }

    public static void add(String[] ids) {
        IDS.addAll(Arrays.asList(ids));
    }

}
