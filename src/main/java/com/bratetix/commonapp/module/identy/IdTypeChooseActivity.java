package com.bratetix.commonapp.module.identy;

// SKELETON
public class IdTypeChooseActivity extends com.bratetix.commonapp.application.activity.BaseTitleActivity {
}
