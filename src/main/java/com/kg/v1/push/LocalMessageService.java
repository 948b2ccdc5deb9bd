/*
 * Schedules local reminder alarms from message records stored in the CacheRecord table. Each
 * handled intent first cancels the alarm of every stored record, then deletes expired rows and
 * sets an RTC alarm for each remaining record whose showAt time, in seconds, lies in the future.
 * Both passes build the same broadcast intent to LocalMessageReceiver with the same request code,
 * so the PendingIntent created when cancelling matches the one used when scheduling. parseJsonData
 * turns a server response into records, bulk-inserts them and reschedules in the same
 * cancel-then-schedule order. parseClickType maps the click extra of a fired reminder to a tab
 * number.
 */
package com.kg.v1.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirovex.model.CacheRecord;
import com.mirovex.model.LocalMessageBeanTable;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.db.schema.DbTableSchema;
import app.common3.PrefsStore;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 根据本地消息设置定时提醒闹钟
 */

public class LocalMessageService extends IntentService {

	/**
	 * Also the worker thread name handed to IntentService by the no-argument constructor.
	 */
	public static final String TAG = "LocalMessageService";

	/**
	 * Extra keys written into each alarm intent; parseClickType reads CLICK_KEY back from the
	 * delivered intent.
	 */
	public static final String CLICK_KEY = "click";
	public static final String VIDEO_KEY = "video";
	public static final String CONTENT_KEY = "content";
	public static final String MESSAGE_ID_KEY = "messageId";

	/**
	 * Set in onCreate, which runs before any onHandleIntent call, so both alarm passes find it
	 * assigned.
	 */
	private AlarmManager alarmManager;

	/**
	 * Gate checked by onHandleIntent; rescheduling only runs while this is false.
	 */
	private boolean messagesInserted = false;

	public LocalMessageService() {
		super(TAG);
	}

	public LocalMessageService(String name) {
		super(name);
	}

	@Override public void onCreate() {
		super.onCreate();
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The first-use time is written only when nothing is stored yet (default 0), so later
		// starts keep the earliest value. It is stored in seconds since the epoch.
		long previousTime = PrefsStore.getInstance().getLong(
			"kg_last_used_time", 0L);
		if (previousTime == 0L) {
			long currentUnixTime = System.currentTimeMillis() / 1000;
			PrefsStore.getInstance()
				.putLongAsync("kg_last_used_time", currentUnixTime);
		}
	}

	@Override protected void onHandleIntent(Intent intent) {
		// Cancelling first matters because cancelAlarms reads the table before scheduleAlarms
		// deletes expired rows, so alarms for records about to be removed are cancelled as well.
		if (!messagesInserted) {
			cancelAlarms();
			scheduleAlarms();
		}
	}

	/**
	 * Expects an object with a "code" string and a "data" array. Only code "A0000" leads to
	 * inserts, but the finally block reschedules whatever the outcome.
	 */
	private void parseJsonData(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				DebugLog.e("LocalMessageService",
					"LocalMessageService parseJsonData jsonObject == "
						+ jsonObject);
				// Runs for every non-null response, before the code is checked.
				CacheRecord.deleteEmptyKeys();
				if ("A0000".equals(jsonObject.optString("code"))) {
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if (jsonArray != null) {
						if (jsonArray.length() > 0) {
							List<CacheRecord> messages
								= new ArrayList<>(jsonArray.length());
							// Entries that are not JSON objects are skipped. Missing fields become
							// "" or 0 through the opt getters. A missing showAt gives timestamp 0,
							// which scheduleAlarms never schedules because 0 is never after the
							// current time.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject data = jsonArray.optJSONObject(i);
								if (data != null) {
									CacheRecord message = new CacheRecord();
									message.setKey(data.optString("text"));
									message.setTimestamp(data.optInt("showAt"));
									message.setCategory(data.optString("click"));
									message.setChannelId(
										data.optString("videoId"));
									message.setName(
										data.optString("contentId"));
									messages.add(message);
								}
							}
							if (messages.size() > 0) {
								// All parsed records are inserted in one DBFlow fast-store
								// transaction on the DbTableSchema database, not one write per
								// record.
								final FastStoreModelTransaction insertBuilder =
									FastStoreModelTransaction
										.insertBuilder(FlowManager.getModelAdapter(
											CacheRecord.class))
										.addAll(messages)
										.build();
								FlowManager
									.getDatabase(DbTableSchema.class)
									.executeTransaction(insertBuilder);
								messagesInserted = false;
							}
						}
						// Stored in milliseconds, unlike kg_last_used_time in seconds. It is
						// written whenever "data" is present, even as an empty array.
						PrefsStore.getInstance().putLongAsync(
							"kg_last_get_local_message_time",
							System.currentTimeMillis());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reached on success, on a non-matching code and after an exception, so alarms always
			// follow the current table content.
			cancelAlarms();
			scheduleAlarms();
		}
	}

	/**
	 * Synchronized on the service so a cancel pass and a schedule pass cannot interleave. An
	 * exception anywhere, such as a non-numeric url, ends the whole pass after the alarms already
	 * handled.
	 */
	private synchronized void cancelAlarms() {
		try {
			final List<CacheRecord> messages = SQLite.select()
				.from(CacheRecord.class)
				.orderBy(LocalMessageBeanTable.idColumn, false)
				.queryList();
			if (messages != null && !messages.isEmpty()) {
				for (CacheRecord message : messages) {
					Intent alarmIntent =
						new Intent(this, LocalMessageReceiver.class);
					// PendingIntent matching compares action, component and request code but not
					// extras. These extras only mirror scheduleAlarms and do not affect which
					// alarm is cancelled.
					alarmIntent
						.setAction("action_message_countdown_alarm");
					alarmIntent.putExtra("id", message.getRecordId());
					alarmIntent.putExtra("text", message.getKey());
					alarmIntent.putExtra(CONTENT_KEY, message.getValue());
					alarmIntent.putExtra(CLICK_KEY, message.getCategory());
					alarmIntent.putExtra("videoId",
						StringUtils
							.maskNull(message.getChannelId()));
					alarmIntent.putExtra("contentId",
						StringUtils.maskNull(message.getName()));
					alarmIntent.putExtra(MESSAGE_ID_KEY,
						StringUtils.maskNull(message.getUrl()));
					alarmIntent
						.putExtra("showAt", message.getTimestamp());
					// The request code is the url parsed as an int when it is non-empty, otherwise
					// the record id. A url of "42" gives code 42; an empty url with record id 7
					// gives 7. Records that yield the same code share one alarm slot.
					PendingIntent alarmIntentDetail =
						PendingIntent.getBroadcast(LocalMessageService.this,
							!TextUtils.isEmpty(message.getUrl())
								? Integer
								.valueOf(message.getUrl())
								: message.getRecordId(),
							alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarmManager.cancel(alarmIntentDetail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void scheduleAlarms() {
		try {
			// Expired rows go first, so the query below returns only surviving records.
			CacheRecord.deleteExpired();
			final List<CacheRecord> messages = SQLite.select()
				.from(CacheRecord.class)
				.orderBy(LocalMessageBeanTable.idColumn, false)
				.queryList();
			if (messages != null && !messages.isEmpty()) {
				for (CacheRecord message : messages) {
					// showAt is in seconds. With showAt 1700 and now 1600 s, the alarm is set for
					// 1700000 ms; a showAt of 1600 or less is skipped.
					if (message.getTimestamp() > System.currentTimeMillis()
						/ 1000) {
						Intent alarmIntent = new Intent(this,
							LocalMessageReceiver.class);
						alarmIntent.setAction(
							"action_message_countdown_alarm");
						alarmIntent.putExtra("id", message.getRecordId());
						alarmIntent.putExtra("text", message.getKey());
						alarmIntent.putExtra(CONTENT_KEY, message.getValue());
						alarmIntent.putExtra(CLICK_KEY, message.getCategory());
						alarmIntent.putExtra("videoId",
							StringUtils
								.maskNull(message.getChannelId()));
						alarmIntent.putExtra("contentId",
							StringUtils.maskNull(message.getName()));
						alarmIntent.putExtra(MESSAGE_ID_KEY,
							StringUtils.maskNull(message.getUrl()));
						alarmIntent.putExtra("showAt", message.getTimestamp());
						PendingIntent alarmIntentDetail =
							PendingIntent.getBroadcast(LocalMessageService.this,
								!TextUtils.isEmpty(message.getUrl())
									? Integer.valueOf(message.getUrl())
									: message.getRecordId(),
								alarmIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						// An RTC alarm does not wake the device; it is delivered once the device
						// is awake. FLAG_UPDATE_CURRENT replaces the extras of an existing
						// matching PendingIntent, so a later record with the same request code
						// overwrites an earlier one.
						alarmManager.set(AlarmManager.RTC,
							message.getTimestamp() * 1000L,
							alarmIntentDetail);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 for a null intent, when pushToggle is off (it is on by default), when the click
	 * extra is empty, or for an unknown value. Known values map as index 0, hot 1, mine 3,
	 * answerLive 10.
	 */
	public static int parseClickType(Intent intent) {

		if (intent == null
			|| !PrefsStore.getInstance().getBoolean("pushToggle", true)) {
			return -1;
		}
		String clickType =
			intent.getStringExtra(LocalMessageService.CLICK_KEY);
		if (TextUtils.isEmpty(clickType)) {
			return -1;
		}
		switch (clickType) {
			case "index":
				return 0;
			case "hot":
				return 1;
			case "mine":
				return 3;
			case "answerLive":
				return 10;
			default:
				break;
		}
		return -1;
	}

}
