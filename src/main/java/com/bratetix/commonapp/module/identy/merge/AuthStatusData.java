package com.bratetix.commonapp.module.identy.merge;

// SKELETON
public class AuthStatusData {
}
