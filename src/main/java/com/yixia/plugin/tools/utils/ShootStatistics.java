/*
 * Sends shooting-plugin analytics events: each method fills a string-to-string map and hands it,
 * with an event name and the context from AppContextHolder, to Analytics.recordEventWithParams.
 * Download and install reports each reuse one event name and tell phases apart by a state code: 0
 * start, 1 in progress, 2 finish. Page-show and topic-click reports are static, while the rest are
 * instance methods reached through the lazily created singleton.
 */
package com.yixia.plugin.tools.utils;

import java.util.HashMap;
import java.util.Map;

import app.analytics.Analytics;
import app.context.AppContextHolder;

/**
 * 数据统计
 *
 */
public class ShootStatistics {

	/**
	 * All download reports share this event; only the downloadState value separates their phases.
	 */
	private static final String downloadEvent = "ShootPlugin_download";

	private static final String installEvent = "ShootPlugin_install";
	private static final String loadEvent = "ShootPlugin_load";

    private static final String pageClickEvent = "shoot_page_click";
    private static final String pageShowEvent = "shoot_page_show";
    private static final String topicClickEvent = "shoot_topic_click";

	// 单例模式
	private static class SingletonHolder {
		/**
		 * Class initialization runs this once, on the first getInstance call, so every caller gets
		 * the same object.
		 */
		private static final ShootStatistics instance = new ShootStatistics();
	}

	private ShootStatistics() {
	}

	public static ShootStatistics getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * downloadState 0: 开始下载
	 */
	public void reportDownloadStart() {
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("downloadState", "0");
		Analytics.recordEventWithParams(AppContextHolder.getContext(), downloadEvent, hashMap);
	}

	/**
	 * downloadDuration 下载耗时
	 *
	 * @param downloadDuration
	 */
	public void reportDownloadFinish(long downloadDuration) {
		Map<String, String> hashMap = new HashMap<String, String>();
		// State 2 marks the end; the duration goes out as a decimal string, e.g. 1500 becomes
		// "1500".
		hashMap.put("downloadState", "2");
		hashMap.put("downloadDuration", String.valueOf(downloadDuration));
		Analytics.recordEventWithParams(AppContextHolder.getContext(), downloadEvent, hashMap);
	}

	public void reportDownloading(long downloadDuration) {
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("downloadState", "1");
		hashMap.put("downloadDuration", String.valueOf(downloadDuration));
		Analytics.recordEventWithParams(AppContextHolder.getContext(), downloadEvent, hashMap);
	}

	/** Install: */
	public void reportInstallStart() {
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("installState", "0");
		Analytics.recordEventWithParams(AppContextHolder.getContext(), installEvent, hashMap);
	}

	public void reportInstallFinish(long installDuration, long totalDuration) {
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("installState", "2");
		hashMap.put("installDuration", String.valueOf(installDuration));
		// The total is sent under the key totalDurtation exactly as written, so any consumer must
		// match that spelling.
		hashMap.put("totalDurtation", String.valueOf(totalDuration));
		Analytics.recordEventWithParams(AppContextHolder.getContext(), installEvent, hashMap);
	}

	public void reportInstalling(long installDuration, long totalDuration) {
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("installState", "1");
		hashMap.put("installDuration", String.valueOf(installDuration));
		hashMap.put("totalDurtation", String.valueOf(totalDuration));
		Analytics.recordEventWithParams(AppContextHolder.getContext(), installEvent, hashMap);
	}

	/**
	 * load:
	 * 
	 * @param from
	 * @param loadDuration
	 */
	public void reportLoad(String from, long loadDuration) {
		Map<String, String> hashMap = new HashMap<String, String>();
		// from is stored as given; HashMap accepts null, so a null still becomes an entry.
		hashMap.put("from", from);
		hashMap.put("loadDuration", String.valueOf(loadDuration));
		Analytics.recordEventWithParams(AppContextHolder.getContext(), loadEvent, hashMap);
	}


	/**
	 * Maps generic parameters to this event's own keys: pageLevelId to shootid, moduleId to btn,
	 * modulePosition to draftNumber, itemId to MediaType, itemPosition to from.
	 */
	public void reportPageClick(String page, String pageLevelId, String moduleId, String modulePosition, String itemId, String itemPosition) {
        Map<String, String> data = new HashMap<>();
        data.put("page", page);
        // Optional arguments are added only when non-null, so an absent value drops its key
        // instead of sending null; page is always added.
        if (pageLevelId!=null) {
            data.put("shootid", pageLevelId);
        }
        if (moduleId!=null) {
            data.put("btn", moduleId);
        }
        if (modulePosition!=null) {
            data.put("draftNumber", modulePosition);
        }
        if (itemId!=null) {
            data.put("MediaType", itemId);
        }
        if (itemPosition!=null) {
            data.put("from", itemPosition);
        }
        report(pageClickEvent, data);
    }

    public static void reportPageShow(String page, String pageLevelId, String moduleId, String modulePosition) {
        Map<String, String> data = new HashMap<>();
        // Here the event name is also copied into the parameters as eventId, and null arguments
        // are kept as null values rather than skipped.
        data.put("eventId",pageShowEvent);
        data.put("page", page);
        data.put("shootId", pageLevelId);
        data.put("source", moduleId);
        data.put("type", modulePosition);
        report(ShootStatistics.pageShowEvent, data);
    }

    public static void reportTopicClick(String page, String pageLevelId, String moduleId,
                                        String modulePosition, String itemId, int itemPosition) {
        Map<String, String> data = new HashMap<>();
        data.put("eventId", ShootStatistics.topicClickEvent);
        data.put("page", page);
        data.put("shootId", pageLevelId);
        data.put("source", moduleId);
        data.put("type", modulePosition);
        data.put("topicId", itemId);
        // itemPosition is the only int argument; it is sent as text, e.g. 3 becomes "3".
        data.put("typeId", String.valueOf(itemPosition));
        report(ShootStatistics.topicClickEvent, data);
    }

    public static void report(String eventId,Map<String,String> data){
        Analytics.recordEventWithParams(AppContextHolder.getContext(), eventId, data);
    }
}
