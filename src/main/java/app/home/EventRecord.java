/*
 * Writes one analytics event into the caller's AlexContext as a table, adding the values one after
 * another and returning the offset that startTable gave.
 */
package app.home;

/**
 * Table of one analytics event inside an AlexContext.
 */
public class EventRecord {

    public static int create(AlexContext context, int info, int value, long time, byte netType, int zero,
                             int session, int verCode, int verName, int channel, int module, int ext) {
        // The values below are added in a fixed order, so reordering them changes the layout of
        // every table this writes.
        int offset = context.startTable(11);
        context.addInt(info);
        context.addInt(value);
        context.addLong(time);
        context.addByte(netType);
        context.addInt(zero);
        context.addInt(session);
        context.addInt(verCode);
        context.addInt(verName);
        context.addInt(channel);
        context.addInt(module);
        context.addInt(ext);
        // The caller gets the table's start offset, which the context must still be holding open.
        return offset;
    }
}
