package app.home;

/**
 * Table holding the vector of event records of one batch.
 */
public class BatchEventList {

    public static int createEventsVector(AlexContext context, int[] events) {
        return context.createVector(events);
    }

    public static int create(AlexContext context, int events) {
        int offset = context.startTable(1);
        context.addInt(events);
        return offset;
    }
}
