package com.bratetix.commonapp.module.gift;

/**
 * Posted by GiftDataLoader once the gift categories and gifts have been loaded into GiftCache (or
 * have failed to load).
 */
public class GiftNotifyData {

}
