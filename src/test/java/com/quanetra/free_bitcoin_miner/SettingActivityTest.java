/*
 * Checks SettingActivity and PaymentActivity against the user record. Settings shows and saves the
 * name, wallet, Xapo email and flags, and the Xapo choice decides which of the wallet and Xapo
 * fields is editable. Payment moves the balance into pending after a confirmation. The minimums
 * shown come from the seeded app node.
 */
package com.quanetra.free_bitcoin_miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import org.junit.Test;

public class SettingActivityTest extends AppTest {

    private static boolean enabled(Activity activity, int id) {
        return activity.findViewById(id).isEnabled();
    }

    private static CheckBox box(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void settingsShowAndUpdateTheUserRecord() {
        signedIn();
        set("Name", "Bob");
        set("Xapo", "Y");
        set("XapoEmail", "bob@xapo.example");
        set("Notf", "N");
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("Bob", text(settings, R.id.editText_name));
        assertEquals("bob@xapo.example", text(settings, R.id.editText_Xapo));
        assertTrue(box(settings, R.id.checkBox_Xapo).isChecked());
        assertFalse(box(settings, R.id.checkBox_Ntf).isChecked());
        // With Xapo set to Y the Xapo email is editable and the wallet is not; unchecking Xapo and
        // saving swaps them.
        assertTrue(enabled(settings, R.id.editText_Xapo));
        assertFalse(enabled(settings, R.id.editText_wallet));
        assertEquals("Minimum Payment : 10000 satoshi", text(settings, R.id.textView_MinPay));
        assertEquals("Minimum Payment (Xapo): 5000 satoshi", text(settings, R.id.textView_MinPayXapo));

        type(settings, R.id.editText_name, "Ann");
        type(settings, R.id.editText_wallet, "1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        // The spaces around the email are trimmed before the value is saved and written back to
        // the field.
        type(settings, R.id.editText_Xapo, " ann@xapo.example ");
        box(settings, R.id.checkBox_Xapo).setChecked(false);
        box(settings, R.id.checkBox_Ntf).setChecked(true);
        click(settings, R.id.button_upd);
        Rec user = user();
        assertEquals("Ann", user.Name);
        assertEquals("1BoatSLRHtKNngkdXEeobR76b53LETtpyT", user.Wallet);
        assertEquals("ann@xapo.example", user.XapoEmail);
        assertEquals("N", user.Xapo);
        assertEquals("Y", user.Notf);
        assertEquals("ann@xapo.example", text(settings, R.id.editText_Xapo));
        assertTrue(enabled(settings, R.id.editText_wallet));
        assertFalse(enabled(settings, R.id.editText_Xapo));

        // Payment request opens the payment screen.
        click(settings, R.id.button_req);
        assertEquals(PaymentActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void paymentRequestMovesTheBalanceToPending() {
        signedIn();
        set("TBlnc", "20000");
        set("PenPay", "500");
        set("Blnc", "19000");
        set("g1", "1000");
        PaymentActivity payment = start(PaymentActivity.class);
        assertEquals("Balance : 20000 satoshi", text(payment, R.id.textView_TBlc));
        assertEquals("Next Payment : 01/02/2027", text(payment, R.id.textView_NxtPay));
        assertEquals("Minimum Payment : 10000 satoshi", text(payment, R.id.textView_MinPay));
        assertEquals("Maximum Transfer Date : 7 days", text(payment, R.id.textView_PrcDat));
        // The button is enabled here because 20000 is above the 10000 minimum.
        assertTrue(enabled(payment, R.id.button_req));

        set("TBlnc", "21000");
        // The request reads TBlnc again at the click, so pending becomes 500 + 21000 = 21500.
        click(payment, R.id.button_req);
        assertEquals("Do you want to make payment request?", message());
        ok();
        Rec user = user();
        assertEquals("21500", user.PenPay);
        // TBlnc, Blnc and g1 are all zeroed once their amount has moved to pending.
        assertEquals("0", user.TBlnc);
        assertEquals("0", user.Blnc);
        assertEquals("0", user.g1);
        assertEquals("Y", user.PayReq);
        assertEquals("Pending Payment : 21500 satoshi", text(payment, R.id.textView_PenPay));
        // After one request the button stays disabled.
        assertFalse(enabled(payment, R.id.button_req));
    }

    @Test
    public void paymentNeedsMoreThanTheXapoMinimum() {
        signedIn();
        set("Xapo", "Y");
        set("TBlnc", "5000");
        PaymentActivity payment = start(PaymentActivity.class);
        // Xapo users are held to the Xapo minimum; a balance equal to it, 5000, still leaves the
        // button disabled.
        assertEquals("Minimum Payment (Xapo) : 5000 satoshi", text(payment, R.id.textView_MinPay));
        assertFalse(enabled(payment, R.id.button_req));
    }

    @Test
    public void exitClosesTheModeSettingsAndPaymentScreens() {
        signedIn();
        // Each of the three screens is opened in turn and must finish from its own exit item.
        for (Class<? extends Activity> type : new Class[] {AppActivity.class, SettingActivity.class, PaymentActivity.class}) {
            Activity screen = start(type);
            shadowOf(screen).clickMenuItem(R.id.act_exit);
            assertTrue(screen.isFinishing());
        }
    }
}
