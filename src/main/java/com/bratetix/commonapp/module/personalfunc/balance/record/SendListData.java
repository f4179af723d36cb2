package com.bratetix.commonapp.module.personalfunc.balance.record;

// SKELETON
public class SendListData {
}
