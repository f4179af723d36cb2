package com.bratetix.commonapp.module.room.pwdroom;

public class PasswordEntryActivity extends com.bratetix.commonapp.application.activity.BaseTransActivity {
}
