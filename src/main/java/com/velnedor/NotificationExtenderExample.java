package com.velnedor;

import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import b.h.e.i_2;
import b.h.e.j;

import c.f.a0;
import c.f.r0;
import c.f.u0;

public class NotificationExtenderExample extends a0 {
    /**
     * Sets the accent color on the builder. The caller ignores the returned icon id.
     */
    public final int applyStyle(i_2 builder) {
        // accent color 0x442669
        builder.C = 4466281;
        return R.mipmap.ic_launcher;
    }

    @Override
    public boolean a(u0 notification) {
        a0.a_2 settings = new a0.a_2();
        settings.a = new j() {
            @Override
            public i_2 a(i_2 builder) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder.a(16, true);
                builder.a(defaultSoundUri);
                builder.a(16, true);
                // -65536 equals 0xFFFF0000, the ARGB value of opaque red.
                builder.a(-65536, 800, 800);

                applyStyle(builder);
                builder.N.icon = R.mipmap.ic_launcher;
                // The title and the subtext below are the app name, not text taken from the
                // incoming notification.
                builder.b(getString(R.string.app_name));
                builder.a(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                builder.c(getString(R.string.app_name) + " Notification");

                return builder;
            }
        };
        r0 result = a(settings);

        Log.d("OneSignalExample", "Notification displayed with id: " + result.a);

        // Always reports the notification as handled, whatever id the display returned.
        return true;
    }
}
