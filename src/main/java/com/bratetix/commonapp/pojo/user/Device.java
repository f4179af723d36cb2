package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

public class Device implements Serializable {
}
