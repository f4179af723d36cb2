package com.bratetix.commonapp.module.identy;

import java.io.Serializable;

/**
 * Posted when the agent list changed (loaded or searched); the list itself is the screen's.
 */
public class AgentListData implements Serializable {
}
