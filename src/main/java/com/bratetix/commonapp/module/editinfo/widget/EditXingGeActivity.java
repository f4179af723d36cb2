package com.bratetix.commonapp.module.editinfo.widget;

// SKELETON
public class EditXingGeActivity extends com.bratetix.commonapp.application.activity.BaseTitleActivity {
}
