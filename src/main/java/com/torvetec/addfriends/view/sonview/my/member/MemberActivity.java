package com.torvetec.addfriends.view.sonview.my.member;

import androidx.appcompat.app.AppCompatActivity;

/** The membership screen that the web page opens; its purchase flow is not part of this code. */
public class MemberActivity extends AppCompatActivity {
}
