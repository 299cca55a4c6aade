package app.home;

/**
 * Key/value table of the analytics states record.
 */
public class AlexValues {

    public static int createKeyValue(AlexContext context, int key, int value) {
        int offset = context.startTable(2);
        context.addInt(key);
        context.addInt(value);
        return offset;
    }
}
