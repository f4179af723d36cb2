package com.bratetix.commonapp.module.personalfunc.level;

// SKELETON
public class BitmapData {
}
