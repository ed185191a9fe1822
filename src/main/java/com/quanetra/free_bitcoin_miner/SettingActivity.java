/*
 * Lets the signed-in user edit their profile under "users/<uid>" in the Firebase Realtime
 * Database: name, wallet, Xapo email, and the Xapo and notification flags. As on the payment
 * screen, the "app" node is read first and its callback then reads the user node, which fills the
 * inputs and both minimum-payment labels. The update button is enabled only once that user read
 * succeeds. Saving writes each field separately and then re-reads the user node to refresh the
 * form, while the request button opens PaymentActivity.
 */
package com.quanetra.free_bitcoin_miner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SettingActivity extends AppCompatActivity {

    private TextView mtextViewtMinPay;
    private TextView mtextViewtMinPayXapo;
    private EditText mNameEditText;
    private EditText mWalletEditText;
    private EditText mXapoEditText;
    private CheckBox mcheckBoxXapo;
    private CheckBox mcheckBoxNtf;
    private Button mUpdButton;
    private Button mReqButton;

    // Firebase variables
    private FirebaseAuth mAuth;
    private FirebaseDatabase mdatabase;
    private FirebaseDatabase mdatabaseusr;
    private FirebaseDatabase mdatabaseapp;
    private FirebaseDatabase mdatabaseInvL1;
    private FirebaseDatabase mdatabaseInv;
    private DatabaseReference mdatRefusr;
    private DatabaseReference mdatRefapp;
    private DatabaseReference mdatRefInvL1;
    private DatabaseReference mInvdatWU;
    private DatabaseReference mInvdatWUD;
    private UserInf mdatainfusr;
    private DataInf mdatainfapp;
    /**
     * Both values are read when the activity object is constructed, so a signed-in user with an
     * email must exist before this screen is created.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    private String useremail = user.getEmail().trim();
    private String useruid = user.getUid().trim();



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Every call returns the default database instance, so these fields all refer to one
        // database.
        mdatabase = FirebaseDatabase.getInstance();
        mdatabaseapp = FirebaseDatabase.getInstance();
        mdatabaseusr = FirebaseDatabase.getInstance();
        mdatabaseInvL1 = FirebaseDatabase.getInstance();
        mdatabaseInv = FirebaseDatabase.getInstance();

        mNameEditText = findViewById(R.id.editText_name);
        mWalletEditText = findViewById(R.id.editText_wallet);
        mXapoEditText = findViewById(R.id.editText_Xapo);
        mcheckBoxXapo = findViewById(R.id.checkBox_Xapo);
        mcheckBoxNtf = findViewById(R.id.checkBox_Ntf);
        mtextViewtMinPay = findViewById(R.id.textView_MinPay);
        mtextViewtMinPayXapo = findViewById(R.id.textView_MinPayXapo);

        mcheckBoxXapo.setEnabled(true);
        mcheckBoxNtf.setEnabled(true);

        mUpdButton = findViewById(R.id.button_upd);
        mUpdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_user_data();
            }
        });
        mReqButton = findViewById(R.id.button_req);
        mReqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment screen runs its own reads and does not reuse the data loaded here.
                startActivity(new Intent(getApplicationContext(), PaymentActivity.class));
            }
        });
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
        // Kept disabled until get_user_data has filled the form, so a save cannot run before the
        // inputs hold the stored values.
        mUpdButton.setEnabled(false);
        mdatRefapp = mdatabaseapp.getReference().child("app");
        mdatRefapp.addListenerForSingleValueEvent(
            new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Get app value
                    mdatainfapp = dataSnapshot.getValue(DataInf.class);
                    // Chained inside this callback so mdatainfapp is set before the user callback
                    // writes the minimum-payment labels.
                    get_user_data();
                }
                @Override
                public void onCancelled(DatabaseError databaseError)
                {
                    // On failure the user node is never read and the update button stays disabled.
                    Toast.makeText(SettingActivity.this, "Failed to connect server!", Toast.LENGTH_LONG).show();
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
                    // Name, Wallet and XapoEmail are trimmed for display, and set_user_data trims
                    // the inputs again before saving.
                    mNameEditText.setText(mdatainfusr.Name.trim());
                    mWalletEditText.setText(mdatainfusr.Wallet.trim());
                    mXapoEditText.setText(mdatainfusr.XapoEmail.trim());

                    // Only the exact string "Y" checks the box; any other stored value leaves it
                    // unchecked.
                    if (mdatainfusr.Notf.equals("Y")) mcheckBoxNtf.setChecked(true);
                    else mcheckBoxNtf.setChecked(false);

                    // The stored Xapo flag decides which payout input can be edited: the Xapo
                    // email when "Y", the wallet otherwise.
                    if (mdatainfusr.Xapo.equals("Y")) {
                        mcheckBoxXapo.setChecked(true);
                        mXapoEditText.setEnabled(true);
                        mWalletEditText.setEnabled(false);
                    } else {
                        mcheckBoxXapo.setChecked(false);
                        mXapoEditText.setEnabled(false);
                        mWalletEditText.setEnabled(true);
                    }

                    mtextViewtMinPay.setText("Minimum Payment : " +mdatainfapp.MinPay+" satoshi");
                    mtextViewtMinPayXapo.setText("Minimum Payment (Xapo): " +mdatainfapp.MinPayXapo+" satoshi");
                    // Enabled only here, after a successful user read.
                    mUpdButton.setEnabled(true);

                }
                @Override
                public void onCancelled(DatabaseError databaseError)
                {
                    Toast.makeText(SettingActivity.this, "Failed to connect server!", Toast.LENGTH_LONG).show();
                }
            });
    }

    private void set_user_data() {
        // Each field gets its own setValue call; the two flags are stored as "Y" or "N" from the
        // checkbox states, never left empty.
        DatabaseReference muserdatRef = mdatabase.getReference().child("users").child(useruid);
        muserdatRef.child("Name").setValue(mNameEditText.getText().toString().trim());
        muserdatRef.child("Wallet").setValue(mWalletEditText.getText().toString().trim());
        muserdatRef.child("XapoEmail").setValue(mXapoEditText.getText().toString().trim());
        if (mcheckBoxXapo.isChecked()) {
            muserdatRef.child("Xapo").setValue("Y");
        }
        else{
            muserdatRef.child("Xapo").setValue("N");
        }
        if (mcheckBoxNtf.isChecked()) {
            muserdatRef.child("Notf").setValue("Y");
        }
        else{
            muserdatRef.child("Notf").setValue("N");
        }

        // Re-reads only the user node; mdatainfapp from the first load still backs the
        // minimum-payment labels.
        get_user_data();
    }
}
