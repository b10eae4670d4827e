/*
 * Reads every Notification row from the default Realm into a list, reverses that list and hands it
 * with this activity to a NotificationRecycleAdapter on a vertically stacked RecyclerView. The
 * list is filled once in onCreate and is not refreshed while the screen stays open.
 */
package telvora.aos.com.telvora.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import telvora.aos.com.telvora.Adapter.NotificationRecycleAdapter;
import telvora.aos.com.telvora.Model.realm.Notification;
import telvora.aos.com.telvora.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the stored push messages, newest first.
 */
public class NotificationActivity extends AppCompatActivity {
    ArrayList<Notification> notifications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Rows come back in the order they were stored, so reversing puts the newest first.
        notifications.addAll(Realm.getDefaultInstance().where(Notification.class).findAll());
        // The reversal happens before the adapter is set, so the first layout already uses the
        // final order: rows stored as A then B are listed B, A.
        Collections.reverse(notifications);
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(new NotificationRecycleAdapter(notifications, this));
    }
}
