package app.home;

/**
 * EventBus event of the boost screens; actionType says what happened.
 */
public class BoostEvent {
    public int actionType;

    public BoostEvent(int actionType) {
        this.actionType = actionType;
    }
}
