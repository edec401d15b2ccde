/*
 * Lists the active notifications the system returns for this app, one row per notification. It
 * shows an empty message when there are none.
 */
package com.velnedor.Activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnedor.R;

import java.util.ArrayList;
import java.util.List;

/** This app's notifications still shown (the push services post them): title and text of each. */
public class NotificationActivity extends AppCompatActivity {

    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setTitle(R.string.notifications);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        // getActiveNotifications returns only the notifications this app posted that are still
        // showing; dismissed ones are not listed.
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            // A missing title or text becomes an empty string, so each row is always two lines:
            // the title, then the text.
            shown.add(extras.getCharSequence(Notification.EXTRA_TITLE, "") + "\n"
                    + extras.getCharSequence(Notification.EXTRA_TEXT, ""));
        }

        // The empty-state layout is shown only when no notification was found, and hidden
        // otherwise.
        findViewById(R.id.nonotificationll).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        listView = findViewById(R.id.notificationlv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shown));
    }
}
