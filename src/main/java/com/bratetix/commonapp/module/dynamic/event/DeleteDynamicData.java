package com.bratetix.commonapp.module.dynamic.event;

// SKELETON
public class DeleteDynamicData {
}
