package com.bratetix.commonapp.module.identy.merge.auth;

// SKELETON
public class SpecialSubmitData {
}
