package com.bratetix.commonapp.module.dynamic.comments;

// SKELETON
public class CommentPostHelper {
}
