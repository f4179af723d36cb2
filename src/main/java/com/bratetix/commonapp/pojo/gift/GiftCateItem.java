package com.bratetix.commonapp.pojo.gift;

import java.io.Serializable;

public class GiftCateItem implements Serializable {
}
