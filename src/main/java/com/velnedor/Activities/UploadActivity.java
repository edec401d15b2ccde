package com.velnedor.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class UploadActivity extends AppCompatActivity {
}
