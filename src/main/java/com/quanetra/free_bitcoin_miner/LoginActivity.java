/*
 * Signs a user in with Firebase email and password, optionally remembers the credentials in shared
 * preferences, then runs a chain of one-shot database reads and writes before opening
 * MainActivity. After a verified sign-in, userLogin calls get_app_data, which checks the app
 * version and notice text under "app". Next, chk_user_data and chk_user_mac_data fill in missing
 * default keys under "users/<uid>" and "mac/<androidId>", get_user_data and get_user_mac_data load
 * those nodes, and set_user_data either stops on a maintenance flag or stamps login fields and
 * starts MainActivity. Each step starts the next only from its success callback, so the fields it
 * sets (mdatainfapp, useruid, mdatainfusr) are filled before later steps read them. A cancelled
 * read shows a toast and ends the chain; onCreate derives the country code and device identifiers
 * that the last step writes.
 */
package com.quanetra.free_bitcoin_miner;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

public class LoginActivity extends AppCompatActivity {

    /**
     * Name of the private preferences file holding the remembered email, the remember flag and the
     * password; onCreate reads it and userLogin writes it after a verified sign-in.
     */
    public static final String PREFS_NAME = "MyPrefsFile";

    private static final String PREF_USERNAME = "username";
    /**
     * Key of the remember flag: userLogin stores "Y" when the checkbox is ticked and "N"
     * otherwise, and onCreate pre-fills the password only when this flag is neither missing nor
     * "N".
     */
    private static final String PREF_PASS = "N";
    private static final String PREF_PASSWORD = "password";

    /**
     * Last notice text shown in this activity instance. get_app_data opens a notice dialog only
     * when the server's NotfLog differs from this value, then stores it, so a repeated login in
     * the same session skips an unchanged notice.
     */
    private String AppNotfLog = "Non";

    /**
     * All four hold the same default instance returned by FirebaseDatabase.getInstance; they
     * differ only in which method builds references from them.
     */
    private FirebaseDatabase mdatabase;
    private FirebaseDatabase mdatabaseapp;
    private FirebaseDatabase mdatabaseusr;
    private FirebaseDatabase mdatabasemac;

    private DatabaseReference mdatRef;
    private DatabaseReference mdatRefmac;
    private DatabaseReference mdatRefmacchk;
    private DatabaseReference mdatRefapp;
    private DatabaseReference mdatRefusr;
    private DatabaseReference mdatRefusrchk;

    /**
     * Filled by the read steps of the login chain; set_user_data dereferences mdatainfapp and
     * mdatainfusr, so it must run only after get_app_data and get_user_data have completed.
     */
    private DataInf mdatainfapp;
    private UserInf mdatainfusr;
    private UserMacInf mdatainfmac;

    /**
     * androidId keys this device's node under "mac", and wifiMacAddress is written to that node's
     * "IPA" child; onCreate replaces a null value from the system with "1".
     */
    private String androidId="na";
    private String wifiMacAddress = "na";

    //defining view objects
    private EditText editTextEmail;
    private EditText editTextPassword;
    private Button buttonLogin;

    /**
     * Upper-cased country code set in onCreate when the SIM and network codes agree, otherwise
     * "all"; set_user_data writes it to the user's "Cnt" only while that stored value is still
     * "all".
     */
    private String Country;

    private CheckBox mCheckBoxPass;

    private TextView TextViewResetpass;
    private TextView TextViewSendVer;
    private TextView TextViewRegister;

    private FirebaseAuth mAuth;

    private FirebaseUser user;

    /**
     * Set by chk_user_data from the signed-in account; useruid is the key of every "users" path
     * used by the later steps.
     */
    private String useruid;
    private String useremail;

    //progress dialog
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the layout, device identifiers, listeners and the remembered login; no network
        // call happens until the login button is pressed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The telephony service supplies both the SIM and the network country codes used to choose
        // Country.
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        String simCountry;
        String networkCountry = "all";

        if (tm != null) {
            simCountry = tm.getSimCountryIso();
            networkCountry = tm.getNetworkCountryIso();
        } else {
            simCountry = "all";
            networkCountry = "all";
        }

        Country = "all";

        // Country takes a code only when both codes match after trimming and upper-casing: SIM
        // "us" with network "US" gives "US", while SIM "us" with network "de" leaves "all".
        if((networkCountry.toUpperCase().trim()).equals(simCountry.trim().toUpperCase() ) ) {
            Country = networkCountry.toUpperCase().trim();
        }

        //Get Unique id
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The connection info's MAC address is stored as the device's "IPA" value; a null result
        // becomes "1" so the later trim call has a string.
        wifiMacAddress = wm.getConnectionInfo().getMacAddress();
        if (wifiMacAddress == null){wifiMacAddress = "1";}

        // The secure Android ID becomes the child key under "mac", so every login from this device
        // reads and writes the same node.
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null){androidId = "1";}


        // mAuth drives sign-in and password reset; the database handles are only used once the
        // login chain starts.
        mAuth=FirebaseAuth.getInstance();
        mdatabase = FirebaseDatabase.getInstance();
        mdatabaseapp = FirebaseDatabase.getInstance();

        mdatabaseusr = FirebaseDatabase.getInstance();
        mdatabasemac = FirebaseDatabase.getInstance();

        //initializing views
        buttonLogin = findViewById(R.id.buttonLogin);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        TextViewRegister = findViewById(R.id.TextViewRegister);

        // One progress dialog is shared by every step: each step sets its message and shows it,
        // and its callbacks dismiss it before handing over.
        progressDialog = new ProgressDialog(this);

        TextViewResetpass = findViewById(R.id.TextViewResetpass);
        TextViewSendVer = findViewById(R.id.TextViewSendVer);

        //attaching click listener
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userLogin();
            }
        });

        mCheckBoxPass = findViewById(R.id.checkBoxPass);

        TextViewResetpass.setVisibility(View.VISIBLE);

        TextViewSendVer.setVisibility(View.INVISIBLE);

        TextViewRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting the signup screen keeps the login screen off the back
                // stack.
                startActivity(new Intent(LoginActivity.this,SignupActivity.class));
                finish();
            }
        });


        // Restores what userLogin saved after the last verified sign-in.
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);


        //Get saved login data
        String uname = pref.getString(PREF_USERNAME, null);
        String unpass = pref.getString(PREF_PASS, null);
        String upassword = pref.getString(PREF_PASSWORD, null);

        // Starts unchecked; only the third branch below ticks it.
        mCheckBoxPass.setChecked(false);

        if (uname != null) {
            // The saved email pre-fills the field whenever it exists, regardless of the remember
            // flag.
            editTextEmail.setText(uname.trim());
        }

        // No flag saved yet: the password field gets focus and the soft keyboard is requested so
        // the user can type it.
        if (unpass == null ){
            mCheckBoxPass.setChecked(false);
            editTextPassword.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editTextPassword, InputMethodManager.SHOW_IMPLICIT);
        }else if ("N".equals(unpass)){
            mCheckBoxPass.setChecked(false);
            editTextPassword.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editTextPassword, InputMethodManager.SHOW_IMPLICIT);
        }else if ((upassword != null) && (!upassword.equals(""))){
            mCheckBoxPass.setChecked(true);
            editTextPassword.setText(upassword.trim());
            buttonLogin.requestFocus();
        }


        TextViewResetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendResetPass();
            }
        });

        TextViewSendVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerificationEmail();
            }
        });


    }

    /**
     * Reads the "app" node once into mdatainfapp, blocks outdated app versions, shows a changed
     * notice, then continues with chk_user_data.
     */
    private void get_app_data() {

        progressDialog.setMessage("Loging Please Wait...");
        progressDialog.show();
        mdatRefapp = mdatabaseapp.getReference().child("app");
        mdatRefapp.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Deserializes the node into DataInf; the checks below read its Ver, VerOld, Verg5
                // and NotfLog strings.
                mdatainfapp = dataSnapshot.getValue(DataInf.class);
                progressDialog.dismiss();

                // The app_ver string resource must equal at least one of Ver, VerOld or Verg5
                // after trimming: with app_ver "2.1", Ver "2.2" and VerOld "2.1", the check
                // passes. If none match, the dialog's OK finishes the activity and the chain
                // stops.
                if (!(mdatainfapp.Ver.trim()).equals( getString(R.string.app_ver).trim()) &&
                    !(mdatainfapp.VerOld.trim()).equals( getString(R.string.app_ver).trim()) &&
                    !(mdatainfapp.Verg5.trim()).equals( getString(R.string.app_ver).trim())
                ) {

                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("Information")
                            .setMessage("Old version!, Please update from play store.")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            })
                            .show();

                }else if ((mdatainfapp.NotfLog.trim()).equals(AppNotfLog.trim())) {
                    // The notice equals the one already shown in this session, so the chain
                    // continues without a dialog.
                    chk_user_data();
                } else {
                    // A new notice is remembered first, so a later login attempt in the same
                    // session skips it, and the chain resumes only when the user presses OK.
                    AppNotfLog = mdatainfapp.NotfLog;
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle("Information")
                            .setMessage(AppNotfLog)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                   chk_user_data();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read the chain stops here; pressing the login button again
                // restarts it from sign-in.
                Toast.makeText(LoginActivity.this,  "Failed to connect server!"  , Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Reads "users/<uid>" once and, for each expected child the snapshot lacks, writes a default,
     * so existing values are never overwritten and repeated logins are idempotent.
     */
    private void chk_user_data() {

        // Takes the account from FirebaseAuth rather than a parameter; userLogin reaches this
        // point only after a successful, verified sign-in.
        user= FirebaseAuth.getInstance().getCurrentUser();

        useremail = user.getEmail().trim();
        useruid = user.getUid().trim();

        progressDialog.setMessage("Loging Please Wait...");
        progressDialog.show();
        mdatRefusrchk = mdatabaseusr.getReference().child("users").child(useruid);
        mdatRefusrchk.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                DatabaseReference muserdatRefr;
                // Writes go through mdatabase while the read used mdatabaseusr; both are the same
                // default instance, so the path is identical.
                muserdatRefr = mdatabase.getReference().child("users").child(useruid);

                // Each block writes without a completion listener, so the chain moves on while the
                // writes are still pending. The stored type of each default differs by key (number
                // 0 versus string "0"), and the database keeps that distinction, so change a
                // default's type only together with the code that reads it.
                if (!dataSnapshot.hasChild("LstTime")) {
                    muserdatRefr.child("LstTime").setValue(0);
                }

                if (!dataSnapshot.hasChild("LstTimeN")) {
                    muserdatRefr.child("LstTimeN").setValue(0);
                }

                if (!dataSnapshot.hasChild("Email")) {
                    muserdatRefr.child("Email").setValue(useremail);
                }

                if (!dataSnapshot.hasChild("Mac")) {
                    muserdatRefr.child("Mac").setValue("na");
                }

                if (!dataSnapshot.hasChild("AutPay")) {
                    muserdatRefr.child("AutPay").setValue("N");
                }

                if (!dataSnapshot.hasChild("PrvBlnc")) {
                    muserdatRefr.child("PrvBlnc").setValue("0");
                }


                if (!dataSnapshot.hasChild("Xapo")) {
                    muserdatRefr.child("Xapo").setValue("N");
                }

                if (!dataSnapshot.hasChild("XapoEmail")) {
                    muserdatRefr.child("XapoEmail").setValue("Your Xapo Email");
                }

                if (!dataSnapshot.hasChild("SavPass")) {
                    muserdatRefr.child("SavPass").setValue(0);
                }

                if (!dataSnapshot.hasChild("b1")) {
                    muserdatRefr.child("b1").setValue(0);
                }

                if (!dataSnapshot.hasChild("b2")) {
                    muserdatRefr.child("b2").setValue(0);
                }

                if (!dataSnapshot.hasChild("b3")) {
                    muserdatRefr.child("b3").setValue(0);
                }

                if (!dataSnapshot.hasChild("b4")) {
                    muserdatRefr.child("b4").setValue(0);
                }

                if (!dataSnapshot.hasChild("b5")) {
                    muserdatRefr.child("b5").setValue(0);
                }

                if (!dataSnapshot.hasChild("b6")) {
                    muserdatRefr.child("b6").setValue(0);
                }

                if (!dataSnapshot.hasChild("Cnt")) {
                    muserdatRefr.child("Cnt").setValue("all");
                }

                if (!dataSnapshot.hasChild("TErn")) {
                    muserdatRefr.child("TErn").setValue("0");
                }

                if (!dataSnapshot.hasChild("g1")) {
                    muserdatRefr.child("g1").setValue("0");
                }

                if (!dataSnapshot.hasChild("g2")) {
                    muserdatRefr.child("g2").setValue("0");
                }

                if (!dataSnapshot.hasChild("g3")) {
                    muserdatRefr.child("g3").setValue("0");
                }

                if (!dataSnapshot.hasChild("g4")) {
                    muserdatRefr.child("g4").setValue("0");
                }

                if (!dataSnapshot.hasChild("g5")) {
                    muserdatRefr.child("g5").setValue("0");
                }

                if (!dataSnapshot.hasChild("b7")) {
                    muserdatRefr.child("b7").setValue(0);
                }

                if (!dataSnapshot.hasChild("b8")) {
                    muserdatRefr.child("b8").setValue(0);
                }

                if (!dataSnapshot.hasChild("b9")) {
                    muserdatRefr.child("b9").setValue(0);
                }

                if (!dataSnapshot.hasChild("b10")) {
                    muserdatRefr.child("b10").setValue(0);
                }

                if (!dataSnapshot.hasChild("b11")) {
                    muserdatRefr.child("b11").setValue(0);
                }

                if (!dataSnapshot.hasChild("b12")) {
                    muserdatRefr.child("b12").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct1")) {
                    muserdatRefr.child("ct1").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct2")) {
                    muserdatRefr.child("ct2").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct3")) {
                    muserdatRefr.child("ct3").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct4")) {
                    muserdatRefr.child("ct4").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct5")) {
                    muserdatRefr.child("ct5").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct6")) {
                    muserdatRefr.child("ct6").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct7")) {
                    muserdatRefr.child("ct7").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct8")) {
                    muserdatRefr.child("ct8").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct9")) {
                    muserdatRefr.child("ct9").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct10")) {
                    muserdatRefr.child("ct10").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct11")) {
                    muserdatRefr.child("ct11").setValue(0);
                }

                if (!dataSnapshot.hasChild("ct12")) {
                    muserdatRefr.child("ct12").setValue(0);
                }

                if (!dataSnapshot.hasChild("ofer")) {
                    muserdatRefr.child("ofer").setValue("N");
                }

                if (!dataSnapshot.hasChild("CurTime")) {
                    // ServerValue.TIMESTAMP is a placeholder the database replaces with the
                    // server's time in milliseconds when the write is applied.
                    muserdatRefr.child("CurTime").setValue(ServerValue.TIMESTAMP);
                }

                if (!dataSnapshot.hasChild("mode")) {
                    muserdatRefr.child("mode").setValue("N");
                }

                // Called straight after queueing the default writes, without waiting for them to
                // be acknowledged.
                chk_user_mac_data();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(LoginActivity.this,  "Failed to connect server!"  , Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Does for the device node "mac/<androidId>" what chk_user_data does for the user node: writes
     * each missing child's default, keeping existing values, then moves on to get_user_data.
     */
    private void chk_user_mac_data() {


        progressDialog.setMessage("Loging Please Wait...");
        progressDialog.show();
        mdatRefmac = mdatabasemac.getReference().child("mac").child(androidId.trim());
        mdatRefmac.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                DatabaseReference muserdatRefrm;
                // Same path as mdatRefmac, built from the shared default instance.
                muserdatRefrm = mdatabase.getReference().child("mac").child(androidId.trim());


                if (!dataSnapshot.hasChild("MacA")) {
                    muserdatRefrm.child("MacA").setValue("na");
                }


                if (!dataSnapshot.hasChild("LogTime")) {
                    muserdatRefrm.child("LogTime").setValue(0);
                }

                if (!dataSnapshot.hasChild("LogTimeN")) {
                    muserdatRefrm.child("LogTimeN").setValue(0);
                }


                if (!dataSnapshot.hasChild("b1")) {
                    muserdatRefrm.child("b1").setValue(0);
                }

                if (!dataSnapshot.hasChild("b2")) {
                    muserdatRefrm.child("b2").setValue(0);
                }

                if (!dataSnapshot.hasChild("b3")) {
                    muserdatRefrm.child("b3").setValue(0);
                }

                if (!dataSnapshot.hasChild("b4")) {
                    muserdatRefrm.child("b4").setValue(0);
                }

                if (!dataSnapshot.hasChild("b5")) {
                    muserdatRefrm.child("b5").setValue(0);
                }

                if (!dataSnapshot.hasChild("b6")) {
                    muserdatRefrm.child("b6").setValue(0);
                }

                if (!dataSnapshot.hasChild("b7")) {
                    muserdatRefrm.child("b7").setValue(0);
                }

                if (!dataSnapshot.hasChild("b8")) {
                    muserdatRefrm.child("b8").setValue(0);
                }

                if (!dataSnapshot.hasChild("b9")) {
                    muserdatRefrm.child("b9").setValue(0);
                }

                if (!dataSnapshot.hasChild("b10")) {
                    muserdatRefrm.child("b10").setValue(0);
                }

                if (!dataSnapshot.hasChild("b11")) {
                    muserdatRefrm.child("b11").setValue(0);
                }

                if (!dataSnapshot.hasChild("b12")) {
                    muserdatRefrm.child("b12").setValue(0);
                }

                // Dismissed here because get_user_data shows the dialog again with its own
                // message.
                progressDialog.dismiss();
                get_user_data();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(LoginActivity.this,  "Failed to connect server!"  , Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Reads "users/<uid>" once into mdatainfusr, whose CountLog and Cnt values set_user_data uses,
     * then hands over to get_user_mac_data.
     */
    private void get_user_data() {

        progressDialog.setMessage("Loging Please Wait...");
        progressDialog.show();
        mdatRefusr = mdatabaseusr.getReference().child("users").child(useruid);
        mdatRefusr.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Deserializes the whole user node into UserInf.
                mdatainfusr = dataSnapshot.getValue(UserInf.class);
                progressDialog.dismiss();
                get_user_mac_data();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(LoginActivity.this,  "Failed to connect server!"  , Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Reads the device node once into mdatainfmac and then calls set_user_data, the last step of
     * the chain.
     */
    private void get_user_mac_data() {


        progressDialog.setMessage("Loging Please Wait...");
        progressDialog.show();
        // Reassigns the same reference used by chk_user_mac_data, since both steps read the same
        // device node.
        mdatRefmac = mdatabasemac.getReference().child("mac").child(androidId.trim());
        mdatRefmac.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                mdatainfmac = dataSnapshot.getValue(UserMacInf.class);
                progressDialog.dismiss();
                set_user_data();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(LoginActivity.this,  "Failed to connect server!"  , Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

    }

    private void set_user_data() {


                    // Mnt from the app node decides the outcome: 0 continues the login; 1 shows
                    // the maintenance message; any other non-zero value shows the payment message.
                    // Both messages end with LstPay, and their OK button kills the whole process
                    // rather than finishing just this screen.
                    if (mdatainfapp.Mnt != 0) {
                        if (mdatainfapp.Mnt == 1) {
                            new AlertDialog.Builder(LoginActivity.this)
                                    .setTitle("Information")
                                    .setMessage("System under maintenance, we will back by " + mdatainfapp.LstPay + ", Thanks")
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    })
                                    .show();
                        } else {
                            new AlertDialog.Builder(LoginActivity.this)
                                    .setTitle("Information")
                                    .setMessage("System in payment process, we will back by " + mdatainfapp.LstPay + ", Thanks")
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    })
                                    .show();
                        }

                    } else {

                        // Runs only when Mnt is 0.
                        progressDialog.setMessage("Loging Please Wait...");
                        progressDialog.show();
                        mdatRef = mdatabase.getReference().child("app");

                        //---------------------------------------------------------
                        DatabaseReference muserdatRef;
                        // Login stamps on the user node are queued without completion listeners;
                        // the next screen starts without waiting for them.
                        muserdatRef = mdatabase.getReference().child("users").child(useruid);

                        muserdatRef.child("LstTime").setValue(ServerValue.TIMESTAMP);
                        // The new count is derived from the snapshot read in get_user_data, e.g. a
                        // stored CountLog of 4 is written back as 5.
                        muserdatRef.child("CountLog").setValue(mdatainfusr.CountLog + 1);
                        muserdatRef.child("Msg").setValue("Y");


                        // The email is taken from the text field here, whereas chk_user_data used
                        // the authenticated account's email.
                        muserdatRef.child("Email").setValue(editTextEmail.getText().toString().trim());
                        muserdatRef.child("Ver").setValue(getString(R.string.app_ver));
                        muserdatRef.child("CurTime").setValue(ServerValue.TIMESTAMP);


                        // Cnt changes only while it still holds the default "all": a stored "all"
                        // with Country "US" becomes "US", and later logins leave it as is.
                        if (mdatainfusr.Cnt.equals("all")) {
                            muserdatRef.child("Cnt").setValue(Country);
                        }
                        //---------------------------------------------------------


                        DatabaseReference musermacdatRef;
                        // Device node stamps: MacA holds the Android ID itself and IPA the Wi-Fi
                        // MAC from onCreate.
                        musermacdatRef = mdatabase.getReference().child("mac").child(androidId.trim());

                        musermacdatRef.child("MacA").setValue(androidId.trim());
                        musermacdatRef.child("IPA").setValue(wifiMacAddress.trim());
                        musermacdatRef.child("LogTime").setValue(ServerValue.TIMESTAMP);
                        musermacdatRef.child("LogTimeN").setValue(ServerValue.TIMESTAMP);
                        musermacdatRef.child("Ver").setValue(getString(R.string.app_ver));


                        //---------------------------------------------------------
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        // Finishing after starting MainActivity keeps the login screen off the
                        // back stack.
                        progressDialog.dismiss();
                        finish();

                    }
    }


    /**
     * Validates the typed credentials, signs in, requires a verified email, saves or clears the
     * remembered password, and then starts the chain with get_app_data.
     */
    private void userLogin(){
        //getting email and password from edit texts
        String email = editTextEmail.getText().toString().trim();
        // Both values are trimmed, so leading or trailing spaces never become part of the email or
        // password sent to sign-in.
        String password = editTextPassword.getText().toString().trim();

        //checking if email and passwords are empty
        if(TextUtils.isEmpty(email)){
            // Empty input stops before any network call; the same goes for the password check
            // below.
            Toast.makeText(this,"Please enter email",Toast.LENGTH_LONG).show();
            return;
        }

        if(TextUtils.isEmpty(password)){
            Toast.makeText(this,"Please enter password",Toast.LENGTH_LONG).show();
            return;
        }


        //if the email and password are not empty
        //displaying a progress dialog

        progressDialog.setMessage("Loging Please Wait...");
        // Shown until the sign-in callback dismisses it on each outcome.
        progressDialog.show();

        //logging in the user
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        //if the task is successfull
                        if(task.isSuccessful()){

                            // After a successful sign-in the current user is the account just
                            // signed in.
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                            // Unverified accounts stay signed in but do not proceed; they get the
                            // link for resending the verification email instead.
                            if (user.isEmailVerified()) {

                                // The saved email comes from the account rather than the field;
                                // commit writes the preferences synchronously before the chain
                                // starts.
                                String useremail = user.getEmail().trim();
                                String userpass = editTextPassword.getText().toString().trim();
                                // Ticked stores flag "Y" with the password; unticked stores "N"
                                // with an empty password, which onCreate treats as "do not
                                // pre-fill".
                                if(mCheckBoxPass.isChecked()) {
                                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                            .putString(PREF_USERNAME, useremail)
                                            .putString(PREF_PASS, "Y")
                                            .putString(PREF_PASSWORD, userpass).commit();
                                } else {
                                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                            .putString(PREF_USERNAME, useremail)
                                            .putString(PREF_PASS, "N")
                                            .putString(PREF_PASSWORD, "").commit();
                                }

                                // Dismissed before get_app_data shows the dialog again for its own
                                // read.
                                progressDialog.dismiss();

                                get_app_data();

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(LoginActivity.this, "Email not verified",  Toast.LENGTH_LONG).show();
                                // The resend link becomes visible; because the account remains
                                // signed in, sendVerificationEmail finds it as the current user.
                                TextViewSendVer.setVisibility(View.VISIBLE);
                            }

                        }else{
                            //display some message here

                            progressDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "Wrong email or password",  Toast.LENGTH_LONG).show();
                            // Failure of any kind, including network errors, is reported with this
                            // single message.
                            TextViewResetpass.setVisibility(View.VISIBLE);
                        }

                    }
                });


    }

    /**
     * Sends a password reset email to the typed address; only an empty field is rejected locally.
     */
    private void SendResetPass(){
        //getting email from edit text
        String email = editTextEmail.getText().toString().trim();


        //checking if email is empty
        if(TextUtils.isEmpty(email)){
            Toast.makeText(this,"Please enter email",Toast.LENGTH_LONG).show();
            return;
        }


        //if the email is not empty
        //displaying a progress dialog

        progressDialog.setMessage("Sending email Please Wait...");
        progressDialog.show();

        // The result arrives later in this callback; both outcomes leave the reset link visible so
        // the user can try again.
        mAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){

                    TextViewResetpass.setVisibility(View.VISIBLE);
                    Toast.makeText(LoginActivity.this,"Reset email sent successfully",Toast.LENGTH_LONG).show();

                }else{
                    TextViewResetpass.setVisibility(View.VISIBLE);
                    Toast.makeText(LoginActivity.this,"Error sending reset email",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Runs right after the request is queued, not when it completes, so the dialog closes at
        // once and the toast reports the outcome later.
        progressDialog.dismiss();

    }

    /**
     * Resends the verification email to the account left signed in by the last unverified login;
     * with no current user, nothing is sent.
     */
    public void sendVerificationEmail()
    {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        progressDialog.setMessage("Sending email Please Wait...");
        progressDialog.show();

        if (user != null) {
            user.sendEmailVerification()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful())
                            {
                                // Hiding the link after success keeps it out of reach until the
                                // next unverified login shows it again.
                                TextViewSendVer.setVisibility(View.INVISIBLE);
                                Toast.makeText(LoginActivity.this, "Verification email sent successfully",  Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(LoginActivity.this, "Error sending verification email",  Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
        // Like the reset flow, this runs before the send completes, so the dialog closes
        // immediately.
        progressDialog.dismiss();
    }

}
