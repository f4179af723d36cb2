package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.User;

/**
 * Chat rules of this flavor. Messages are not charged per gift here: the chat's cost is checked
 * against the balance by ChatSender.checkBalance.
 */
public class FlavorChecker {

    /**
     * The own user may chat while logged in.
     */
    public static CheckResult check(UserCache self) {
        CheckResult result = new CheckResult();
        if (self == null || !self.validUser()) {
            result.canChat = false;
            result.reason = "Please log in again";
        }
        return result;
    }

    /**
     * No chat with a user whose account is blocked.
     */
    public static CheckResult check(User remote) {
        CheckResult result = new CheckResult();
        if (remote != null && "1".equals(remote.isblock)) {
            result.canChat = false;
            result.reason = "This account is unavailable";
        }
        return result;
    }
}
