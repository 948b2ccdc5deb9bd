package com.kg.v1.player.design;

/**
 * What a colleague may ask the mediator to provide.
 */
public enum ProviderType {
    play_PlayData,
    play_controller,
    play_style,
    play_videoView
}
