/*
 * Sets up DBFlow with the two generated database holders, falling back to the application context
 * when none is given. initIfNeeded runs that setup only when FlowManager reports no context yet.
 */
package app.database;

import android.content.Context;

import app.context.AppContextHolder;

import com.raizlabs.android.dbflow.config.BoboDbGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.BoboLogerGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库初始化器
 */
public class DatabaseInitializer {

    public static void init(Context context) {
        if (context == null) {
            // The fallback lets callers pass null when they have no context at hand.
            context = AppContextHolder.getAppContext();
        }
        // With no context at all, setup is skipped silently and DBFlow stays uninitialized.
        if (context != null) {
            FlowConfig.Builder builder = new FlowConfig.Builder(context);
            // 需要生成的数据库holder都加在下面，包括Bolg，和Bobo.
            for (Class<? extends DatabaseHolder> holder : getHolderClasses()) {
                builder.addDatabaseHolder(holder);
            }

            FlowManager.init(builder.build());
        }
    }

    private static List<Class<? extends DatabaseHolder>> getHolderClasses() {
        List<Class<? extends DatabaseHolder>> holders = new ArrayList<>();
        holders.add(BoboDbGeneratedDatabaseHolder.class);
        holders.add(BoboLogerGeneratedDatabaseHolder.class);
        return holders;
    }

    public static void initIfNeeded(Context context) {
        try {
            // Any exception here is taken to mean DBFlow is not initialized yet, and that triggers
            // init.
            FlowManager.getContext();
        } catch (Exception e) {
            init(context);
        }
    }
}
