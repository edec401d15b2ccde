/*
 * Shows the images listed in AppConfig.smileys in a grid. A tap finishes the screen with a result
 * that carries category "1" and the tapped index, for the caller to read.
 */
package com.velnedor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnedor.R;

import app.util.AppConfig;

/** Lists the smileys; a tap returns category "1" and the smiley's index to EditActivity. */
public class SmileyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        GridView gridView = (GridView) findViewById(R.id.gridview_smiley);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The grid size comes straight from the smileys array, so any position it passes
                // is a valid index.
                return AppConfig.smileys.length;
            }

            @Override
            public Object getItem(int position) {
                return AppConfig.smileys[position];
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the item id; ids are not used anywhere else.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused and only given a new image, so scrolling does not
                // create a new ImageView per cell.
                ImageView imageView = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
                imageView.setImageResource(AppConfig.smileys[position]);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The result uses the extras "CATAGORY_NAME" and "SELECT_SMILEY_POSITION", spelled
                // exactly as here; the caller must read the same keys.
                intent.putExtra("CATAGORY_NAME", "1");
                intent.putExtra("SELECT_SMILEY_POSITION", position);
                // The result is set before finish so that it reaches the activity that started
                // this one.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
