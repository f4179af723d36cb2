package com.bratetix.commonapp.module.editinfo.widget;

// SKELETON
public class EditHeightActivity extends com.bratetix.commonapp.application.activity.BaseTitleActivity {
}
