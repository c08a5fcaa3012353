/*
 * Holds one live demo request: three fields filled by the form steps and three stamped at send
 * time. It is kept in saved instance state as a Parcelable and is the object written to the
 * database. The parcel constructor must read the fields in exactly the order writeToParcel writes
 * them: name, hospital, address, email, uuid, date.
 */
package ai.viz.notifier.demo.contactus;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestLiveDemoData implements Parcelable {

    public String name;
    public String hospital;
    public String address;

    public String email;
    public String uuid;
    public String date;

    public RequestLiveDemoData() {
    }

    protected RequestLiveDemoData(Parcel in) {
        name = in.readString();
        hospital = in.readString();
        address = in.readString();
        email = in.readString();
        uuid = in.readString();
        date = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the object from a parcel, such as when
     * the activity restores its saved state.
     */
    public static final Creator<RequestLiveDemoData> CREATOR = new Creator<RequestLiveDemoData>() {
        @Override
        public RequestLiveDemoData createFromParcel(Parcel in) {
            return new RequestLiveDemoData(in);
        }

        @Override
        public RequestLiveDemoData[] newArray(int size) {
            return new RequestLiveDemoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(hospital);
        dest.writeString(address);
        dest.writeString(email);
        dest.writeString(uuid);
        dest.writeString(date);
    }

    /**
     * Maps form step 0 to name, 1 to hospital and 2 to address. Any other step changes nothing.
     */
    public void setItem(int step, String data) {
        switch (step) {
            case 0:
                name = data;
                break;
            case 1:
                hospital = data;
                break;
            case 2:
                address = data;
                break;
        }
    }
}
