/*
 * Carries a video id, set at construction and exposed as a public field.
 */
package com.kg.v1.eventbus;

public class FeedFollowToLogin {

    public String videoId;

    public FeedFollowToLogin(String videoId){
        this.videoId = videoId;
    }

}
