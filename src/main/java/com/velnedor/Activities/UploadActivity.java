/*
 * Lets the user pick a gallery image, preview it and enter a title. On upload, the image is read
 * into memory, Base64-encoded and sent with the session's user id and name as a Volley form POST.
 * onActivityResult stores the picked Uri, and the upload click needs both that Uri and a non-empty
 * title before any reading or network work begins. A successful response closes the screen; a
 * failure shows an error and leaves the screen open.
 */
package com.velnedor.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.Utils;
import app.util.AppConfig;
import app.util.AppPreferences;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.velnedor.R;
import com.velnedor.Utilities.AppController;

import core.ui.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a wallpaper for the signed-in user: an image picked from the gallery and a title, posted
 * with the user id (and name) to upload_wallpaper, which adds it to that user's wallpapers.
 */
public class UploadActivity extends AppCompatActivity {

    /**
     * This request code pairs the gallery intent with its check in onActivityResult.
     */
    public static final int PICK_IMAGE = 1;

    public ImageView previewImage;
    public Button chooseButton, uploadButton;
    public EditText titleEdit;
    /**
     * Null until a pick succeeds; a cancelled pick keeps the previous value.
     */
    public Uri imageUri;
    public AppPreferences session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        setTitle(R.string.upload);
        session = new AppPreferences(this);
        previewImage = findViewById(R.id.uploadimageiv);
        chooseButton = findViewById(R.id.chooseimagebtn);
        titleEdit = findViewById(R.id.titleet);
        uploadButton = findViewById(R.id.uploadbtn);

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled for about a second so a double tap cannot open the
                // gallery twice.
                SplashActivity.disablefor1sec(chooseButton);
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, PICK_IMAGE);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(uploadButton);
                Utils.hideKeyboard(UploadActivity.this);
                String title = titleEdit.getText().toString().trim();
                // The image is checked before the title, so with neither set only the
                // missing-image message appears.
                if (imageUri == null) {
                    ToastUtils.show(UploadActivity.this, R.string.upload_no_image);
                } else if (title.isEmpty()) {
                    ToastUtils.show(UploadActivity.this, R.string.upload_no_title);
                } else {
                    try {
                        // The whole image is read and encoded before the request is built; a read
                        // failure shows a generic error and sends nothing.
                        upload(title, readImage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.show(UploadActivity.this, R.string.error_went_wrong);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no data is ignored, so an earlier choice and its
        // preview stay in place.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            Glide.with(this).load(imageUri).into(previewImage);
        }
    }

    // The picked image's bytes, Base64-encoded.
    public String readImage() throws IOException {
        // Copies the content stream in 8192-byte chunks into a growing byte buffer, then encodes
        // it all at once.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        }
        // NO_WRAP keeps the output on one line. Every 3 input bytes become 4 characters, so a 3 MB
        // image becomes about 4 MB of text.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public void upload(final String title, final String image) {
        // The endpoint is the shared API base URL with "upload_wallpaper" appended.
        StringRequest request = new StringRequest(Request.Method.POST,
                AppConfig.apiBaseUrl + "upload_wallpaper", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any successful response counts as done; the response body is not inspected.
                ToastUtils.show(UploadActivity.this, R.string.upload_done);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the screen stays open with its image and title, so the user can tap
                // upload again.
                ToastUtils.show(UploadActivity.this, R.string.error_went_wrong);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley form-encodes these pairs as the POST body. The user id and name are read
                // from the static session when the request is sent.
                params.put("user_id", AppPreferences.getUserId());
                params.put("name", AppPreferences.getUserName());
                params.put("title", title);
                params.put("image", image);
                return params;
            }
        };
        // The request goes through the app-wide queue, which tags it with AppController's TAG.
        AppController.getInstance().addToRequestQueue(request);
    }
}
