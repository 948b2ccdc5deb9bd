/*
 * Carries a from code; BaseMainActivity's onFriendVideoPlayTipEvent gets it on the posting thread.
 */
package com.kg.v1.eventbus;

public class FriendVideoPlayTipEvent {
    private int from;

    public FriendVideoPlayTipEvent (int from){
        this.from = from;
    }

    public int getFrom(){
        return from;
    }

}
