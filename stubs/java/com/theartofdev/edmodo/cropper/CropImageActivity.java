// Stand-in for the android-image-cropper library (not available here): only the members the app uses.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Shows the source image in a {@link CropImageView} and returns the cropped PNG's Uri. */
public class CropImageActivity extends AppCompatActivity {

    public CropImageView cropImageView;
    public Button cropButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        if (extras != null) {
            extras.setClassLoader(CropImageOptions.class.getClassLoader());
        }
        Uri source = extras == null ? null : (Uri) extras.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        CropImageOptions options = extras == null ? null
                : (CropImageOptions) extras.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            options = new CropImageOptions();
        }
        Bitmap bitmap;
        try {
            bitmap = decode(source);
        } catch (Exception e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
            return;
        }

        cropImageView = new CropImageView(this);
        // Of the options, only the guidelines mode is applied; the library's activity also honours
        // aspect ratio, shape, output size and the rest.
        cropImageView.setGuidelines(options.guidelines);
        cropImageView.setImageBitmap(bitmap);
        cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(cropButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private Bitmap decode(Uri source) throws IOException {
        // A missing source ends with the error code here, whereas the library's activity then asks
        // the user to pick an image.
        if (source == null) {
            throw new IOException("No source image given");
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /** Writes the cropped image to the cache directory and finishes with its Uri. */
    void crop() {
        try {
            Bitmap cropped = cropImageView.getCroppedImage();
            if (cropped == null) {
                throw new IOException("Nothing to crop");
            }
            File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".png");
            OutputStream out = new FileOutputStream(file);
            try {
                // Always writes PNG at full quality, while the library writes JPEG by default and
                // follows the output format and quality in its options.
                if (!cropped.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Cannot write " + file);
                }
            } finally {
                out.close();
            }
            finishWith(RESULT_OK, Uri.fromFile(file), null);
        } catch (IOException e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
        }
    }

    private void finishWith(int resultCode, Uri uri, Exception error) {
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(uri, error));
        setResult(resultCode, data);
        finish();
    }
}
