package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Someone entered the room. Parsed from the "data" JSON of the welcome frame; img, imgh, source,
 * onetoone and topinfo are filled in from the frame afterwards.
 */
public class WelcomInfo implements Serializable {
    private UserInfo userinfo;
    private Car car;
    private TopInfo topinfo;
    private String img;
    private String imgh;
    public String source;
    public int onetoone;//1=一对一连线进入

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public Car getCar() {
        return car;
    }

    public TopInfo getTopinfo() {
        return topinfo;
    }

    public void setTopinfo(TopInfo topinfo) {
        this.topinfo = topinfo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgh() {
        return imgh;
    }

    public void setImgh(String imgh) {
        this.imgh = imgh;
    }

    public boolean isGuard() {
        return userinfo != null && "1".equals(userinfo.guard);
    }

    /**
     * The mount is not played for someone who joins through a 1v1 call.
     */
    public boolean canShowCar() {
        return onetoone != 1;
    }

    public static class UserInfo implements Serializable {
        private String userid;
        private String usernumber;
        private String nickname;
        private String balance;
        private String balance2;
        private String richlevel;
        private String starlevel;
        private String guard;

        public String getUserid() {
            return userid;
        }

        public String getUsernumber() {
            return usernumber;
        }

        public String getNickname() {
            return nickname;
        }

        public String getBalance() {
            return balance;
        }

        public String getBalance2() {
            return balance2;
        }

        public String getRichlevel() {
            return richlevel;
        }

        public String getStarlevel() {
            return starlevel;
        }
    }

    /**
     * The mount the user rides in on, played like a gift.
     */
    public static class Car implements Serializable {
        private String giftid;
        private String giftname;
        private String state;

        public String getGiftid() {
            return giftid;
        }

        public String getGiftname() {
            return giftname;
        }

        public boolean isHideUser() {
            // Only the exact text "hide" counts, as in PublicMsg.
            return "hide".equals(state);
        }
    }
}
