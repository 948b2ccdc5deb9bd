/*
 * Arranges the notification's custom layout. It loads the notification config from preferences,
 * builds one slot item per configured section (Wi-Fi, calendar, app, close) and sorts the items by
 * position. It then picks one of four base layouts by where the Wi-Fi item lands and adds each
 * visible item's layout into slots one to four. Everything goes into the RemoteViews passed in,
 * replacing whatever was under the root view. hasAnyItem is the check showNotification runs before
 * showing anything.
 */
package com.kg.v1.notification;

import android.content.Context;
import android.widget.RemoteViews;

import com.lanveto.player.R;
import com.kg.v1.model.NotificationConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WifiNotificationViews {

    private Context context;
    private RemoteViews views;
    private NotificationConfig config;

    public WifiNotificationViews(Context context, RemoteViews views) {
        this.context = context;
        this.views = views;
        // Loaded once per instance; a null config makes updateViews do nothing.
        this.config = NotificationConfig.loadFromPrefs();
    }

    public static WifiNotificationViews create(Context context, RemoteViews views) {
        return new WifiNotificationViews(context, views);
    }

    public void updateViews() {
        try {
            if (this.config == null) {
                return;
            }

            // Items are added in the fixed order Wi-Fi, calendar, app, close; a missing section is
            // simply not added.
            ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();
            if (this.config.getWifi() != null) {
                notificationItems.add(new NotificationItem(R.layout.kg_notification_wifi_calendar_view_wifi_item, this.config.getWifi().getPosition(), this.config.getWifi().getOpen()));
            }
            if (this.config.getCalendar() != null) {
                notificationItems.add(new NotificationItem(R.layout.kg_notification_wifi_calendar_view_calender_item, this.config.getCalendar().getPosition(), this.config.getCalendar().getOpen()));
            }
            if (this.config.getVideo() != null) {
                notificationItems.add(new NotificationItem(R.layout.kg_notification_wifi_calendar_view_app_item, this.config.getVideo().getPosition(), this.config.getVideo().getOpen()));
            }

            if (this.config.getClose() != null) {
                notificationItems.add(new NotificationItem(R.layout.kg_notification_wifi_calendar_view_close_item, this.config.getClose().getPosition(), this.config.getClose().getOpen()));
            }

            // Sorted ascending by position, and Collections.sort is stable, so equal positions
            // keep the insertion order above. Example: Wi-Fi 3, calendar 1, app 2, close 4 sorts
            // to calendar, app, Wi-Fi, close, putting Wi-Fi at index 2 and choosing base layout 2.
            sortItems(notificationItems);

            // Clears earlier children so no old layout remains under the root.
            this.views.removeAllViews(R.id.root_notify_view);

            //先添加base视图
            switch (findWifiItemIndex(notificationItems)) {
                case 0:
                    this.views.addView(R.id.root_notify_view, createRemoteViews(R.layout.kg_notification_wifi_calendar_view_0));
                    break;
                case 1:
                    this.views.addView(R.id.root_notify_view, createRemoteViews(R.layout.kg_notification_wifi_calendar_view_1));
                    break;
                case 2:
                    this.views.addView(R.id.root_notify_view, createRemoteViews(R.layout.kg_notification_wifi_calendar_view_2));
                    break;
                case 3:
                    this.views.addView(R.id.root_notify_view, createRemoteViews(R.layout.kg_notification_wifi_calendar_view_3));
                    break;
            }

            //添加展示位数据
            if (notificationItems.get(0).visible == 1) {
                this.views.addView(R.id.layout_pos_1, createRemoteViews(notificationItems.get(0).layoutId));
            }

            if (notificationItems.get(1).visible == 1) {
                this.views.addView(R.id.layout_pos_2, createRemoteViews(notificationItems.get(1).layoutId));
            }

            if (notificationItems.get(2).visible == 1) {
                this.views.addView(R.id.layout_pos_3, createRemoteViews(notificationItems.get(2).layoutId));
            }

            if (notificationItems.get(3).visible == 1) {
                this.views.addView(R.id.layout_pos_4, createRemoteViews(notificationItems.get(3).layoutId));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns 0 when no Wi-Fi item exists, the same as Wi-Fi being first.
     */
    private int findWifiItemIndex(ArrayList<NotificationItem> notificationItems) {
        for (int i = 0; i < notificationItems.size(); i++) {
            if (notificationItems.get(i).layoutId == R.layout.kg_notification_wifi_calendar_view_wifi_item) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Also counts the activity section, which updateViews never turns into a slot, so a config
     * with only an activity passes this check.
     */
    public static boolean hasAnyItem() {
        NotificationConfig notificationConfig = NotificationConfig.loadFromPrefs();
        return (notificationConfig != null && (notificationConfig.getActivity() != null || notificationConfig.getCalendar() != null || notificationConfig.getClose() != null || notificationConfig.getVideo() != null || notificationConfig.getWifi() != null));
    }

    private static class NotificationItem {

        public NotificationItem(int layoutId, int priority, int visible) {
            this.layoutId = layoutId;
            this.priority = priority;
            this.visible = visible;
        }

        public int layoutId;
        public int priority;
        public int visible;
    }

    private void sortItems(ArrayList<NotificationItem> notificationItemList) {
        Collections.sort(notificationItemList, new Comparator<NotificationItem>() {
            @Override
            public int compare(NotificationItem lhs, NotificationItem rhs) {

                // Equal positions compare as 0; otherwise only the sign of the difference is
                // returned.
                if (lhs.priority - rhs.priority == 0) {
                    return 0;
                } else {
                    return (lhs.priority - rhs.priority) > 0 ? 1 : -1;
                }
            }

        });
    }

    private RemoteViews createRemoteViews(int layoutResId) {
        return new RemoteViews(this.context.getPackageName(), layoutResId);
    }
}
