/*
 * Serializable holder of a single integer position, with no other state.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class NewHomeFate implements Serializable {
    public int position;
}
