package com.velnedor.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.search.SearchResultsFragment;

// The search results for the text typed on the home screen: SearchResultsFragment reads searchText.
public class SearchActivity extends AppCompatActivity {

    public static String searchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, and set before the fragment is added, which reads it from here. A later search
        // overwrites it for every reader.
        searchText = getIntent().getStringExtra("searchstring");
        setTitle(searchText);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SearchResultsFragment()).commit();
    }
}
