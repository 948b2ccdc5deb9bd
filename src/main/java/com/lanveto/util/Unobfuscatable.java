package com.lanveto.util;

/**
 * Marks a class whose names must survive obfuscation, because it is found by reflection or by
 * name from outside the app.
 */
public interface Unobfuscatable {
}
