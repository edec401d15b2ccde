package com.velnedor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.core.Utils;
import app.util.AppPreferences;

import com.velnedor.R;

import core.ui.ToastUtils;

/**
 * Stand-in for the Google and Facebook sign-in, which cannot run here and is not rebuilt: a name
 * and an email, stored as the session that HomeActivity reads (the user id is the email), then
 * back to a fresh HomeActivity, which shows the user block.
 */
public class LoginActivity extends AppCompatActivity {

    public EditText nameEdit, emailEdit;
    public Button loginButton;
    public AppPreferences session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session = new AppPreferences(this);
        nameEdit = findViewById(R.id.nameet);
        emailEdit = findViewById(R.id.emailet);
        loginButton = findViewById(R.id.loginbutton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps a double tap from storing the session and starting HomeActivity twice.
                SplashActivity.disablefor1sec(loginButton);
                Utils.hideKeyboard(LoginActivity.this);
                String name = nameEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                // Both fields are trimmed, so a field of spaces counts as empty and nothing is
                // stored.
                if (name.isEmpty() || email.isEmpty()) {
                    ToastUtils.show(LoginActivity.this, R.string.login_empty);
                    return;
                }
                session.setUserName(name);
                session.setUserEmail(email);
                // The email doubles as the user id, so UploadActivity posts it as user_id.
                session.setUserId(email);
                session.setVerified(true);
                Intent home = new Intent(LoginActivity.this, HomeActivity.class);
                // Without FLAG_ACTIVITY_SINGLE_TOP, CLEAR_TOP finishes a HomeActivity already in
                // the stack and everything above it, then starts a new one that reads the session
                // just stored.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
            }
        });
    }
}
