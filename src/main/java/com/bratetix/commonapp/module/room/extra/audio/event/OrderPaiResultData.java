package com.bratetix.commonapp.module.room.extra.audio.event;

/**
 * Result of placing an order; recreate is set when the server asks for a new order.
 */
public class OrderPaiResultData {
    public boolean success;
    public boolean recreate;
}
