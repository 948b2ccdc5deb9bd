package com.download.v1.bean;

import core.DownloadObject;

/**
 * A short video downloaded by the download engine (ShortVideoDownloader).
 */
public class ShortVideoObject extends DownloadObject {
}
