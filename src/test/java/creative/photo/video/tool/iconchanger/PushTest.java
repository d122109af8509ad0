/*
 * Robolectric tests of the push-message path. MyGcmListenerService takes a message whose "apps"
 * extra is a JSON array: with priority "high" each app gets its own notification, and with
 * "normal" the apps are saved as a Gson list under "GCMList" and the head is shown at id 0. With
 * no priority nothing happens. NotificationService pops that queue, opening the head's link and
 * scheduling an alarm that later starts it again with isSend to show the next item. Tests start
 * Host's server first because icon URLs and the registration token go through it, and setUp resets
 * the listener's static queue and id counter.
 */
package creative.photo.video.tool.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;

import creative.photo.video.tool.iconchanger.gcm.GCMModel;
import creative.photo.video.tool.iconchanger.gcm.MyGcmListenerService;
import creative.photo.video.tool.iconchanger.gcm.MyInstanceIDListenerService;
import creative.photo.video.tool.iconchanger.gcm.NotificationService;
import creative.photo.video.tool.iconchanger.gcm.RegistrationIntentService;
import creative.photo.video.tool.iconchanger.utils.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The listener keeps its pending list and next notification id in static fields; resetting
        // them makes high-priority ids start at 1 in every test, which j17 and rules rely on.
        MyGcmListenerService.pendingModels = new ArrayList<>();
        MyGcmListenerService.notificationId = 1;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls up to 200 times, running 50 ms between checks, so a condition gets about 10 s of
        // run time before the test fails with "timed out".
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            Host.runFor(50);
        }
    }

    private static JSONObject app(String name, String icon) throws Exception {
        // One app entry as the push carries it, with five keys; rules removes app_name from one
        // entry to make it incomplete.
        return new JSONObject().put("message", "Try " + name).put("banner_url", "b.png").put("icon_url", icon)
                .put("play_link", "market://details?id=" + name).put("app_name", name);
    }

    private Service push(Intent intent) throws Exception {
        // Creates the service, delivers the intent as start id 1, then waits until the service
        // stops itself, which marks the message as fully handled.
        Service s = Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1).get();
        await(() -> shadowOf(s).isStoppedBySelf());
        return s;
    }

    private static Intent message(String priority, JSONArray apps) {
        Intent i = new Intent().putExtra("from", "/topics/global").putExtra("apps", apps.toString());
        // Without a priority, the intent carries neither priority nor militime; otherwise militime
        // "60000" goes along, and j17 finds it again as the queued item's time.
        return priority == null ? i : i.putExtra("priority", priority).putExtra("militime", "60000");
    }

    private List<GCMModel> savedQueue() {
        String json = AppConfig.getString(app, "GCMList");
        // Gives null when nothing was ever saved; otherwise it gives the queue decoded in saved
        // order.
        return json == null ? null : Arrays.asList(new Gson().fromJson(json, GCMModel[].class));
    }

    private View shown(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull("notification " + id, n);
        // Inflates the notification's RemoteViews so the test can read its text; fails first if no
        // notification has that id.
        return n.contentView.apply(app, null);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private GCMModel model(String name, String time) {
        GCMModel m = new GCMModel();
        m.setMessage("Try " + name);
        m.setBannerUrl("b.png");
        m.setIconUrl(AppConfig.baseUrl + "images/photo_frames.png");
        m.setPlayLink("market://details?id=" + name);
        m.setAppName(name);
        m.setTime(time);
        return m;
    }

    @Test
    public void j16_registrationSendsTokenToServer() throws Exception {
        appserver.AppServer server = Host.startServer();
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        // The token is fetched the same way registration gets it, and the wait holds until the
        // server records it for AppConfig.appId and the "token" key is saved locally.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
        await(() -> token.equals(server.tokenOf(AppConfig.appId)) && AppConfig.hasKey(app, "token"));
    }

    @Test
    public void j17_highShowsEachAppAndOtherQueues() throws Exception {
        String icon = Host.startServer().baseUrl() + "images/photo_frames.png";
        push(message("high", new JSONArray().put(app("alpha", icon)).put(app("beta", icon))));
        StatusBarNotification[] active = nm.getActiveNotifications();
        assertEquals(2, active.length);
        // The ids are compared as sets, so the test does not depend on the order of
        // getActiveNotifications.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(Arrays.asList(active[0].getId(), active[1].getId())));
        View first = shown(1), second = shown(2);
        assertEquals("alpha", text(first, R.id.txtAppName));
        assertEquals("Try alpha", text(first, R.id.txtAppDescription));
        assertEquals("beta", text(second, R.id.txtAppName));
        assertEquals("Try beta", text(second, R.id.txtAppDescription));
        assertNotNull(((BitmapDrawable) ((ImageView) first.findViewById(R.id.ivAppImage)).getDrawable()).getBitmap());

        // Clears the high-priority notifications so that only the normal push's notification is
        // counted next.
        nm.cancelAll();
        push(message("normal", new JSONArray().put(app("gamma", icon)).put(app("delta", icon))));
        // Normal priority keeps both apps in arrival order, with militime as their time, and shows
        // only the head, gamma, at id 0.
        assertEquals(Arrays.asList("gamma", "delta"), Arrays.asList(savedQueue().get(0).getAppName(), savedQueue().get(1).getAppName()));
        assertEquals("60000", savedQueue().get(1).getTime());
        assertEquals(1, nm.getActiveNotifications().length);
        assertEquals("gamma", text(shown(0), R.id.txtAppName));
    }

    @Test
    public void j18_tapOpensLinkAndAdvancesQueue() throws Exception {
        Host.startServer();
        // Two queued items plus a notification at id 0 set up the state a normal push leaves
        // behind.
        AppConfig.saveString(app, "GCMList", new Gson().toJson(Arrays.asList(model("alpha", "60000"), model("beta", "60000"))));
        nm.notify(0, new Notification());
        // The two timestamps bracket the service call, so the alarm can be checked to fall the
        // queued 60000 ms after the call.
        long before = Calendar.getInstance().getTimeInMillis();
        Robolectric.buildIntentService(NotificationService.class, new Intent(app, NotificationService.class)).create().handleIntent();
        long after = Calendar.getInstance().getTimeInMillis();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A run with no extras opens the head's play link, drops it from the saved queue and
        // cancels notification 0.
        assertEquals("market://details?id=alpha", view.getDataString());
        assertEquals(1, savedQueue().size());
        assertEquals("beta", savedQueue().get(0).getAppName());
        assertNull(shadowOf(nm).getNotification(0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= after + 60000);

        nm.notify(3, new Notification());
        // A tap carries a notification id as "priority" and its own link; the service opens that
        // link and cancels notification 3.
        Intent tap = new Intent(app, NotificationService.class).putExtra("priority", 3).putExtra("playlink", "market://details?id=zeta");
        Robolectric.buildIntentService(NotificationService.class, tap).create().handleIntent();
        assertEquals("market://details?id=zeta", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(nm).getNotification(3));
    }

    @Test
    public void j19_alarmShowsQueueHead() throws Exception {
        Host.startServer();
        AppConfig.saveString(app, "GCMList", new Gson().toJson(Arrays.asList(model("alpha", "60000"), model("beta", "60000"))));
        // The first run drops alpha from the queue and schedules the alarm.
        Robolectric.buildIntentService(NotificationService.class, new Intent(app, NotificationService.class)).create().handleIntent();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        // Firing the alarm delivers its pending intent; idling the main looper lets the resulting
        // service start be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isSend", false));
        // Running with isSend shows the new head, beta, at id 0.
        Robolectric.buildIntentService(NotificationService.class, started).create().handleIntent();
        assertEquals("beta", text(shown(0), R.id.txtAppName));
        assertEquals("Try beta", text(shown(0), R.id.txtAppDescription));
    }

    @Test
    public void rules() throws Exception {
        String icon = Host.startServer().baseUrl() + "images/photo_frames.png";
        JSONArray two = new JSONArray().put(app("alpha", icon)).put(app("beta", icon));
        // With no priority, nothing is shown and no queue is saved.
        push(message(null, two));
        assertEquals(0, nm.getActiveNotifications().length);
        assertFalse(AppConfig.hasKey(app, "GCMList"));

        JSONObject broken = app("beta", icon);
        broken.remove("app_name");
        // The broken entry lacks app_name and sits between two complete ones.
        JSONArray withBroken = new JSONArray().put(app("alpha", icon)).put(broken).put(app("gamma", icon));
        push(message("high", withBroken));
        // Only alpha is shown: the broken entry and everything after it, gamma included, are
        // dropped.
        assertEquals(1, nm.getActiveNotifications().length);
        assertEquals("alpha", text(shown(1), R.id.txtAppName));
        nm.cancelAll();
        push(message("normal", withBroken));
        // Normal mode keeps only alpha as well, and still shows it at id 0.
        assertEquals(1, savedQueue().size());
        assertEquals("alpha", savedQueue().get(0).getAppName());
        assertEquals(1, nm.getActiveNotifications().length);
        assertNotNull(shadowOf(nm).getNotification(0));

        // A token refresh starts registration again whether or not the "token" flag is set; when
        // the flag was set, it is also removed.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AppConfig.saveBoolean(app, "token", true);
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(AppConfig.hasKey(app, "token"));
    }
}
