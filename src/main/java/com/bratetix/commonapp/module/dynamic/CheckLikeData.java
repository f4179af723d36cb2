package com.bratetix.commonapp.module.dynamic;

// SKELETON
public class CheckLikeData {
}
