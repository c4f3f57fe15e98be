package com.torvetec.addfriends.view.sonview.my.login;

import androidx.appcompat.app.AppCompatActivity;

/** The login screen that the fragments open; its login form is not part of this code. */
public class LoginActivity extends AppCompatActivity {
}
