package com.bratetix.commonapp.pojo.user.skill;

import java.io.Serializable;

/**
 * A comment on a skill order: who wrote it, the score given (1-5) and its text.
 */
public class SkillCommentItem implements Serializable {
    public String nickname;
    public String pingfen;
    public String content;
}
