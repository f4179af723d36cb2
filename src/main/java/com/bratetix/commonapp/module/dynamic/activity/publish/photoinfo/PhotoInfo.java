package com.bratetix.commonapp.module.dynamic.activity.publish.photoinfo;

// SKELETON
public class PhotoInfo {
}
