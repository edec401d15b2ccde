package com.velnedor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** The launcher: opens the home screen. */
public class SplashActivity extends AppCompatActivity {

    // Disables the view for about a second so a double tap cannot run its action twice.
    public static void disablefor1sec(final View view) {
        view.setEnabled(false);
        // Posted to the main looper, where views may be touched; the view comes back on after 1000
        // ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        // Finished, so Back from the home screen does not return here.
        finish();
    }
}
