package com.bratetix.commonapp.module.identy;

// SKELETON
public class IdenSaveParam {
}
