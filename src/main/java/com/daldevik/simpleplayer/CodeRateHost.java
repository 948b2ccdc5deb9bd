/*
 * Methods a player host offers for choosing a play mode, decode type, code rate or definition,
 * with five integer mode constants, an enabled check and access to the shared PlayDataCenter.
 */
package com.daldevik.simpleplayer;

import java.util.HashMap;

public interface CodeRateHost {
    int MODE_1 = 1;
    int MODE_2 = 2;
    int MODE_3 = 3;
    int MODE_4 = 4;
    int MODE_5 = 5;
    HashMap<String, String> getCodeRateMap();
    void setPlayMode(int playMode);
    void setDecodeType(DecodeType decodeType);
    void setCodeRate(String codeRate);
    void setDefinition(String codeRate);
    boolean isCodeRateEnabled();
    PlayDataCenter getPlayDataCenter();
}
