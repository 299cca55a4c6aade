package app.home;

/**
 * Per-session flags of the home page: whether a feature has been lit up and whether the
 * recommendation was shown.
 */
public final class FeatureStateCache {
    private static final FeatureStateCache INSTANCE = new FeatureStateCache();
    private volatile boolean featureLit;
    private volatile boolean recommendShown;

    private FeatureStateCache() {
    }

    public static FeatureStateCache getInstance() {
        return INSTANCE;
    }

    public void setFeatureLit(boolean lit) {
        featureLit = lit;
    }

    public void setRecommendShown(boolean shown) {
        recommendShown = shown;
    }
}
