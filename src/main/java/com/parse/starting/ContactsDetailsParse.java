/*
 * A ParseObject subclass registered under the Parse class name ContactsDetailsParse that is also
 * Parcelable, so a name and phone pair can be passed between Android components. Its values live
 * in plain Java fields that this class never passes to put.
 */
package com.parse.starting;

import android.os.Parcel;
import android.os.Parcelable;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ContactsDetailsParse")
public class ContactsDetailsParse extends ParseObject implements Parcelable {

    String userName;
    String sqluserName;
    /**
     * Set by the three-argument constructor but not written to the parcel, so it is 0 after
     * unparceling.
     */
    int sqlImage;
    String userPhone;
    String sqluserPhone;

    public int getSqlImage() {
        return sqlImage;
    }

    public void setSqlImage(int sqlImage) {
        this.sqlImage = sqlImage;
    }

    public String getSqluserName() {
        return sqluserName;
    }

    public void setSqluserName(String sqluserName) {
        this.sqluserName = sqluserName;
    }

    public String getSqluserPhone() {
        return sqluserPhone;
    }

    public void setSqluserPhone(String sqluserPhone) {
        this.sqluserPhone = sqluserPhone;
    }

    public ContactsDetailsParse(){

    }

    /**
     * Reads in the same order writeToParcel writes, name then phone; changing one order without
     * the other swaps the values.
     */
    private ContactsDetailsParse(Parcel p){
        sqluserName=p.readString();
        sqluserPhone=p.readString();
    }

    public ContactsDetailsParse(String name,String friendPhone,int imageResourceNum) {
        sqluserName = name;
        sqluserPhone = friendPhone;
        sqlImage = imageResourceNum;

    }


    /**
     * Parcelable requires this static field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ContactsDetailsParse> CREATOR = new Parcelable.Creator<ContactsDetailsParse>() {

        @Override
        public ContactsDetailsParse createFromParcel(Parcel parcel) {
            return new ContactsDetailsParse(parcel);
        }

        @Override
        public ContactsDetailsParse[] newArray(int i) {
            return new ContactsDetailsParse[i];
        }
    };

    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sqluserName);
        parcel.writeString(sqluserPhone);

    }
}
