package com.download.v1.bean;

import core.DownloadObject;

/**
 * An offline video downloaded by the download engine (VideoDownloader).
 */
public class VideoDownObject extends DownloadObject {
}
