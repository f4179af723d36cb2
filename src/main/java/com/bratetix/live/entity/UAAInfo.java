package com.bratetix.live.entity;

import java.io.Serializable;

public class UAAInfo implements Serializable {
}
