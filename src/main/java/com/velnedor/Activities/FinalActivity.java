/*
 * Shows the edited bitmap held in BitmapUtils.finalBitmap and wires seven buttons to one click
 * handler. Each button hands that bitmap to ImageSharer with a different action code.
 */
package com.velnedor.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnedor.R;

import app.imageshare.ImageSharer;
import app.util.BitmapUtils;

/** Shows the edited image (BitmapUtils.finalBitmap) and saves, shares (to any app or to one) or sets it. */
public class FinalActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * A single instance is created in onCreate and reused for every button.
     */
    public ImageSharer imageSharer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ((ImageView) findViewById(R.id.finalimage)).setImageBitmap(BitmapUtils.finalBitmap);
        // Built with the app name, the same name DownloadActivity uses for the folder it lists
        // saved files from.
        imageSharer = new ImageSharer(this, getString(R.string.app_name), "");
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_set_as).setOnClickListener(this);
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.btn_messenger).setOnClickListener(this);
        findViewById(R.id.btn_instagram).setOnClickListener(this);
        findViewById(R.id.btn_whatsapp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ImageSharer's actions: "1" saves, "2" shares, "3" sets as, "4" to "7" share to Facebook,
        // Messenger, Instagram and WhatsApp.
        switch (v.getId()) {
            case R.id.btn_save:
                // The static finalBitmap is read at click time, not copied in onCreate, so every
                // action gets whatever bitmap is stored there when tapped.
                imageSharer.setImage(BitmapUtils.finalBitmap, "1");
                return;
            case R.id.btn_share:
                imageSharer.setImage(BitmapUtils.finalBitmap, "2");
                return;
            case R.id.btn_set_as:
                imageSharer.setImage(BitmapUtils.finalBitmap, "3");
                return;
            case R.id.btn_facebook:
                imageSharer.setImage(BitmapUtils.finalBitmap, "4");
                return;
            case R.id.btn_messenger:
                imageSharer.setImage(BitmapUtils.finalBitmap, "5");
                return;
            case R.id.btn_instagram:
                imageSharer.setImage(BitmapUtils.finalBitmap, "6");
                return;
            case R.id.btn_whatsapp:
                imageSharer.setImage(BitmapUtils.finalBitmap, "7");
                return;
            // Clicks from any other view do nothing.
            default:
                return;
        }
    }
}
