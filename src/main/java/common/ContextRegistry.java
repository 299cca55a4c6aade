package common;

/**
 * Holds the environment provider registered at start-up.
 */
public final class ContextRegistry {
    private static AppEnvProvider provider;

    private ContextRegistry() {
    }

    public static void register(AppEnvProvider envProvider) {
        provider = envProvider;
    }

}
