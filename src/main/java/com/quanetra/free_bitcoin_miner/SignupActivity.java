/*
 * Registers a new email-and-password account. The button handler reads and trims both fields and
 * stops with a toast if either is empty. Otherwise it shows a progress dialog and asks
 * FirebaseAuth to create the user. On success it writes a starting record under users/<uid>, sends
 * a verification email and hands over to LoginActivity, finishing itself. On failure it only shows
 * a toast and stays on this screen.
 */
package com.quanetra.free_bitcoin_miner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class SignupActivity extends AppCompatActivity {

    //defining view objects
    private EditText editTextEmail;
    private EditText editTextPassword;
    private Button buttonSignup;

    private FirebaseAuth mAuth;
    private FirebaseDatabase mdatabase;

    //progress dialog
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        mAuth = FirebaseAuth.getInstance();
        mdatabase = FirebaseDatabase.getInstance();

        //initializing views
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        buttonSignup = findViewById(R.id.buttonSignup);

        // Built once here and reused by every sign-up attempt; registerUser only sets its message
        // and shows it.
        progressDialog = new ProgressDialog(this);

        //attaching click listener
        buttonSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerUser();
            }
        });
    }

    private void registerUser() {
        //getting email and password from edit texts
        String email = editTextEmail.getText().toString().trim();
        // Trimmed like the email, so a password typed as " secret1 " is stored as "secret1", and
        // one made only of spaces counts as empty.
        String password = editTextPassword.getText().toString().trim();

        //checking if email and passwords are empty
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "Please enter email", Toast.LENGTH_LONG).show();
            return;
        }

        // Reached only with a non-empty email, so when both fields are blank only the email toast
        // appears.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Please enter password", Toast.LENGTH_LONG).show();
            return;
        }

        progressDialog.setMessage("Registering Please Wait...");
        progressDialog.show();

        //creating a new user
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    // Passing the activity scopes the listener to it, so the listener is removed
                    // if the activity stops before the task completes.
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Dismissed before the branch, so neither outcome leaves the dialog on
                        // screen.
                        progressDialog.dismiss();
                        if (task.isSuccessful()) {

                            // Creating the account also signs it in, so the current user here is
                            // the one just registered.
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                            // The starting record: the keys the other screens parse that
                            // LoginActivity.chk_user_data does not create.
                            DatabaseReference muserdatRef = mdatabase.getReference().child("users").child(user.getUid());
                            // These writes are not awaited, and every amount is the string "0",
                            // matching the String fields of UserInf.
                            muserdatRef.child("Name").setValue("");
                            muserdatRef.child("Wallet").setValue("");
                            muserdatRef.child("Notf").setValue("Y");
                            muserdatRef.child("Blnc").setValue("0");
                            muserdatRef.child("Bns").setValue("0");
                            muserdatRef.child("TBlnc").setValue("0");
                            muserdatRef.child("PenPay").setValue("0");
                            muserdatRef.child("PenPay2").setValue("0");
                            muserdatRef.child("TotPay").setValue("0");

                            // The toast below does not wait for this call, so it appears even if
                            // sending fails.
                            user.sendEmailVerification();
                            Toast.makeText(SignupActivity.this, "Verification email sent, please verify your email", Toast.LENGTH_LONG).show();

                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            // Finishing removes the sign-up screen, so Back from the login screen
                            // does not return to it.
                            finish();
                        } else {
                            // The typed fields are kept, so the user can correct them and press
                            // the button again; the cause of the failure is not shown.
                            Toast.makeText(SignupActivity.this, "Registration failed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
