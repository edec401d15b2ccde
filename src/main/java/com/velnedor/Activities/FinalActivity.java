package com.velnedor.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class FinalActivity extends AppCompatActivity {
}
