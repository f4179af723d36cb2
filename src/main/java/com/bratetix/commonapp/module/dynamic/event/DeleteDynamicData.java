package com.bratetix.commonapp.module.dynamic.event;

import java.io.Serializable;

/**
 * Posted when the dynamic with this id was deleted.
 */
public class DeleteDynamicData implements Serializable {
    public String id;
}
