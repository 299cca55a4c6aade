/*
 * A parcelable record of one running package: its name, system flag, importance class and memory
 * in KB. The fields are written and read in one fixed order, and isClearable tells whether the
 * type allows stopping.
 */
package com.miletix.filesgo.taskmanager.processclear;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One running app. type: 100 foreground, visible or perceptible (kept), 101 background or cached, 102 service;
 * 101 and 102 can be stopped.
 */
public class ProcessRunningInfo implements Parcelable {

    public static final int TYPE_FOREGROUND = 100;
    public static final int TYPE_BACKGROUND = 101;
    public static final int TYPE_SERVICE = 102;

    public String packageName;
    public boolean system;
    public int type;
    /** memory used, in KB */
    public long memoryKb;

    public ProcessRunningInfo() {
    }

    /**
     * The read order must match writeToParcel exactly (string, byte, int, long). Changing one
     * method without the other misreads every field after the change.
     */
    protected ProcessRunningInfo(Parcel in) {
        packageName = in.readString();
        // The boolean travels as a byte: 1 for true, 0 for false.
        system = in.readByte() != 0;
        type = in.readInt();
        memoryKb = in.readLong();
    }

    /**
     * TYPE_FOREGROUND and any other value, including the 0 of a freshly built object, are not
     * clearable.
     */
    public boolean isClearable() {
        return type == TYPE_BACKGROUND || type == TYPE_SERVICE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeByte((byte) (system ? 1 : 0));
        dest.writeInt(type);
        dest.writeLong(memoryKb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this CREATOR to rebuild objects with the Parcel constructor and to size
     * arrays.
     */
    public static final Creator<ProcessRunningInfo> CREATOR = new Creator<ProcessRunningInfo>() {
        @Override
        public ProcessRunningInfo createFromParcel(Parcel in) {
            return new ProcessRunningInfo(in);
        }

        @Override
        public ProcessRunningInfo[] newArray(int size) {
            return new ProcessRunningInfo[size];
        }
    };
}
