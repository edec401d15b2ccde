package com.velnedor.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.WallpaperUsersFragment;

// An artist's page: the wallpapers of the user in userId (read by WallpaperUsersFragment).
public class ScrollingActivity extends AppCompatActivity {

    public static String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, and set before the fragment is added, because the fragment reads it from here. A
        // later artist page overwrites it for every reader.
        userId = getIntent().getStringExtra("userid");
        setTitle(getIntent().getStringExtra("artistname"));
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new WallpaperUsersFragment()).commit();
    }
}
