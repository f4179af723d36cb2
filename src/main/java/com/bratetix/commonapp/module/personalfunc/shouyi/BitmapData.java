package com.bratetix.commonapp.module.personalfunc.shouyi;

// SKELETON
public class BitmapData {
}
