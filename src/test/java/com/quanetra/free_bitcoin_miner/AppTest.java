/*
 * Base class for the Robolectric tests, holding the setup and helpers they share. Before each test
 * it writes a full app record, and tests override single keys under app to steer the screens.
 * Every helper that acts on a screen then idles the main looper, so queued work such as database
 * listeners runs before the test checks anything. register and login go through the real screens
 * with an email unique to each test instance. register also stores the uid that set, user and read
 * use to reach users/<uid>, so it must run before those.
 */
package com.quanetra.free_bitcoin_miner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The one helper the tests share: the app node as the console holds it, and a user's way through the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Fields of the user and device records that UserInf does not hold. */
    public static class Rec extends UserInf {
        /**
         * Extra keys read back through getValue(Rec.class), which fills them alongside the
         * inherited UserInf fields.
         */
        public String Ver, mode, PayReq, MacA, IPA;
        public long LogTime;
    }

    final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    /**
     * nanoTime gives each test instance its own address, so register never meets an email already
     * taken by an earlier test in the same process.
     */
    final String email = "u" + System.nanoTime() + "@example.com";
    /**
     * Null until register runs or a test assigns it; set and user build their path from it.
     */
    String uid;

    /**
     * Tests also call this directly to restore the whole app node after changing some of its keys.
     */
    @Before
    public void seedApp() {
        db.child("app").setValue(new DataInf("10", 0, "5", "30", "1", "1", "1", "1", "1", "1", "1", "1", "1",
                "1", "1", "1", "1", "1", "2", "3", "10000", "5000", "01/01/2027", "01/02/2027", "7 days", "100",
                "Non", "Non", "Non", "Non", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "1.0", "1.0", 0, 0, "0", "0",
                0, 0, 0, "1.0", "1.0", "1.0", "1.0", "1.0", "1.0"));
    }

    /**
     * setup() runs the activity through create, start and resume, and the idle that follows lets
     * its listeners deliver data.
     */
    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric removes the intent it returns, so a second call gives the next started activity,
     * or null when there is none.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The newest message box, ignoring progress dialogs. */
    static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans newest-first and skips other dialog types; message and ok expect at least one
        // AlertDialog to have been shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Registers through SignupActivity; gives the screen it went on to. */
    Intent register() {
        SignupActivity signup = start(SignupActivity.class);
        type(signup, R.id.editTextEmail, email);
        type(signup, R.id.editTextPassword, "secret1");
        click(signup, R.id.buttonSignup);
        // Read after the click has idled, by which time account creation has set the current user.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // LoginActivity on success, null when sign-up stopped at a toast.
        return next(signup);
    }

    LoginActivity login(String password, boolean remember) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, password);
        ((android.widget.CheckBox) login.findViewById(R.id.checkBoxPass)).setChecked(remember);
        click(login, R.id.buttonLogin);
        return login;
    }

    /** Registered, then logged in through LoginActivity, as a user gets to MainActivity. */
    void signedIn() {
        register();
        // Same password that register used, so the login succeeds.
        login("secret1", false);
    }

    void set(String key, Object value) {
        db.child("users").child(uid).child(key).setValue(value);
    }

    static Rec read(DatabaseReference ref) {
        // One-element array because the anonymous listener can only capture effectively final
        // locals, yet must hand back the snapshot.
        final DataSnapshot[] snapshot = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                snapshot[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The listener runs during this idle; if it has not fired, snapshot[0] is still null at
        // the getValue call.
        idle();
        return snapshot[0].getValue(Rec.class);
    }

    Rec user() {
        return read(db.child("users").child(uid));
    }
}
