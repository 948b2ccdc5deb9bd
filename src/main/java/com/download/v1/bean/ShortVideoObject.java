package com.download.v1.bean;

import core.AdItem;

/**
 * A short video downloaded by the download engine (ShortVideoDownloader).
 */
public class ShortVideoObject extends AdItem {
}
