package com.bratetix.commonapp.pojo.launcher;

import java.io.Serializable;

public class ImgItem implements Serializable {
    public String img;// picture url
}
