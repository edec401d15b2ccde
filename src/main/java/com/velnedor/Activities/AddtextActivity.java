package com.velnedor.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class AddtextActivity extends AppCompatActivity {
}
