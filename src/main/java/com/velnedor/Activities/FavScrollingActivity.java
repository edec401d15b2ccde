package com.velnedor.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class FavScrollingActivity extends AppCompatActivity {
}
