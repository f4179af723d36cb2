package com.bratetix.commonapp.pojo.tag;

import java.io.Serializable;

public class TagItem implements Serializable {
    public String id;
    public boolean selected;
    public String name;
    public int position;
    public String img;
    public int tag_type;
    public String img2;
}
