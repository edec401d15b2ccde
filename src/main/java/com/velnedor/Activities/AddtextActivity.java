/*
 * Builds the colour swatches, pattern and gradient choices, and font list in code, and keeps the
 * current picks in fields. preview applies the chosen pattern or gradient as a shader on the text
 * field's paint. Done returns the trimmed text and the picks as extras on a RESULT_OK intent. The
 * pattern and gradient picks start at -1. Each is sent as a position clamped to 0 together with an
 * enabled flag.
 */
package com.velnedor.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.velnedor.R;

import app.util.BitmapUtils;
import core.editor.view.TextSticker;

/**
 * Asks for the text of a new text sticker, its colour, its font (BitmapUtils.fontFiles), a pattern
 * (TextSticker.patterns) and a gradient (TextSticker.shaderColors), and returns them to
 * EditActivity. The text field previews the pattern or gradient.
 */
public class AddtextActivity extends AppCompatActivity {
    /**
     * Swatches appear in this order, and the first entry is the starting text colour.
     */
    public static int[] colors = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    public EditText editText;
    public Spinner fontSpinner;
    public int textColor = colors[0];
    // Picked positions in TextSticker's tables; -1 is none.
    public int patternPos = -1;
    public int shaderPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtext);
        editText = (EditText) findViewById(R.id.edittext_text);
        editText.setTextColor(textColor);
        LinearLayout colorRow = (LinearLayout) findViewById(R.id.layout_text_colors);
        // Each colour gets one swatch with equal weight, so the row splits its width evenly.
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
        LinearLayout patternRow = (LinearLayout) findViewById(R.id.layout_text_patterns);
        // Starts at -1 to put a "None" option first; tapping it sets the pattern pick back to -1.
        for (int i = -1; i < TextSticker.patterns.length; i++) {
            final int position = i;
            addOption(patternRow, i < 0 ? null : ContextCompat.getDrawable(this, TextSticker.patterns[i]), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    patternPos = position;
                    preview();
                }
            });
        }
        LinearLayout shaderRow = (LinearLayout) findViewById(R.id.layout_text_shaders);
        for (int i = -1; i < TextSticker.shaderColors.length; i++) {
            final int position = i;
            // Each gradient sample is drawn from its table entry's colours, from top-left to
            // bottom-right.
            addOption(shaderRow, i < 0 ? null : new GradientDrawable(GradientDrawable.Orientation.TL_BR, TextSticker.shaderColors[i]), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shaderPos = position;
                    preview();
                }
            });
        }
        fontSpinner = (Spinner) findViewById(R.id.spinner_font);
        fontSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, BitmapUtils.fontFiles));
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fonts load from the assets "style/" folder under the same names the spinner
                // shows; the position sent back indexes that same array.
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
                    // A pick of -1 is sent as position 0 with the matching flag false, so the
                    // position is never negative and the flag tells whether it applies.
                    intent.putExtra("TEXT_PATTERN_POS", Math.max(patternPos, 0));
                    intent.putExtra("TEXT_PATTERN_ENABLED", patternPos >= 0);
                    intent.putExtra("TEXT_SHADER_POS", Math.max(shaderPos, 0));
                    intent.putExtra("TEXT_SHADER_ENABLED", shaderPos >= 0);
                    setResult(RESULT_OK, intent);
                }
                // Without setResult, the caller receives the activity's default cancelled result.
                finish();
            }
        });
    }

    // One choice in a row: the sample, or the word "None" where there is none.
    public void addOption(LinearLayout row, Drawable sample, View.OnClickListener listener) {
        TextView option = new TextView(this);
        option.setGravity(Gravity.CENTER);
        option.setTextColor(Color.WHITE);
        // A null sample marks the "None" choice.
        if (sample == null) {
            option.setText(R.string.none);
            option.setBackgroundResource(R.color.editorPanel);
        } else {
            option.setBackground(sample);
        }
        option.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(4, 4, 4, 4);
        row.addView(option, params);
    }

    // Previews the pick on the typed text: the pattern if one is picked, else the gradient.
    public void preview() {
        Shader shader = null;
        // A pattern takes precedence over a gradient when both are picked; choosing "None" for the
        // pattern lets the picked gradient show.
        if (patternPos >= 0) {
            shader = new BitmapShader(BitmapFactory.decodeResource(getResources(), TextSticker.patterns[patternPos]), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        } else if (shaderPos >= 0) {
            int[] colors = TextSticker.shaderColors[shaderPos];
            // The gradient spans the field's size at tap time, using the first two colours of the
            // picked entry.
            shader = new LinearGradient(0, 0, editText.getWidth(), editText.getHeight(), colors[0], colors[1], Shader.TileMode.CLAMP);
        }
        // A null shader removes the effect, which happens when both picks are -1.
        editText.getPaint().setShader(shader);
        editText.invalidate();
    }
}
