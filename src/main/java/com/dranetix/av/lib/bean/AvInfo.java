package com.dranetix.av.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One threat found by a scan: an installed app or a loose APK file. Mirrors the virus table
 * (package_name, sample_name, file_path, file_hash, virus_name, danger_level, virus_act, installed).
 */
public class AvInfo implements Parcelable {

    public String packageName;
    /** App label, or the file name for a loose file. */
    public String name;
    public String path;
    public String fileHash;
    /** "Category/Android.Family.variant". */
    public String virusName;
    public String actDesc;
    /** 1 danger, 2 suspicious. */
    public int riskLevel;
    /** 1 for an installed app, 0 for a loose file. */
    public int installed;

    public AvInfo() {
    }

    protected AvInfo(Parcel in) {
        packageName = in.readString();
        name = in.readString();
        path = in.readString();
        fileHash = in.readString();
        virusName = in.readString();
        actDesc = in.readString();
        riskLevel = in.readInt();
        installed = in.readInt();
    }

    public boolean isApp() {
        return installed == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(fileHash);
        dest.writeString(virusName);
        dest.writeString(actDesc);
        dest.writeInt(riskLevel);
        dest.writeInt(installed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AvInfo> CREATOR = new Creator<AvInfo>() {
        @Override
        public AvInfo createFromParcel(Parcel in) {
            return new AvInfo(in);
        }

        @Override
        public AvInfo[] newArray(int size) {
            return new AvInfo[size];
        }
    };
}
