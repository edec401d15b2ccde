package com.velnedor.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class ScrollingActivity extends AppCompatActivity {

    public static String userId;
}
