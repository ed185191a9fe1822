/*
 * Shows a screen where the user picks a play mode with two radio buttons. An image button then
 * stores that choice under the signed-in user's node in Firebase Realtime Database and opens a
 * companion app, or its store page if the app is absent. The Firebase user and uid are read once
 * in field initializers, so a user must already be signed in when the activity is constructed.
 * onCreate must bind the views before any click reaches set_user_data.
 */
package com.quanetra.free_bitcoin_miner;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class AppActivity extends AppCompatActivity  {

    private RadioGroup radioGroup;
    private RadioButton lck, nrm;
    private FirebaseAuth mAuth;
    private FirebaseDatabase mdatabase;
    private FirebaseUser user= FirebaseAuth.getInstance().getCurrentUser();
    private String useremail=user.getEmail().trim(), useruid=user.getUid().trim();

    private ProgressDialog progressDialog;


    private ImageButton mButtonRS;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app);



    mdatabase = FirebaseDatabase.getInstance();

    radioGroup = findViewById(R.id.playtype);
    nrm = findViewById(R.id.radioButton_N);
    lck = findViewById(R.id.radioButton_L);
    // Starts with normal mode selected, so a click made without touching the group writes N.
    radioGroup.check(nrm.getId());






    mButtonRS = findViewById(R.id.imageButton_RS);
    mButtonRS.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            set_user_data();

        }
    });


}


@Override
public boolean onCreateOptionsMenu(Menu menuset) {
    getMenuInflater().inflate(R.menu.menuset, menuset);
    return true;
}


@Override
public boolean onOptionsItemSelected(MenuItem item) {



    boolean f = true;
    int id = item.getItemId();



    // The exit item closes only this activity and reports the item as handled; every other item is
    // left to the superclass result.
    if (id==R.id.act_exit){
        finish();
        f=true;
    }
    else
    {
        f = super.onOptionsItemSelected(item);
    }
    return f;
}




    /**
     * Maps the checked button to a mode code: no selection or nrm gives N, lck gives L, and any
     * other id writes nothing. The setValue write is not awaited, so the companion app launches
     * while the write may still be pending.
     */
    private void set_user_data() {

    final DatabaseReference muserdatRef = mdatabase.getReference().child("users").child(useruid);

    if(radioGroup.getCheckedRadioButtonId()==-1)
    {

        muserdatRef.child("mode").setValue("N");

    }
    else
    {
        if(radioGroup.getCheckedRadioButtonId()==nrm.getId())
        {

            muserdatRef.child("mode").setValue("N");

        }
        else
        {
            if(radioGroup.getCheckedRadioButtonId()==lck.getId())
            {

                muserdatRef.child("mode").setValue("L");

            }
        }
    }


        // Open the companion app if installed, otherwise its store page
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.quanetra.spin_machine");
        // Null means the package is not installed or has no launchable activity.
        if (launchIntent != null) {

            startActivity(launchIntent);

        }
        else
        {

            // The market scheme needs an app-store handler; without one startActivity throws
            // ActivityNotFoundException, which is caught below to show a toast instead of
            // crashing.
            final Uri uri1 = Uri.parse("market://details?id=com.quanetra.spin_machine");
            final Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri1);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(AppActivity.this," Unable to find market app", Toast.LENGTH_LONG).show();
            }


        }

    }




}
