package com.bratetix.commonapp.module.personalfunc.mytask;

// SKELETON
public class TaskToLiveEvent {
}
