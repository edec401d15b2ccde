package com.velnedor.Activities;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.GridAdapter;
import app.core.adapter.ImagePagerAdapter;

import com.velnedor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The saved wallpapers and GIFs, newest first, as thumbnails: the wallpaper viewers, the GIF
 * viewers and the editor (through ImageSharer) all save into the folder named after the app at the
 * root of external storage.
 */
public class DownloadActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public GridAdapter<File> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setTitle(R.string.downloads);

        List<File> files = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read; the list then stays
        // empty and the no-downloads view shows.
        File[] saved = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        if (saved != null) {
            for (File file : saved) {
                // Only plain files are listed; subfolders are skipped.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b before a puts the newest first; Long.compare avoids the overflow a subtraction
                // of timestamps could give.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        findViewById(R.id.nodownloadll).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(R.id.downloadsrv);
        adapter = new GridAdapter<File>(this, 1, null) {
            @Override
            public String imageUrl(File file) {
                return file.getAbsolutePath();
            }

            @Override
            public void handOn(List<File> list, ImagePagerAdapter pager) {
            }

            // A thumbnail only shows the saved file; there is no viewer to open.
            @Override
            public void open(int position) {
            }
        };
        // Three thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.addAll(files);
    }
}
