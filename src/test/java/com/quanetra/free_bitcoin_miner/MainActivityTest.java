/*
 * Checks the dashboard MainActivity and the mode screen AppActivity after signedIn, using values
 * written straight into the user record. Figures come from the user's balance keys and the seeded
 * app node. The twelve b slots hold play times in milliseconds and decide whether the play button
 * is free or counting down. Tests move that countdown forward by idling the main looper on virtual
 * time. Menu tests click items through the activity's shadow and read the intents it starts.
 */
package com.quanetra.free_bitcoin_miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class MainActivityTest extends AppTest {

    private void balance(String blnc, String g1, String g2, String g3) {
        set("Blnc", blnc);
        set("g1", g1);
        set("g2", g2);
        set("g3", g3);
    }

    /** Every slot of the user played at the given times (ms). */
    private void slots(long... times) {
        // Slot i+1 gets times[i], so at least twelve values must be passed.
        for (int i = 0; i < 12; i++) set("b" + (i + 1), times[i]);
    }

    @Test
    public void dashboardShowsTheFiguresAndTheNotice() {
        signedIn();
        // Balance sums Blnc with g1 to g3: 100 + 20 + 0 + 5 = 125, while Bns and g4 get their own
        // lines.
        balance("100", "20", "0", "5");
        set("Bns", "7");
        set("g4", "3");
        set("TotPay", "11");
        // Set before the screen opens, so the notice is shown as a message box on start.
        db.child("app").child("NotfSet").setValue("Bonus week");
        MainActivity main = start(MainActivity.class);
        assertEquals("Balance : 125 satoshi", text(main, R.id.textView_Blc));
        assertEquals("Bonus (10%) : 7 satoshi", text(main, R.id.textView_Bns));
        assertEquals("Friends : 3 satoshi", text(main, R.id.textView_ff));
        assertEquals("Next Payment : 01/02/2027", text(main, R.id.textView_NxtPay));
        assertEquals("Total Paid : 11 satoshi", text(main, R.id.textView_TotPay));
        assertEquals("Bonus week", message());
    }

    @Test
    public void refreshReloadsTheFiguresWithoutTheNoticeAgain() {
        signedIn();
        db.child("app").child("NotfSet").setValue("Bonus week");
        MainActivity main = start(MainActivity.class);
        // Kept so the check after refresh can show that the same dialog is still the newest one.
        Object notice = dialog();
        balance("100", "0", "0", "0");
        click(main, R.id.imageButton2);
        assertEquals("Balance : 100 satoshi", text(main, R.id.textView_Blc));
        // Refresh reloads the figures but opens no second notice dialog.
        assertSame(notice, dialog());
    }

    @Test
    public void appNodeStopsTheDashboardForAnUnknownDeviceAndMaintenance() {
        signedIn();
        // VldMac 1 makes the dashboard reject the device with the IP message.
        db.child("app").child("VldMac").setValue(1);
        start(MainActivity.class);
        assertEquals("Invalid IP address!!", message());
        seedApp();
        db.child("app").child("Mnt").setValue(1);
        MainActivity main = start(MainActivity.class);
        assertEquals("System under maintenance, we will back by 01/01/2027, Thanks", message());
        // Under maintenance the figures are never filled, so the balance text stays empty.
        assertEquals("", text(main, R.id.textView_Blc));
    }

    @Test
    public void playWaitsForAFreeSlotThenCountsDownAndNotifies() {
        signedIn();
        long now = System.currentTimeMillis();
        // Every slot played just now, so play is locked for the full 30 minutes.
        slots(now, now, now, now, now, now, now, now, now, now, now, now);
        MainActivity main = start(MainActivity.class);
        assertFalse(main.findViewById(R.id.Run1_button).isEnabled());
        assertEquals("Play after 00:30:00", text(main, R.id.Run1_button));
        ShadowPausedMessageQueue queue = Shadow.extract(main.getMainLooper().getQueue());
        // Exactly one message waits in the queue: the next tick of a single countdown.
        assertEquals("one tick of one countdown waits", 1, queue.internalGetSize());
        click(main, R.id.imageButton2);
        // After refresh the button shows its wait in whole minutes instead of a clock.
        assertEquals(" Play after 30 min ", text(main, R.id.Run1_button));

        // Changed before time passes, so the reload at the end of the countdown shows 999 instead
        // of the earlier figure.
        balance("999", "0", "0", "0");
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("Balance : 999 satoshi", text(main, R.id.textView_Blc));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals("More coins are ready!", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void exitClearsTheNotificationAndStopsTheCountdown() {
        signedIn();
        long now = System.currentTimeMillis();
        slots(now, now, now, now, now, now, now, now, now, now, now, now);
        // The controller is kept so the activity can be destroyed after exit.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMinutes(30));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is up once the 30-minute countdown ends.
        assertEquals(1, shadowOf(manager).size());
        shadowOf(main).clickMenuItem(R.id.act_ext);
        controller.destroy();
        // Another 30 minutes after exit and destroy, no notification is left or posted again.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void theTwelfthSlotAloneBeingOldFreesPlay() {
        signedIn();
        long now = System.currentTimeMillis();
        // Only slot 12 is older than 30 minutes, at 31 × 60 × 1000 = 1,860,000 ms, and that alone
        // enables play.
        slots(now, now, now, now, now, now, now, now, now, now, now, now - 31 * 60 * 1000);
        MainActivity main = start(MainActivity.class);
        assertTrue(main.findViewById(R.id.Run1_button).isEnabled());
        assertEquals("Play now", text(main, R.id.Run1_button));
    }

    @Test
    public void playOpensTheModeScreenWhichStoresTheModeAndOpensTheCompanion() {
        signedIn();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.Run1_button);
        assertEquals(AppActivity.class.getName(), next(main).getComponent().getClassName());

        AppActivity app = start(AppActivity.class);
        // With the default choice and no companion app installed, the mode is stored as N and the
        // store page of the companion opens.
        click(app, R.id.imageButton_RS);
        assertEquals("N", user().mode);
        assertEquals("market://details?id=com.quanetra.spin_machine", next(app).getDataString());

        ((RadioGroup) app.findViewById(R.id.playtype)).check(R.id.radioButton_L);
        // Registering a launcher activity for the companion package makes the next click open it
        // directly.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName companion = new ComponentName("com.quanetra.spin_machine", "com.quanetra.spin_machine.Main");
        packages.addActivityIfNotPresent(companion);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(companion, launcher);
        click(app, R.id.imageButton_RS);
        assertEquals("L", user().mode);
        assertEquals(companion, next(app).getComponent());
    }

    @Test
    public void modeScreenSaysSoWithoutAStore() {
        signedIn();
        AppActivity app = start(AppActivity.class);
        // With activity checking on, an intent nothing can handle fails to start, so the store
        // link falls back to the toast.
        shadowOf(app.getApplication()).checkActivities(true);
        click(app, R.id.imageButton_RS);
        assertEquals(" Unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensSettingsRatesAndExits() {
        signedIn();
        MainActivity main = start(MainActivity.class);
        assertNotNull(main.getSupportActionBar());
        RoboMenu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.act_set).getTitle());
        shadowOf(main).clickMenuItem(R.id.act_set);
        assertEquals(SettingActivity.class.getName(), next(main).getComponent().getClassName());
        // The rate item opens the store page of this app's own package.
        shadowOf(main).clickMenuItem(R.id.act_Rte);
        assertEquals("market://details?id=" + main.getPackageName(), next(main).getDataString());
        // Exit signs the user out and finishes the screen.
        shadowOf(main).clickMenuItem(R.id.act_ext);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void policyAndTermsAreLinks() {
        signedIn();
        MainActivity main = start(MainActivity.class);
        TextView policy = main.findViewById(R.id.textView_p);
        assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);
        // The links are URLSpans inside the text, and the link movement method makes them
        // clickable.
        URLSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class);
        assertEquals("http://www.vendor.example/policy", links[0].getURL());
        TextView terms = main.findViewById(R.id.textView_t);
        // The terms text carries exactly one link.
        assertEquals(1, ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class).length);
    }
}
