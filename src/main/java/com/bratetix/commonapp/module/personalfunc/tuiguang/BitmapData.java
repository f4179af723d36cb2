package com.bratetix.commonapp.module.personalfunc.tuiguang;

// SKELETON
public class BitmapData {
}
