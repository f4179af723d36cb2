package com.bratetix.commonapp.module.editinfo.widget;

// SKELETON
public class EditTiZhongActivity extends com.bratetix.commonapp.application.activity.BaseTitleActivity {
}
