// Stand-in for the android-image-cropper library (not available here): only the members the app uses.
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

/** Options handed to {@link CropImageActivity}; only the guidelines mode is supported. */
public class CropImageOptions implements Parcelable {

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            CropImageOptions options = new CropImageOptions();
            String name = in.readString();
            options.guidelines = name == null ? null : CropImageView.Guidelines.valueOf(name);
            return options;
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

    /** Checks the options; throws when the guidelines mode is missing. */
    public void validate() {
        if (guidelines == null) {
            throw new IllegalArgumentException("guidelines must not be null");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guidelines == null ? null : guidelines.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
