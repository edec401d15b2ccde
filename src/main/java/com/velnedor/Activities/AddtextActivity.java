package com.velnedor.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.velnedor.R;

import app.util.BitmapUtils;

/**
 * Asks for the text of a new text sticker, its colour and its font (BitmapUtils.fontFiles), and
 * returns them to EditActivity. No pattern or gradient is offered, so both go back disabled.
 */
public class AddtextActivity extends AppCompatActivity {
    public static int[] colors = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    public EditText editText;
    public Spinner fontSpinner;
    public int textColor = colors[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtext);
        editText = (EditText) findViewById(R.id.edittext_text);
        editText.setTextColor(textColor);
        LinearLayout colorRow = (LinearLayout) findViewById(R.id.layout_text_colors);
        for (final int color : colors) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textColor = color;
                    editText.setTextColor(color);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 4, 4, 4);
            colorRow.addView(swatch, params);
        }
        fontSpinner = (Spinner) findViewById(R.id.spinner_font);
        fontSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, BitmapUtils.fontFiles));
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                editText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapUtils.fontFiles[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.btn_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString().trim();
                // Empty text adds nothing: the screen closes without a result.
                if (text.length() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("TEXT", text);
                    intent.putExtra("TEXT_COLOR", textColor);
                    intent.putExtra("TEXT_TYPEFACE_POS", fontSpinner.getSelectedItemPosition());
                    intent.putExtra("TEXT_PATTERN_POS", 0);
                    intent.putExtra("TEXT_PATTERN_ENABLED", false);
                    intent.putExtra("TEXT_SHADER_POS", 0);
                    intent.putExtra("TEXT_SHADER_ENABLED", false);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }
}
