package app.home;

/**
 * An analytics group that writes itself into an AlexContext.
 */
public abstract class AlexTask implements EventGroup {

    protected abstract void build(AlexContext context);

    public abstract String getName();

    @Override
    public String getModuleName() {
        return getName();
    }

    /** Builds this task into a fresh context and returns the finished bytes. */
    public byte[] toBytes() {
        AlexContext context = new AlexContext();
        build(context);
        return context.toBytes();
    }
}
