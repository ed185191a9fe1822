/*
 * Shows the signed-in user's balances and the app-wide payment settings from the Firebase Realtime
 * Database, and lets the user request a payout. Loading is a chain of one-shot reads: get_app_data
 * reads the "app" node into mdatainfapp, then calls get_user_data, which reads "users/<uid>" into
 * mdatainfusr and fills the labels. The request button starts disabled and is enabled only after
 * both reads succeed and the balance exceeds the minimum that applies. Confirming a request
 * re-reads the user node, moves the balance into the pending amount through set_req_data, and
 * reloads through the same chain.
 */
package com.quanetra.free_bitcoin_miner;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class PaymentActivity extends AppCompatActivity
{

    private TextView mtextViewtTBlc;
    private TextView mtextViewtPrv;
    private TextView mtextViewtPenPay;
    private TextView mtextViewtNxtPay;
    private TextView mtextViewtBlcTotPay;
    private TextView mtextViewtMinPay;
    private TextView mtextViewtPrcPay;
    private TextView mtextViewtPrcDat;
    private Button mReqButton;

    // Firebase variables
    private FirebaseDatabase mdatabase;
    private FirebaseDatabase mdatabaseusr;
    private FirebaseDatabase mdatabaseapp;
    private DatabaseReference mdatRefusr;
    private DatabaseReference mdatRefapp;
    private UserInf mdatainfusr;
    private DataInf mdatainfapp;
    /**
     * Read when the activity object is constructed, so a user must already be signed in; the next
     * field calls getUid on it at that same moment.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    private String useruid = user.getUid().trim();
    /**
     * NP keeps the pending total last written by set_req_data; MP keeps the minimum payment picked
     * in get_user_data from the Xapo field.
     */
    private long NP = 0;
    private long MP = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // Each call returns the default database instance, so all three fields point at the same
        // database and differ only in which method uses them.
        mdatabase = FirebaseDatabase.getInstance();
        mdatabaseapp = FirebaseDatabase.getInstance();
        mdatabaseusr = FirebaseDatabase.getInstance();

        mtextViewtTBlc = findViewById(R.id.textView_TBlc);
        mtextViewtPrv = findViewById(R.id.textView_prv);
        mtextViewtPenPay = findViewById(R.id.textView_PenPay);
        mtextViewtNxtPay = findViewById(R.id.textView_NxtPay);
        mtextViewtBlcTotPay = findViewById(R.id.textView_TotPay);
        mtextViewtMinPay = findViewById(R.id.textView_MinPay);
        mtextViewtPrcPay = findViewById(R.id.textView_PrcPay);
        mtextViewtPrcDat = findViewById(R.id.textView_PrcDat);
        mReqButton = findViewById(R.id.button_req);

        mReqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; choosing no only closes the dialog and writes
                // nothing.
                new AlertDialog.Builder(PaymentActivity.this)
                        .setTitle("Confirmation")
                        .setMessage("Do you want to make payment request?")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface

                                                        dialog, int whichButton) {
                                // Reads the balance again, so what was earned since the screen loaded moves too.
                                mdatRefusr.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        mdatainfusr = dataSnapshot.getValue(UserInf.class);
                                        set_req_data();
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        Toast.makeText(PaymentActivity.this, "Failed to connect server!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        // Starts the load chain; the labels stay as laid out until both reads return.
        get_app_data();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menuset) {
        getMenuInflater().inflate(R.menu.menuset, menuset);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.act_exit:
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    private void get_app_data() {
        // Disabled before every load, including the reload after a request, so no second request
        // can start until fresh data again shows a balance above the minimum.
        mReqButton.setEnabled(false);
        mdatRefapp = mdatabaseapp.getReference().child("app");
        mdatRefapp.addListenerForSingleValueEvent(
            new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Get app value
                    mdatainfapp = dataSnapshot.getValue(DataInf.class);
                    // Called from inside this callback so mdatainfapp is already set when the user
                    // callback reads NxtPay, MinPay, MinPayXapo and PayDur.
                    get_user_data();
                }
                @Override
                public void onCancelled(DatabaseError databaseError)
                {
                    // On failure the chain stops here, so the user node is never read and the
                    // button stays disabled.
                    Toast.makeText(PaymentActivity.this, "Failed to connect server!", Toast.LENGTH_LONG).show();
                }
            });
            
    }

    private void get_user_data() {
        mdatRefusr = mdatabaseusr.getReference().child("users").child(useruid);
        mdatRefusr.addListenerForSingleValueEvent(
            new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Get user value
                    mdatainfusr = dataSnapshot.getValue(UserInf.class);
                    mtextViewtTBlc.setText("Balance : " +mdatainfusr.TBlnc+" satoshi");
                    mtextViewtPrv.setText("Confirmed : " +mdatainfusr.PrvBlnc+" satoshi");
                    mtextViewtPenPay.setText("Pending Payment : " +mdatainfusr.PenPay+" satoshi");
                    mtextViewtNxtPay.setText("Next Payment : " +mdatainfapp.NxtPay);
                    mtextViewtBlcTotPay.setText("Total Paid : " +mdatainfusr.TotPay+" satoshi");
                    mtextViewtMinPay.setText("Minimum Payment : " +mdatainfapp.MinPay+" satoshi");
                    mtextViewtPrcPay.setText("Under Process Payment : " +mdatainfusr.PenPay2+" satoshi");
                    mtextViewtPrcDat.setText("Maximum Transfer Date : "+mdatainfapp.PayDur);

                    // A Xapo value of exactly "Y" picks MinPayXapo as the threshold and any other
                    // value picks MinPay; the minimum label set above is then replaced with the
                    // matching text.
                    if (mdatainfusr.Xapo.equals("Y")) {
                        MP = Long.parseLong(mdatainfapp.MinPayXapo.trim());
                        mtextViewtMinPay.setText("Minimum Payment (Xapo) : " +mdatainfapp.MinPayXapo+" satoshi");
                    }
                    else {
                        MP = Long.parseLong(mdatainfapp.MinPay.trim());
                        mtextViewtMinPay.setText("Minimum Payment : " +mdatainfapp.MinPay+" satoshi");
                    }

                    // Values are stored as strings, hence the parse. The test is strict: with MP
                    // 5000, a balance of 5000 leaves the button disabled and 5001 enables it.
                    if (Long.parseLong(mdatainfusr.TBlnc.trim()) > MP) mReqButton.setEnabled(true);

                }
                @Override
                public void onCancelled(DatabaseError databaseError)
                {
                    Toast.makeText(PaymentActivity.this, "Failed to connect server!", Toast.LENGTH_LONG).show();
                }
            });
    }

    private void set_req_data() {
        DatabaseReference muserdatRef = mdatabase.getReference().child("users").child(useruid);

        // Adds the whole current balance to what is already pending, e.g. TBlnc "1200" and PenPay
        // "300" give NP 1500, written back as the string "1500" like the other fields.
        NP = Long.parseLong(mdatainfusr.TBlnc.trim()) +Long.parseLong(mdatainfusr.PenPay.trim());
        muserdatRef.child("PenPay").setValue(String.valueOf(NP));
        // Zeroes the balance fields and g1 to g4, each with its own setValue call, then marks the
        // request with PayReq "Y".
        muserdatRef.child("Blnc").setValue("0");
        muserdatRef.child("PrvBlnc").setValue("0");
        muserdatRef.child("Bns").setValue("0");
        muserdatRef.child("TBlnc").setValue("0");
        muserdatRef.child("g1").setValue("0");
        muserdatRef.child("g2").setValue("0");
        muserdatRef.child("g3").setValue("0");
        muserdatRef.child("g4").setValue("0");
        muserdatRef.child("PayReq").setValue("Y");

        // Reloads both nodes so the labels show the new pending amount and the button is checked
        // again against the zeroed balance.
        get_app_data();
    }

}
