/*
 * Wraps one integer id, read by Gson from the JSON key "id" and carried through a Parcel as a
 * single int.
 */
package accountdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IdHolder implements Parcelable {
    @SerializedName("id")
    public int id;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
    }

    public IdHolder() {}

    protected IdHolder(Parcel parcel) {
        id = parcel.readInt();
    }

    public static final Creator<IdHolder> CREATOR = new Creator<IdHolder>() {
        @Override
        public IdHolder createFromParcel(Parcel parcel) {
            return new IdHolder(parcel);
        }

        @Override
        public IdHolder[] newArray(int i) {
            return new IdHolder[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
