/*
 * Static helpers that write an analytics states table holding one int, the offset of its entries,
 * and that write entry offsets as a vector.
 */
package app.home;

/**
 * States record: a vector of key/value entries.
 */
public class AlexEncoder {

    public static int createStates(AlexContext context, int entries) {
        int offset = context.startTable(1);
        context.addInt(entries);
        return offset;
    }

    public static int createEntriesVector(AlexContext context, int[] entries) {
        return context.createVector(entries);
    }
}
