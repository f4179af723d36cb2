package com.bratetix.commonapp.module.editinfo.widget;

// SKELETON
public class EditJobActivity extends com.bratetix.commonapp.application.activity.BaseTitleActivity {
}
