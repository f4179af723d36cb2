package com.bratetix.commonapp.module.gift;

/**
 * Asks whoever holds a GiftDataLoader to load the gifts again.
 */
public class GiftQueryData {

}
