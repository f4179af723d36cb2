package com.bratetix.commonapp.module.message;

import java.io.Serializable;

/**
 * Asks for the unread total to be counted again; the answer comes as TotalUnReadData.
 */
public class QueryUnReadData implements Serializable {
}
