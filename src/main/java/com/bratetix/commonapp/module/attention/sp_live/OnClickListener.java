package com.bratetix.commonapp.module.attention.sp_live;

public interface OnClickListener {}
