package app.home;

/**
 * A consent-flow helper the splash screen can close when it goes away.
 */
public abstract class PrivacyCallback {
    public abstract void dismiss();
}
