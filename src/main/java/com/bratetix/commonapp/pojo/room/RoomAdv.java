package com.bratetix.commonapp.pojo.room;

import java.io.Serializable;

public class RoomAdv implements Serializable {
    public String img_w_scale;
    public String uimgh;
    public String img;
    public String x;
    public String y;
    public float w_real;
    public String in_txt;
    public String or_w;
    public float in_x_real;
    public String in_x;
    public float in_y_real;
    public String in_y;
    public float in_w_real;
    public String in_w;
    public float in_h_real;
    public String in_h;
    public float in_t_size_real;
    public String in_t_size;
    public float h_real;
    public String app_open;
    public String address;
    public String web_h_w;
}
