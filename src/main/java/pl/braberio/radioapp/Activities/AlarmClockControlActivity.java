/*
 * Shows the screen that controls a ringing alarm. Window flags wake the display, keep it on, show
 * the activity over the lock screen and dismiss the keyguard. On creation it broadcasts an
 * unsnoozed alarm change through AlarmScheduler. Both buttons first send the stop action to
 * PlayStreamService. Stop then clears the active alarm and broadcasts false; snooze calls snooze
 * and broadcasts true. Each button then finishes the activity.
 */
package pl.braberio.radioapp.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import alarmclock.AlarmScheduler;

import pl.braberio.radioapp.R;
import pl.braberio.radioapp.Service.PlayStreamService;

public class AlarmClockControlActivity extends Activity {

    /**
     * Created in onCreate and shared by both button listeners, so it is never null when they run.
     */
    private AlarmScheduler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the layout is set, so the screen lights up and the activity appears above
        // the lock screen instead of behind it.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
        setContentView(2131427356);

        controller = new AlarmScheduler(this);
        // Sent as soon as the screen opens, before either button is pressed.
        controller.broadcastAlarmChanged(false);

        Button stopAlarm = findViewById(R.id.stopAlarmBtn);
        stopAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlarmClockControlActivity.this, PlayStreamService.class);
                intent.setAction("com.ergore.stopAction");
                // Playback is stopped by sending an action intent; startService starts the service
                // if it is not already running.
                startService(intent);
                controller.clearAlarmActive();
                controller.broadcastAlarmChanged(false);
                finish();
            }
        });

        Button snoozeAlarm = findViewById(R.id.snoozeBtn);
        snoozeAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlarmClockControlActivity.this, PlayStreamService.class);
                intent.setAction("com.ergore.stopAction");
                startService(intent);
                // This is the only step that differs from stop: snooze replaces clearAlarmActive,
                // and the broadcast below carries true instead of false.
                controller.snooze();
                controller.broadcastAlarmChanged(true);
                finish();
            }
        });
    }
}
