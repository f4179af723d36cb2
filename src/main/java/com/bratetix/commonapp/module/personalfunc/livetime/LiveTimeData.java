package com.bratetix.commonapp.module.personalfunc.livetime;

// SKELETON
public class LiveTimeData {
}
