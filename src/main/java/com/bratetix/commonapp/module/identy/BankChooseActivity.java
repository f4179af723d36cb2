package com.bratetix.commonapp.module.identy;

// SKELETON
public class BankChooseActivity extends com.bratetix.commonapp.application.activity.BaseTitleActivity {
}
