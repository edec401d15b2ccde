package com.velnedor.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnedor.R;

import app.imageshare.ImageSharer;
import app.util.BitmapUtils;

/** Shows the edited image (BitmapUtils.finalBitmap) and saves, shares or sets it. */
public class FinalActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageSharer imageSharer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ((ImageView) findViewById(R.id.finalimage)).setImageBitmap(BitmapUtils.finalBitmap);
        imageSharer = new ImageSharer(this, getString(R.string.app_name), "");
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_set_as).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ImageSharer's actions: "1" saves, "2" shares, "3" sets as.
        switch (v.getId()) {
            case R.id.btn_save:
                imageSharer.setImage(BitmapUtils.finalBitmap, "1");
                return;
            case R.id.btn_share:
                imageSharer.setImage(BitmapUtils.finalBitmap, "2");
                return;
            case R.id.btn_set_as:
                imageSharer.setImage(BitmapUtils.finalBitmap, "3");
                return;
            default:
                return;
        }
    }
}
