package app.wallpaper.fragments;

import androidx.fragment.app.Fragment;

public class LiveWallpapersFragment extends Fragment {
}
