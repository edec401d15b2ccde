package com.velnedor.Utilities;

import android.service.wallpaper.WallpaperService;

public class AleaService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
}
