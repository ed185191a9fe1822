/*
 * Drives the sign-up and login screens as a user would, then checks their toasts, dialogs, started
 * activities and the records written under users and mac. Each test starts from the app record
 * seeded by AppTest, then changes single app keys or user keys to reach each branch.
 */
package com.quanetra.free_bitcoin_miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void registerNeedsAnEmailThenCreatesTheAccountAndItsRecord() {
        LoginActivity login = start(LoginActivity.class);
        // Robolectric only records the started intent and does not open the next screen, so the
        // sign-up screen is started separately below.
        click(login, R.id.TextViewRegister);
        assertEquals(SignupActivity.class.getName(), next(login).getComponent().getClassName());

        SignupActivity signup = start(SignupActivity.class);
        // Only the password is filled, so the email check stops the request and no screen is
        // started.
        type(signup, R.id.editTextPassword, "secret1");
        click(signup, R.id.buttonSignup);
        assertEquals("Please enter email", ShadowToast.getTextOfLatestToast());
        assertNull(next(signup));

        // register opens its own SignupActivity, and this time leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), register().getComponent().getClassName());
        Rec user = user();
        assertEquals("", user.Name);
        assertEquals("Y", user.Notf);
        assertEquals("0", user.PenPay2);
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isEmailVerified());
        // Signing out and back in confirms the stored password; isSuccessful is read at once
        // because the task returned here is already complete.
        FirebaseAuth.getInstance().signOut();
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1").isSuccessful());
    }

    @Test
    public void loginChecksFieldsPasswordAndVerificationThenWritesTheRecords() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.buttonLogin);
        assertEquals("Please enter email", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editTextEmail, email);
        click(login, R.id.buttonLogin);
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());

        // Created directly rather than through sign-up, so the starting record is never written;
        // only Blnc is set on the user node.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        set("Blnc", "0");
        login("wrong", false);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());

        login = login("secret1", false);
        // The login screen shows the email-not-verified toast for this account, which never went
        // through sign-up, and starts no screen.
        assertEquals("Email not verified", ShadowToast.getTextOfLatestToast());
        assertNull(next(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.TextViewSendVer).getVisibility());
        // Pressing the send-verification link hides it again.
        click(login, R.id.TextViewSendVer);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.TextViewSendVer).getVisibility());

        set("CountLog", 4);
        // With CountLog at 4 before this login, the record reads 5 afterwards: one login adds one.
        login = login("secret1", false);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        Rec user = user();
        assertEquals(5, user.CountLog);
        assertEquals("Y", user.Msg);
        assertEquals(login.getString(R.string.app_ver), user.Ver);
        assertEquals("Your Xapo Email", user.XapoEmail);
        assertEquals(0, user.b12);
        // The device record is read from mac/1, the same value the test finds in its MacA field.
        Rec mac = read(db.child("mac").child("1"));
        assertEquals("1", mac.MacA);
        assertEquals(login.getString(R.string.app_ver), mac.Ver);
        assertTrue(mac.IPA.length() > 0 && mac.LogTime > 0);
    }

    @Test
    public void appNodeStopsOldVersionsAndMaintenanceAndShowsTheLoginNotice() {
        register();
        // With Ver, VerOld and Verg5 set to 0.1 to 0.3, login shows the update message and starts
        // no screen.
        db.child("app").child("Ver").setValue("0.1");
        db.child("app").child("VerOld").setValue("0.2");
        db.child("app").child("Verg5").setValue("0.3");
        LoginActivity login = login("secret1", false);
        assertEquals("Old version!, Please update from play store.", message());
        assertNull(next(login));

        // Restores the app node so only NotfLog differs from the seed.
        seedApp();
        db.child("app").child("NotfLog").setValue("Welcome back");
        login = login("secret1", false);
        assertEquals("Welcome back", message());
        assertNull(next(login));
        // The notice holds back navigation until its OK button is pressed.
        ok();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());

        seedApp();
        // Mnt 1 and 2 give different messages, both ending with the date taken from the seeded app
        // node.
        db.child("app").child("Mnt").setValue(1);
        login = login("secret1", false);
        assertEquals("System under maintenance, we will back by 01/01/2027, Thanks", message());
        assertNull(next(login));
        db.child("app").child("Mnt").setValue(2);
        login = login("secret1", false);
        assertEquals("System in payment process, we will back by 01/01/2027, Thanks", message());
        assertNull(next(login));
    }

    @Test
    public void rememberedPasswordFillsTheNextStart() {
        register();
        // With the box checked, the next start fills the email and password and checks the box.
        login("secret1", true);
        LoginActivity login = start(LoginActivity.class);
        assertEquals(email, text(login, R.id.editTextEmail));
        assertEquals("secret1", text(login, R.id.editTextPassword));
        assertTrue(((CheckBox) login.findViewById(R.id.checkBoxPass)).isChecked());

        // Logging in with the box unchecked keeps the email but clears the saved password.
        login("secret1", false);
        login = start(LoginActivity.class);
        assertEquals(email, text(login, R.id.editTextEmail));
        assertEquals("", text(login, R.id.editTextPassword));
        assertFalse(((CheckBox) login.findViewById(R.id.checkBoxPass)).isChecked());
    }

    @Test
    public void resetPasswordNeedsAnEmail() {
        register();
        LoginActivity login = start(LoginActivity.class);
        // Empty email is refused before any reset request is made.
        type(login, R.id.editTextEmail, "");
        click(login, R.id.TextViewResetpass);
        assertEquals("Please enter email", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editTextEmail, email);
        click(login, R.id.TextViewResetpass);
        assertEquals("Reset email sent successfully", ShadowToast.getTextOfLatestToast());
    }
}
