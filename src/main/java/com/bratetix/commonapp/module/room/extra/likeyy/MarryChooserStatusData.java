package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Signals that the lover-chosen status of the seat users changed.
 */
public class MarryChooserStatusData {
}
