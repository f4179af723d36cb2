package com.bratetix.commonapp.module.room.viewer.video.dialog;

public class ReportVideoDialog extends com.bratetix.commonbase.ui.base.BaseDialog {
}
