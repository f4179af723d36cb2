package com.bratetix.commonapp.pojo.iden;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * Review state of the anchor application (ID data, contact, photo, video) and of the invite
 * assistant (voice, text and video invite, auto reply). Each *_pass is "1" when passed, "0" while
 * under review, "-1" when refused and empty when nothing was submitted.
 */
public class AuthStatusResponse extends ResponseResult implements Serializable {
    public static final String PASSED = "1";
    public static final String AUTHING = "0";
    public static final String FAILED = "-1";

    public String nag_pass;//证件
    public String ne_pass;//联系方式
    public String photo_pass;//相片
    public String video_pass;//视频
    public String invite_radio_pass;
    public String invite_text_pass;
    public String invite_video_pass;
    public String auto_reply;//"1"已设置自动回复
    public String anchor_progress;

    public boolean isAuthed(String status) {
        return PASSED.equals(status);
    }

    public boolean isAuthing(String status) {
        return AUTHING.equals(status);
    }

    public boolean isAuthFail(String status) {
        return FAILED.equals(status);
    }

    public String getAuth_Txt(Resources resources, String status) {
        if (isAuthed(status)) {
            return resources.getString(R.string.auth_status_passed);
        } else if (isAuthing(status)) {
            return resources.getString(R.string.auth_status_authing);
        } else if (isAuthFail(status)) {
            return resources.getString(R.string.auth_status_failed);
        }
        return resources.getString(R.string.auth_status_none);
    }

    public boolean isAuthAnchorOk() {
        return isAuthed(nag_pass) && isAuthed(ne_pass) && isAuthed(photo_pass) && isAuthed(video_pass);
    }

    public boolean isAuthInviteOk() {
        return hasSetReply() && isAuthed(getInviteSetStatus());
    }

    /**
     * True once any anchor item has been sent for review.
     */
    public boolean hasSubmit() {
        return !StringUtil.isEmptyOrNull(nag_pass) || !StringUtil.isEmptyOrNull(ne_pass)
                || !StringUtil.isEmptyOrNull(photo_pass) || !StringUtil.isEmptyOrNull(video_pass);
    }

    public String getAnchorProgress() {
        return anchor_progress;
    }

    /**
     * The invite settings as one status: refused if any part is refused, passed when all three
     * passed, under review while any part is, otherwise not set.
     */
    public String getInviteSetStatus() {
        String[] parts = {invite_radio_pass, invite_text_pass, invite_video_pass};
        boolean allPassed = true;
        boolean anyAuthing = false;
        for (String part : parts) {
            if (isAuthFail(part)) {
                return FAILED;
            }
            allPassed &= isAuthed(part);
            anyAuthing |= isAuthing(part);
        }
        if (allPassed) {
            return PASSED;
        }
        return anyAuthing ? AUTHING : "";
    }

    public boolean hasSetReply() {
        return PASSED.equals(auto_reply);
    }

    public void setReplySet() {
        auto_reply = PASSED;
    }

    public boolean canEditReply() {
        return !hasSetReply();
    }

    public boolean canEditInviteSet() {
        return canEdit(getInviteSetStatus());
    }

    public boolean canEditInviteRadio() {
        return canEdit(invite_radio_pass);
    }

    public boolean canEditInviteText() {
        return canEdit(invite_text_pass);
    }

    public boolean canEditInviteVideo() {
        return canEdit(invite_video_pass);
    }

    private boolean canEdit(String status) {
        return !isAuthed(status) && !isAuthing(status);
    }

    public void setInviteRatioAuthing() {
        invite_radio_pass = AUTHING;
    }

    public void setInviteTextAuthing() {
        invite_text_pass = AUTHING;
    }

    public void setInviteVideoAuthing() {
        invite_video_pass = AUTHING;
    }

    public void setDataAuthing() {
        nag_pass = AUTHING;
    }

    public void setContactAuthing() {
        ne_pass = AUTHING;
    }

    public void setPhotoAuthing() {
        photo_pass = AUTHING;
    }

    public void setVideoAuthing() {
        video_pass = AUTHING;
    }
}
