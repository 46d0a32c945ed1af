/*
 * Holds three string identifiers and makes them Parcelable so they can cross Android process or
 * component boundaries. A Parcel is filled by writeToParcel and read back by the protected Parcel
 * constructor, which CREATOR calls, so the write order and the read order must match.
 */
package app.model.ids;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备唯一标识
 */
public class IdInfo implements Parcelable {

    /**
     * Android uses this factory to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<IdInfo> CREATOR = new Creator<IdInfo>() {

        @Override
        public IdInfo createFromParcel(Parcel source) {
            return new IdInfo(source);
        }

        @Override
        public IdInfo[] newArray(int size) {
            return new IdInfo[size];
        }
    };
    public String oaid;
    public String vaid;
    public String aaid;

    public IdInfo(String oaid, String vaid, String aaid) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    public IdInfo() {
    }

    /**
     * Reads oaid, vaid and then aaid, the same order writeToParcel writes them; changing one side
     * alone would swap values between the fields.
     */
    protected IdInfo(Parcel in) {
        this.oaid = in.readString();
        this.vaid = in.readString();
        this.aaid = in.readString();
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.oaid);
        dest.writeString(this.vaid);
        dest.writeString(this.aaid);
    }
}
