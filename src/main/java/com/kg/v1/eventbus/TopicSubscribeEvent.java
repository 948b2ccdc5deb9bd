/*
 * Event carrying a topic and a subscribe code; isSubscribe is true only when the code equals
 * SUBSCRIBE, and any other code, including UN_SUBSCRIBE, reads false.
 */
package com.kg.v1.eventbus;

public class TopicSubscribeEvent {
    public String topic;
    private int subscribe = 0;
    public static final int SUBSCRIBE=1;
    public static final int UN_SUBSCRIBE=2;

    public TopicSubscribeEvent(int subscribe, String topic) {
        this.subscribe = subscribe;
        this.topic = topic;
    }

    public boolean isSubscribe(){
        if(subscribe==SUBSCRIBE){
            return true;
        }else{
            return false;
        }
    }
}
