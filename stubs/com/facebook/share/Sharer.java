// Stand-in for the Facebook sharer result types (not served here): no share is ever posted from this
// machine, so no result is produced.
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        private Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
