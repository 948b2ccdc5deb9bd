/*
 * Holds player-wide constants: integer codes for seek, position, display mode, level, kind, code,
 * state and type, string keys for positions and play execution, a percent ceiling, a timeout and a
 * log tag. The nested annotation types use source retention and declare no members, so they are
 * discarded at compile time.
 */
package com.daldevik.facade;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放器常量
 */
public interface PlayerConstants {

	int SEEK_A  = 7;
	int SEEK_B = 8;
	int POS_CENTER_ID = 0;
	int POS_1 = 1;
	int POS_2 = 2;
	int POS_3 = 3;
	/**
	 * Source retention only: the annotation exists for compile-time checking and is not present at
	 * runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface DisplayMode{
	}

	String POS_CENTER = "center";
	String POS_RIGHT_BOTTOM = "rightBottom";

	int MODE_1 = 1;
	
	int MODE_2 = 2;

	int MAX_PERCENT = 100;

	@Retention(RetentionPolicy.SOURCE)
	public @interface ActionType {

	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface SourceType {

	}


	@Retention(RetentionPolicy.SOURCE)
	public @interface ScreenType {

	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface PlayType {

	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface LoadType {

	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface StateType {

	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface ErrorType {

	}

	int LEVEL_1 = 1;
	int LEVEL_2 = 2;
	int LEVEL_3 = 3;
	int LEVEL_4 = 4;
	int LEVEL_5 = 5;
	int KIND_0 = 0;
	int KIND_1 = 1;
	int KIND_2 = 2;

	int WIDTH_1280 = 1280;
	int WIDTH_1281 = 1281;
	/**
	 * CODE_6 and CODE_6B have the same value 6, so one switch cannot use both as separate case
	 * labels.
	 */
	int CODE_6 = 6;
	int CODE_1 = 1;
	int CODE_2 = 2;
	int CODE_3 = 3;
	int CODE_4 = 4;
	int CODE_5 = 5;
	int CODE_6B = 6;

	String executePlay_net = "executePlay_net";

	String executePlay_pasterAd = "executePlay_pasterAd";

	int STATE_0 = 0;
	int STATE_1 = 1;
	int STATE_2 = 2;
	int TYPE_0 = 0;
	int TYPE_1 = 1;
	int TYPE_2 = 2;
	int TYPE_3 = 3;

	int MAX_TIMEOUT = 10000;
	String PLAYER_LOGIC_TAG = "PlayerLogic";
}
