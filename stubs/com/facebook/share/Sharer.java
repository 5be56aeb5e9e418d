package com.facebook.share;

// Stand-in for the Facebook SDK's Sharer: Result is what a finished share reports.
public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        // null when the share made no post
        public String getPostId() {
            return postId;
        }
    }
}
