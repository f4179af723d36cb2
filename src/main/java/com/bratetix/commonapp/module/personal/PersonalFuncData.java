package com.bratetix.commonapp.module.personal;

// SKELETON
public class PersonalFuncData {
}
