/*
 * Contract for passing a SquarePlayer in and stopping playback with a result code.
 */
package com.kg.v1.friends.user;

import com.kg.v1.index.base.SquarePlayer;

public interface PlayCooperationCallback {

    public void setOuterSquarePlayCooperation(SquarePlayer player);
    public void safeStopPlay(int resultCode);
}
