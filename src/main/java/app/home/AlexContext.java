package app.home;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Builder of one analytics record, in the manner of a FlatBuffers builder: children are written
 * first and each create call returns the offset it was written at; finish appends the root offset.
 */
public class AlexContext {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(buffer);
    private boolean finished;

    /** Writes a length-prefixed UTF-8 string (null as empty) and returns its offset. */
    public int createString(String s) {
        byte[] bytes = (s == null ? "" : s).getBytes(UTF_8);
        int offset = offset();
        writeInt(bytes.length);
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return offset;
    }

    /** Writes a vector of offsets (count, then each) and returns its offset. */
    public int createVector(int[] offsets) {
        int offset = offset();
        writeInt(offsets == null ? 0 : offsets.length);
        if (offsets != null) {
            for (int o : offsets) {
                writeInt(o);
            }
        }
        return offset;
    }

    /** Starts a table: writes its field count and returns its offset. */
    public int startTable(int fields) {
        int offset = offset();
        writeInt(fields);
        return offset;
    }

    public void addInt(int value) {
        writeInt(value);
    }

    public void addLong(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addByte(byte value) {
        try {
            out.writeByte(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void finish(int root) {
        writeInt(root);
        finished = true;
    }

    /** The written bytes; empty until finish was called. */
    public byte[] toBytes() {
        return finished ? buffer.toByteArray() : new byte[0];
    }

    private int offset() {
        return buffer.size();
    }

    private void writeInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
