/*
 * Shows a signed-in user's satoshi balances and controls a "Play now" button with twelve cooldown
 * slots read from Firebase Realtime Database. Each load is a chain of single-value reads.
 * get_app_data reads the shared "app" node, get_user_data stamps a server time and reads the
 * user's node, get_user_mac_data reads the node keyed by the device's Android ID, and
 * set_view_view combines the results into the button state. The snapshots live in the fields
 * mdatainfapp, mdatainfusr and mdatainfmac, so each step depends on the earlier ones having filled
 * them. When every slot is still cooling down, a CountDownTimer shows the wait; when it ends, it
 * reruns the chain from get_user_data and posts a notification.
 */
package com.quanetra.free_bitcoin_miner;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    private TextView mtextViewtBlc;
    private TextView mtextViewtPrv;
    private TextView mtextViewtBns;
    private TextView mtextViewtTBlc;
    private TextView mtextViewtPenPay;
    private TextView mtextViewtNxtPay;
    private TextView mtextViewtBlcTotPay;
    private TextView mtextViewtfrd;

    private TextView mtextViewp;
    private TextView mtextViewt;

    private FirebaseDatabase mdatabase;
    private FirebaseDatabase mdatabaseapp;
    private FirebaseDatabase mdatabaseusr;
    private FirebaseDatabase mdatabasemac;

    /**
     * Snapshots deserialized from the three reads and replaced on each load; set_view_view needs
     * all three filled by the current chain.
     */
    private UserInf mdatainfusr;
    private UserMacInf mdatainfmac;
    private DataInf mdatainfapp;

    private FirebaseUser user;
    private ProgressDialog progressDialog;

    private String useremail;
    private String useruid;

    private FirebaseAuth mAuth;
    private DatabaseReference  mdatRef;
    private DatabaseReference  mdatRefusr;
    private DatabaseReference  mdatRefmac;
    private DatabaseReference  mdatRefapp;

    private long  earnedCoins;
    private long nextTotalEarned;
    private ImageButton mButtonRef;

    /**
     * Countdown length in ms; setTimerValues overwrites it from CntTim before each start, so the
     * 60-second value is only an initial default.
     */
    private long timeCountInMilliSeconds = 60 * 1000;

    private enum TimerStatus {
        STARTED,
        STOPPED
    }

    /**
     * Tracks whether countDownTimer is running; startStop flips it, and set_view_view reads it so
     * it neither starts a second countdown nor stops one that is not running.
     */
    private TimerStatus timerStatus = TimerStatus.STOPPED;

    private TextView mtextViewtime;
    private Button mRun1Button;

    /**
     * Each slot holds 1 while it is within its cooldown or forced on by the app node, and 0 when
     * it is free; set_view_view recomputes all twelve on every load.
     */
    private int slotActive1 = 0;
    private int slotActive2 = 0;
    private int slotActive3 = 0;
    private int slotActive4 = 0;
    private int slotActive5 = 0;
    private int slotActive6 = 0;
    private int slotActive7 = 0;
    private int slotActive8 = 0;
    private int slotActive9 = 0;
    private int slotActive10 = 0;
    private int slotActive11 = 0;
    private int slotActive12 = 0;

    private long lastTime = 0;
    private long currentTime = 0;

    /**
     * Per-slot last-use times in ms, each the later of the device record and the user record, so
     * clearing only one of the two records does not free a slot.
     */
    private long lastTime1;
    private long lastTime2;
    private long lastTime3;
    private long lastTime4;
    private long lastTime5;
    private long lastTime6;
    private long lastTime7;
    private long lastTime8;
    private long lastTime9;
    private long lastTime10;
    private long lastTime11;
    private long lastTime12;

    /**
     * Oldest of the twelve merged times, clamped to currentTime; the countdown is measured from
     * it, because the earliest-used slot is the first to cool down.
     */
    private long minLastTime1;
    private long remainingMinutes1;

    private long minLastTime2;
    private long remainingMinutes2;

    private long minLastTime3;
    private long remainingMinutes3;

    private long minLastTime4;
    private long remainingMinutes4;

    /**
     * Minutes for the next countdown, set by set_view_view just before startStop; setTimerValues
     * converts it to ms.
     */
    private int CntTim = 1;

    private int runtype = 2;

    /**
     * Text of the last server notice shown; the notice appears again only when NotfSet differs
     * from this, so each distinct text shows once per activity instance.
     */
    private String AppNotf = "Non";

    Spanned Textp;
    Spanned Textt;

    /**
     * "1" marks an unavailable ID; get_app_data checks for it, and the value also keys the mac
     * node read.
     */
    private String androidId = "na";
    private String wifiMacAddress = "na";
    private String pendingText = "";

    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mtextViewp = findViewById(R.id.textView_p);
        mtextViewt = findViewById(R.id.textView_t);

        Textp = Html.fromHtml("<a href='http://www.vendor.example/policy'>Policy</a>");
        Textt = Html.fromHtml("<a href='http://www.vendor.example/term-of-use'>Term of Use</a>");

        mtextViewp.setMovementMethod(LinkMovementMethod.getInstance());
        mtextViewt.setMovementMethod(LinkMovementMethod.getInstance());

        mtextViewp.setText(Textp);
        mtextViewt.setText(Textt);

        wifiMacAddress = "1";
        androidId = "1";

        // Expects a signed-in user; the uid keys every users/ path read and written below.
        user = FirebaseAuth.getInstance().getCurrentUser();
        useremail = user.getEmail().trim();
        useruid = user.getUid().trim();

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        wifiMacAddress = wm.getConnectionInfo().getMacAddress();
        if (wifiMacAddress == null) {
            wifiMacAddress = "1";
        }

        // A null Android ID becomes "1", which lets get_app_data refuse the device when the app
        // node sets VldMac to 1.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "1";
        }

        // getInstance returns the default database instance, so these four fields all refer to the
        // same object.
        mdatabase = FirebaseDatabase.getInstance();
        mdatabaseapp = FirebaseDatabase.getInstance();
        mdatabaseusr = FirebaseDatabase.getInstance();
        mdatabasemac = FirebaseDatabase.getInstance();

        initViews();
        initListeners();

        progressDialog = new ProgressDialog(this);

        mtextViewtBlc = findViewById(R.id.textView_Blc);
        mtextViewtPrv = findViewById(R.id.textView_prv);
        mtextViewtBns = findViewById(R.id.textView_Bns);
        mtextViewtTBlc = findViewById(R.id.textView_TBlc);
        mtextViewtPenPay = findViewById(R.id.textView_PenPay);
        mtextViewtNxtPay = findViewById(R.id.textView_NxtPay);
        mtextViewtBlcTotPay = findViewById(R.id.textView_TotPay);
        mtextViewtfrd = findViewById(R.id.textView_ff);

        mRun1Button = findViewById(R.id.Run1_button);

        // Opens AppActivity and also reloads; the reload disables the button until set_view_view
        // decides its state again.
        mRun1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), AppActivity.class));
                get_app_data();
            }
        });

        mButtonRef = findViewById(R.id.imageButton2);
        // Reruns the whole load chain, starting from the app node.
        mButtonRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_app_data();
            }
        });
        // The first load runs as soon as the views and IDs are ready.
        get_app_data();
    }

    @Override
    protected void onDestroy() {
        // A countdown left running would reload and notify for a closed screen.
        if (timerStatus == TimerStatus.STARTED) {
            startStop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.act_set) {
            startActivity(new Intent(getApplicationContext(), SettingActivity.class));
            return true;
        } else if (id == R.id.act_ext) {
            // Clears the in-memory count and the notification, signs out, then closes this screen.
            earnedCoins = 0;
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
            FirebaseAuth.getInstance().signOut();
            this.finish();
            return true;

        } else if (id == R.id.act_Rte) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Posts the ready notification under id 0, the same id the exit menu cancels. Tapping it opens
     * this activity, and FLAG_UPDATE_CURRENT reuses one PendingIntent for request code 0.
     */
    private void Notf_sys() {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle("More coins are ready!")
                .setContentText("More coins are ready!");
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification and issues it with notification manager.
        manager.notify(0, builder.build());
    }

    /**
     * First step of the load chain: shows the progress dialog, disables the button and reads the
     * "app" node once into mdatainfapp. It continues to get_user_data unless VldMac is 1 and
     * androidId is the "1" placeholder. In that case the process is killed when the user presses
     * OK on the dialog. On cancellation only a toast shows and the chain stops there.
     */
    private void get_app_data() {

        progressDialog.setMessage("Getting Data Please Wait...");
        progressDialog.show();
        mRun1Button.setEnabled(false);
        mdatRefapp = mdatabaseapp.getReference().child("app");
        mdatRefapp.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                mdatainfapp = dataSnapshot.getValue(DataInf.class);

                if (mdatainfapp.VldMac == 1) {
                    if (androidId.equals("1")) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Information")
                                .setMessage("Invalid IP address!!")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }).show();
                    } else {
                        get_user_data();
                    }
                } else {
                    get_user_data();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity.this, "Failed to connect server!", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Second step, also called by the countdown's onFinish, which reuses the mdatainfapp from the
     * last full load. It writes ServerValue.TIMESTAMP to users/uid/CurTime before reading the user
     * node. The CurTime in that snapshot becomes currentTime in set_view_view, so cooldowns are
     * measured against the database's timestamp and not the device clock.
     */
    private void get_user_data() {
        mdatabase.getReference().child("users").child(useruid).child("CurTime").setValue(ServerValue.TIMESTAMP);
        // Mnt 1 means maintenance, and any other nonzero value means payment processing. Both show
        // LstPay and kill the process on OK, so the chain ends here.
        if (mdatainfapp.Mnt != 0) {
            if (mdatainfapp.Mnt == 1) {
                new AlertDialog.Builder(this)
                        .setTitle("Information")
                        .setMessage("System under maintenance, we will back by " + mdatainfapp.LstPay + ", Thanks")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Information")
                        .setMessage("System in payment process, we will back by " + mdatainfapp.LstPay + ", Thanks")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).show();
            }
        } else {
            mdatRefusr = mdatabaseusr.getReference().child("users").child(useruid);
            mdatRefusr.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    mdatainfusr = dataSnapshot.getValue(UserInf.class);
                    // The notice is shown only when the user's Msg is "Y" and the trimmed NotfSet
                    // differs from the trimmed last notice.
                    if (mdatainfusr.Msg.equals("Y")) {
                        if (!mdatainfapp.NotfSet.trim().equals(AppNotf.trim())) {
                            AppNotf = mdatainfapp.NotfSet;
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle("Information")
                                    .setMessage(AppNotf)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).show();
                        }
                    }
                    // The shown balance is Blnc plus g1, g2 and g3, each parsed from a string;
                    // e.g. "100", "20", "5" and "0" give 125. A non-numeric value in any of them
                    // throws NumberFormatException and the chain stops.
                    long NBL = Long.parseLong(mdatainfusr.Blnc) + Long.parseLong(mdatainfusr.g1.trim()) +
                            Long.parseLong(mdatainfusr.g2.trim()) + Long.parseLong(mdatainfusr.g3.trim());
                    mtextViewtBlc.setText("Balance : " + String.valueOf(NBL) + " satoshi");
                    mtextViewtBns.setText("Bonus (" + mdatainfapp.Bonus + "%) : " + mdatainfusr.Bns + " satoshi");
                    mtextViewtPrv.setText("Confirmed : " + mdatainfusr.PrvBlnc + " satoshi");
                    mtextViewtfrd.setText("Friends : " + mdatainfusr.g4 + " satoshi");
                    mtextViewtTBlc.setText("Total Balance : " + mdatainfusr.TBlnc + " satoshi");
                    mtextViewtPenPay.setText("Pending Payment : " + mdatainfusr.PenPay + " satoshi");
                    mtextViewtNxtPay.setText("Next Payment : " + mdatainfapp.NxtPay);
                    mtextViewtBlcTotPay.setText("Total Paid : " + mdatainfusr.TotPay + " satoshi");
                    // The device read starts only after the views are filled.
                    get_user_mac_data();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(MainActivity.this, "Failed to connect server!", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Third step: reads mac/<androidId> into mdatainfmac, then runs set_view_view, and only after
     * that dismisses the progress dialog.
     */
    private void get_user_mac_data() {
        mdatRefmac = mdatabasemac.getReference().child("mac").child(androidId.trim());
        mdatRefmac.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mdatainfmac = dataSnapshot.getValue(UserMacInf.class);
                set_view_view();
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MainActivity.this, "Failed to connect server!", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Narrows a long to int, throwing IllegalArgumentException instead of letting the cast wrap;
     * e.g. 5L returns 5, while 3000000000L throws.
     */
    public static int safeLongToInt(long l) {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    /**
     * Final step: decides the button state from the twelve slots. The button is disabled first, so
     * it stays disabled unless a branch below enables it.
     */
    private void set_view_view() {

        mRun1Button.setEnabled(false);

        currentTime = mdatainfusr.CurTime;

        lastTime1 = mdatainfmac.b1;
        lastTime2 = mdatainfmac.b2;
        lastTime3 = mdatainfmac.b3;
        lastTime4 = mdatainfmac.b4;
        lastTime5 = mdatainfmac.b5;
        lastTime6 = mdatainfmac.b6;
        lastTime7 = mdatainfmac.b7;
        lastTime8 = mdatainfmac.b8;
        lastTime9 = mdatainfmac.b9;
        lastTime10 = mdatainfmac.b10;
        lastTime11 = mdatainfmac.b11;
        lastTime12 = mdatainfmac.b12;

        // Keep the later of the device time and the user time for each slot.
        if (lastTime1 < mdatainfusr.b1) {lastTime1 = mdatainfusr.b1;}
        if (lastTime2 < mdatainfusr.b2) {lastTime2 = mdatainfusr.b2;}
        if (lastTime3 < mdatainfusr.b3) {lastTime3 = mdatainfusr.b3;}
        if (lastTime4 < mdatainfusr.b4) {lastTime4 = mdatainfusr.b4;}
        if (lastTime5 < mdatainfusr.b5) {lastTime5 = mdatainfusr.b5;}
        if (lastTime6 < mdatainfusr.b6) {lastTime6 = mdatainfusr.b6;}
        if (lastTime7 < mdatainfusr.b7) {lastTime7 = mdatainfusr.b7;}
        if (lastTime8 < mdatainfusr.b8) {lastTime8 = mdatainfusr.b8;}
        if (lastTime9 < mdatainfusr.b9) {lastTime9 = mdatainfusr.b9;}
        if (lastTime10 < mdatainfusr.b10) {lastTime10 = mdatainfusr.b10;}
        if (lastTime11 < mdatainfusr.b11) {lastTime11 = mdatainfusr.b11;}
        if (lastTime12 < mdatainfusr.b12) {lastTime12 = mdatainfusr.b12;}

        // Minimum over the twelve merged times, used below for the remaining wait.
        minLastTime1 = lastTime1;
        if (minLastTime1 > lastTime2) {minLastTime1 = lastTime2;}
        if (minLastTime1 > lastTime3) {minLastTime1 = lastTime3;}
        if (minLastTime1 > lastTime4) {minLastTime1 = lastTime4;}
        if (minLastTime1 > lastTime5) {minLastTime1 = lastTime5;}
        if (minLastTime1 > lastTime6) {minLastTime1 = lastTime6;}
        if (minLastTime1 > lastTime7) {minLastTime1 = lastTime7;}
        if (minLastTime1 > lastTime8) {minLastTime1 = lastTime8;}
        if (minLastTime1 > lastTime9) {minLastTime1 = lastTime9;}
        if (minLastTime1 > lastTime10) {minLastTime1 = lastTime10;}
        if (minLastTime1 > lastTime11) {minLastTime1 = lastTime11;}
        if (minLastTime1 > lastTime12) {minLastTime1 = lastTime12;}

        // A slot is free once more than DurStr minutes have passed. For example, DurStr "30" gives
        // 1800000 ms, so exactly 30 minutes still counts as active.
        if ((currentTime - lastTime1) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive1 = 0;
        } else {
            slotActive1 = 1;
        }
        if ((currentTime - lastTime2) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive2 = 0;
        } else {
            slotActive2 = 1;
        }
        if ((currentTime - lastTime3) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive3 = 0;
        } else {
            slotActive3 = 1;
        }
        if ((currentTime - lastTime4) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive4 = 0;
        } else {
            slotActive4 = 1;
        }
        if ((currentTime - lastTime5) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive5 = 0;
        } else {
            slotActive5 = 1;
        }
        if ((currentTime - lastTime6) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive6 = 0;
        } else {
            slotActive6 = 1;
        }
        if ((currentTime - lastTime7) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive7 = 0;
        } else {
            slotActive7 = 1;
        }
        if ((currentTime - lastTime8) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive8 = 0;
        } else {
            slotActive8 = 1;
        }
        if ((currentTime - lastTime9) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive9 = 0;
        } else {
            slotActive9 = 1;
        }
        if ((currentTime - lastTime10) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive10 = 0;
        } else {
            slotActive10 = 1;
        }
        if ((currentTime - lastTime11) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive11 = 0;
        } else {
            slotActive11 = 1;
        }
        if ((currentTime - lastTime12) > (Long.parseLong(mdatainfapp.DurStr) * 60 * 1000)) {
            slotActive12 = 0;
        } else {
            slotActive12 = 1;
        }
        // An app-node bN of 1 keeps that slot active whatever its time.
        if (mdatainfapp.b1 == 1) {
            slotActive1 = 1;
        }
        if (mdatainfapp.b2 == 1) {
            slotActive2 = 1;
        }
        if (mdatainfapp.b3 == 1) {
            slotActive3 = 1;
        }
        if (mdatainfapp.b4 == 1) {
            slotActive4 = 1;
        }
        if (mdatainfapp.b5 == 1) {
            slotActive5 = 1;
        }
        if (mdatainfapp.b6 == 1) {
            slotActive6 = 1;
        }
        if (mdatainfapp.b7 == 1) {
            slotActive7 = 1;
        }
        if (mdatainfapp.b8 == 1) {
            slotActive8 = 1;
        }
        if (mdatainfapp.b9 == 1) {
            slotActive9 = 1;
        }
        if (mdatainfapp.b10 == 1) {
            slotActive10 = 1;
        }
        if (mdatainfapp.b11 == 1) {
            slotActive11 = 1;
        }
        if (mdatainfapp.b12 == 1) {
            slotActive12 = 1;
        }
        // If the oldest time is later than currentTime, it is clamped so the elapsed time below
        // cannot be negative; the wait then equals DurStr.
        if (currentTime < minLastTime1) {
            minLastTime1 = currentTime;
        }

        // Any free slot enables Play now and stops a running countdown.
        if ((slotActive1 == 0) || (slotActive2 == 0) || (slotActive3 == 0) || (slotActive4 == 0) || (slotActive5 == 0) || (slotActive6 == 0) ||
                (slotActive7 == 0) || (slotActive8 == 0) || (slotActive9 == 0) || (slotActive10 == 0) || (slotActive11 == 0) || (slotActive12 == 0)) {
            if (timerStatus == TimerStatus.STARTED) {
                startStop();
            }
            mRun1Button.setEnabled(true);
            mRun1Button.setText("Play now");
        } else {
            mRun1Button.setEnabled(false);
            // Elapsed ms are truncated to whole minutes before subtracting. For example, DurStr
            // "30" with 1500000 ms elapsed (25 min) gives 5, and 1559999 ms also gives 5.
            remainingMinutes1 = safeLongToInt(Long.parseLong(mdatainfapp.DurStr) -  (currentTime - minLastTime1) / (60  * 1000));

            // A negative value arises when a slot is forced active by the app node but its time is
            // already past DurStr; it is treated as ready.
            if (remainingMinutes1 < 0) {
                remainingMinutes1 = 0;
            }
            if (remainingMinutes1 == 0) {
                if (timerStatus == TimerStatus.STARTED) {
                    startStop();
                }
                mRun1Button.setEnabled(true);
                mRun1Button.setText(" Play now ");
            } else {
                mRun1Button.setText(" Play after " + String.valueOf(remainingMinutes1) + " min ");
                // A countdown already running is left alone, so a refresh does not restart it from
                // the new value.
                if (timerStatus == TimerStatus.STOPPED) {
                    CntTim = safeLongToInt(remainingMinutes1);
                    startStop();
                }
            }
        }
    }

    private void initViews() {

    }

    private void initListeners() {

    }

    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    // Method to reset count down timer
    private void reset() {
        stopCountDownTimer();
        startCountDownTimer();
    }

    // Method to start and stop count down timer
    private void startStop() {
        if (timerStatus == TimerStatus.STOPPED) {

            // Call to initialize the timer duration
            setTimerValues();
            setProgressBarValues();
            // changing the timer status to started
            timerStatus = TimerStatus.STARTED;
            // call to start the count down timer
            startCountDownTimer();
        } else {
            // changing the timer status to stopped
            timerStatus = TimerStatus.STOPPED;
            // Stopping relies on countDownTimer having been created by an earlier start.
            stopCountDownTimer();
        }
    }

    // Method to set the timer duration from the remaining minutes
    private void setTimerValues() {
        // Computed in int arithmetic and then widened to long; e.g. CntTim 5 gives 300000 ms.
        timeCountInMilliSeconds = CntTim * 60 * 1000;
    }

    // Method to start count down timer
    private void startCountDownTimer() {

        // Updates the button text every second. When the time runs out it reloads the user data,
        // which recomputes the button state, and posts the "More coins are ready!" notification.
        countDownTimer = new CountDownTimer(timeCountInMilliSeconds, 1000) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                mRun1Button.setText("Play after " + hmsTimeFormatter(leftTimeInMilliseconds));
            }

            @Override
            public void onFinish() {
                // The status is marked stopped before reloading, so set_view_view can start a new
                // countdown if every slot is still busy.
                timerStatus = TimerStatus.STOPPED;
                get_user_data();
                Notf_sys();
            }
        };
        countDownTimer.start();
    }

    // Method to stop count down timer
    private void stopCountDownTimer() {
        countDownTimer.cancel();
    }

    private void setProgressBarValues() {
    }

    // Method to format long to time format
    private String hmsTimeFormatter(long milliSeconds) {

        // Minutes and seconds are reduced to their remainder, and hours are not capped; e.g.
        // 3725000 ms gives "01:02:05".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }
}
