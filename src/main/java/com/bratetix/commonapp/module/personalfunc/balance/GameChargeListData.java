package com.bratetix.commonapp.module.personalfunc.balance;

// SKELETON
public class GameChargeListData {
}
