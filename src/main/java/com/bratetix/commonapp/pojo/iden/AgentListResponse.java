package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;
import java.util.ArrayList;

public class AgentListResponse implements Serializable {
    public String result;
    public ArrayList<Agent> content;
}
