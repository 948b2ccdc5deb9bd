/*
 * Maps `BbAdBean` objects to rows of the SQLite table `BbAdBean` through DBFlow's `ModelAdapter`
 * contract, so the base adapter can create the table and insert, update, delete, test for and read
 * rows without reflection. The static `Property` fields name each column for DBFlow query
 * building, and `getProperty` resolves a column name back to one of them. Each write path pairs a
 * fixed SQL string with a bind method that fills its `?` slots in the same column order: the
 * 40-slot insert without `_id`, the 41-slot insert with `_id` first, the 42-slot update, and the
 * one-slot delete. Reads go through `loadFromCursor`, while `exists` and
 * `getPrimaryConditionClause` key rows on `_id` alone. The untyped overrides cast their `Object`
 * argument to `BbAdBean`, so any other model type fails there with a `ClassCastException`.
 */
package com.mirovex.ads.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class BbAdBeanAdapter extends ModelAdapter {
  /**
   * The `_id` column is the table's `INTEGER PRIMARY KEY AUTOINCREMENT`. It is the only column
   * used in `getPrimaryConditionClause`, `exists` and the delete and update WHERE clauses.
   */
  public static final Property<Integer> idProperty = new Property<Integer>(BbAdBean.class, "_id");

  /**
   * The table declares `creative_id` as `UNIQUE ON CONFLICT FAIL`. In SQLite the `OR REPLACE`
   * written into this adapter's insert and update statements overrides a constraint's own conflict
   * clause. So saving a bean whose `creative_id` matches the row with `_id` 5 deletes row 5 and
   * writes the new one, rather than failing.
   */
  public static final Property<String> creativeIdProperty = new Property<String>(BbAdBean.class, "creative_id");

  public static final Property<String> unitIdProperty = new Property<String>(BbAdBean.class, "unit_id");

  public static final Property<String> campaignIdProperty = new Property<String>(BbAdBean.class, "campaign_id");

  public static final Property<String> adUserIdProperty = new Property<String>(BbAdBean.class, "ad_user_id");

  public static final Property<String> viewIdProperty = new Property<String>(BbAdBean.class, "view_id");

  public static final Property<String> landingUrlProperty = new Property<String>(BbAdBean.class, "landing_url");

  public static final Property<String> schemaUrlProperty = new Property<String>(BbAdBean.class, "schema_url");

  public static final Property<String> creativeTitleProperty = new Property<String>(BbAdBean.class, "creative_title");

  public static final Property<String> sponsorNameProperty = new Property<String>(BbAdBean.class, "sponsor_name");

  public static final Property<String> imgUrlProperty = new Property<String>(BbAdBean.class, "img_url");

  public static final Property<String> videoUrlProperty = new Property<String>(BbAdBean.class, "video_url");

  /**
   * `video_size` is read and written as a 64-bit value, through `getLongOrDefault` and `bindLong`.
   */
  public static final Property<Long> videoSizeProperty = new Property<Long>(BbAdBean.class, "video_size");

  public static final Property<String> monitorUrlProperty = new Property<String>(BbAdBean.class, "monitor_url");

  public static final Property<String> scoreProperty = new Property<String>(BbAdBean.class, "score");

  public static final Property<String> strategyProperty = new Property<String>(BbAdBean.class, "strategy");

  public static final Property<Integer> positionProperty = new Property<Integer>(BbAdBean.class, "position");

  public static final Property<Integer> jumpTypeProperty = new Property<Integer>(BbAdBean.class, "jump_type");

  public static final Property<String> sponsorIconProperty = new Property<String>(BbAdBean.class, "sponsor_icon");

  public static final Property<String> phoneNumberProperty = new Property<String>(BbAdBean.class, "phone_number");

  public static final Property<Integer> ifShowSponsorIconProperty = new Property<Integer>(BbAdBean.class, "if_show_sponsor_icon");

  public static final Property<String> appNameProperty = new Property<String>(BbAdBean.class, "app_name");

  public static final Property<String> downloadUrlProperty = new Property<String>(BbAdBean.class, "download_url");

  public static final Property<String> appVersionProperty = new Property<String>(BbAdBean.class, "app_version");

  public static final Property<String> appVersionCodeProperty = new Property<String>(BbAdBean.class, "app_version_code");

  public static final Property<String> appIconProperty = new Property<String>(BbAdBean.class, "app_icon");

  public static final Property<String> appPackageNameProperty = new Property<String>(BbAdBean.class, "app_package_name");

  public static final Property<String> appMd5Property = new Property<String>(BbAdBean.class, "app_md5");

  public static final Property<String> appSizeProperty = new Property<String>(BbAdBean.class, "app_size");

  public static final Property<Integer> creativeTypeProperty = new Property<Integer>(BbAdBean.class, "creative_type");

  public static final Property<Integer> sourceProperty = new Property<Integer>(BbAdBean.class, "source");

  public static final Property<String> impressionUrlProperty = new Property<String>(BbAdBean.class, "impression_url");

  public static final Property<String> clickUrlProperty = new Property<String>(BbAdBean.class, "click_url");

  public static final Property<String> conversionUrlProperty = new Property<String>(BbAdBean.class, "conversion_url");

  public static final Property<String> webpUrlProperty = new Property<String>(BbAdBean.class, "webp_url");

  public static final Property<Long> startTimeProperty = new Property<Long>(BbAdBean.class, "start_time");

  public static final Property<Long> endTimeProperty = new Property<Long>(BbAdBean.class, "end_time");

  public static final Property<Integer> durationProperty = new Property<Integer>(BbAdBean.class, "duration");

  /**
   * The Java side is a boolean, but the column is `INTEGER`. Writes store 1 or 0, and
   * `loadFromCursor` reads it back with its own NULL and missing-column check.
   */
  public static final Property<Boolean> autoInstallProperty = new Property<Boolean>(BbAdBean.class, "autoInstall");

  /**
   * The column name here differs in style from `autoInstall`, which is camel case. `getProperty`
   * and the SQL strings use each name exactly as written.
   */
  public static final Property<String> monitorInfoRawDataProperty = new Property<String>(BbAdBean.class, "monitor_info_raw_data");

  public static final Property<Long> lastShowTimeProperty = new Property<Long>(BbAdBean.class, "last_show_time");

  /**
   * Listed in table order with `_id` first. getAllColumnProperties() hands out this same array
   * instance on every call, not a copy.
   */
  public static final IProperty[] allColumns = new IProperty[] {idProperty,creativeIdProperty,unitIdProperty,campaignIdProperty,adUserIdProperty,viewIdProperty,landingUrlProperty,schemaUrlProperty,creativeTitleProperty,sponsorNameProperty,imgUrlProperty,videoUrlProperty,videoSizeProperty,monitorUrlProperty,scoreProperty,strategyProperty,positionProperty,jumpTypeProperty,sponsorIconProperty,phoneNumberProperty,ifShowSponsorIconProperty,appNameProperty,downloadUrlProperty,appVersionProperty,appVersionCodeProperty,appIconProperty,appPackageNameProperty,appMd5Property,appSizeProperty,creativeTypeProperty,sourceProperty,impressionUrlProperty,clickUrlProperty,conversionUrlProperty,webpUrlProperty,startTimeProperty,endTimeProperty,durationProperty,autoInstallProperty,monitorInfoRawDataProperty,lastShowTimeProperty};

  // Untyped entry points of the base adapter, forwarding to the typed methods below.
  @Override
  public void bindToContentValues(ContentValues contentValues, Object model) {
    // This path writes `_id` along with every other column, whereas `bindToInsertValues` below
    // leaves `_id` out so the database can assign it.
    bindIdValues(contentValues, (BbAdBean) model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, Object model) {
    // `bindInsertStatement` fills all 41 slots of `getCompiledStatementQuery()`, with `_id` at
    // slot 1.
    bindInsertStatement(statement, (BbAdBean) model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
    // The caller's `start` offset passes straight through. With 0, the 40 slots of
    // `getInsertStatementQuery()` are filled, and with 1, slot 1 is left free.
    bindStatementFrom(statement, (BbAdBean) model, start);
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, Object model) {
    // The cast selects the typed `loadFromCursor(FlowCursor, BbAdBean)` overload, so this is a
    // forward, not a recursive call. The same holds for every untyped override here.
    loadFromCursor(cursor, (BbAdBean) model);
  }

  @Override
  public void updateAutoIncrement(Object model, Number id) {
    updateAutoIncrement((BbAdBean) model, id);
  }

  @Override
  public boolean exists(Object model, DatabaseWrapper wrapper) {
    // The result comes from the typed `exists`, which skips the database query when `_id` is not
    // positive.
    return exists((BbAdBean) model, wrapper);
  }

  @Override
  public Number getAutoIncrementingId(Object model) {
    return getAutoIncrementingId((BbAdBean) model);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(Object model) {
    return getPrimaryConditionClause((BbAdBean) model);
  }

  @Override
  public void bindToInsertValues(ContentValues contentValues, Object model) {
    // This path uses `bindValues`, so the `ContentValues` lack `_id`, unlike `bindToContentValues`
    // above.
    bindValues(contentValues, (BbAdBean) model);
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
    bindDeleteStatement(statement, (BbAdBean) model);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
    bindUpdateStatement(statement, (BbAdBean) model);
  }

  public BbAdBeanAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
    // The database definition is handed to the base adapter, which uses it to run this adapter's
    // statements.
    super(databaseHolder);
  }

  @Override
  public final Class<BbAdBean> getModelClass() {
    return BbAdBean.class;
  }

  @Override
  public final String getTableName() {
    // The name is returned already quoted with backticks, matching the quoting inside every SQL
    // string below.
    return "`BbAdBean`";
  }

  public final BbAdBean newInstance() {
    return new BbAdBean();
  }

  /**
   * Both conflict actions are REPLACE, in step with the OR REPLACE in getInsertStatementQuery(),
   * getCompiledStatementQuery() and getUpdateStatementQuery(). Changing one without the others
   * leaves the adapter's stated action out of line with the SQL it runs.
   */
  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // This is the conflict action for inserts.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // This is the conflict action for updates, kept equal to the insert action above.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // `quoteIfNeeded` wraps a bare name in backticks and leaves an already quoted one alone, so
    // "score" and "`score`" both reach the same case and return `scoreProperty`. Matching is
    // case-sensitive, so "Score" falls through to the default and throws.
    switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
      case "`_id`": {
        return idProperty;
      }
      case "`creative_id`": {
        return creativeIdProperty;
      }
      case "`unit_id`": {
        return unitIdProperty;
      }
      case "`campaign_id`": {
        return campaignIdProperty;
      }
      case "`ad_user_id`": {
        return adUserIdProperty;
      }
      case "`view_id`": {
        return viewIdProperty;
      }
      case "`landing_url`": {
        return landingUrlProperty;
      }
      case "`schema_url`": {
        return schemaUrlProperty;
      }
      case "`creative_title`": {
        return creativeTitleProperty;
      }
      case "`sponsor_name`": {
        return sponsorNameProperty;
      }
      case "`img_url`": {
        return imgUrlProperty;
      }
      case "`video_url`": {
        return videoUrlProperty;
      }
      case "`video_size`": {
        return videoSizeProperty;
      }
      case "`monitor_url`": {
        return monitorUrlProperty;
      }
      case "`score`": {
        return scoreProperty;
      }
      case "`strategy`": {
        return strategyProperty;
      }
      case "`position`": {
        return positionProperty;
      }
      case "`jump_type`": {
        return jumpTypeProperty;
      }
      case "`sponsor_icon`": {
        return sponsorIconProperty;
      }
      case "`phone_number`": {
        return phoneNumberProperty;
      }
      case "`if_show_sponsor_icon`": {
        return ifShowSponsorIconProperty;
      }
      case "`app_name`": {
        return appNameProperty;
      }
      case "`download_url`": {
        return downloadUrlProperty;
      }
      case "`app_version`": {
        return appVersionProperty;
      }
      case "`app_version_code`": {
        return appVersionCodeProperty;
      }
      case "`app_icon`": {
        return appIconProperty;
      }
      case "`app_package_name`": {
        return appPackageNameProperty;
      }
      case "`app_md5`": {
        return appMd5Property;
      }
      case "`app_size`": {
        return appSizeProperty;
      }
      case "`creative_type`": {
        return creativeTypeProperty;
      }
      case "`source`": {
        return sourceProperty;
      }
      case "`impression_url`": {
        return impressionUrlProperty;
      }
      case "`click_url`": {
        return clickUrlProperty;
      }
      case "`conversion_url`": {
        return conversionUrlProperty;
      }
      case "`webp_url`": {
        return webpUrlProperty;
      }
      case "`start_time`": {
        return startTimeProperty;
      }
      case "`end_time`": {
        return endTimeProperty;
      }
      case "`duration`": {
        return durationProperty;
      }
      case "`autoInstall`": {
        return autoInstallProperty;
      }
      case "`monitor_info_raw_data`": {
        return monitorInfoRawDataProperty;
      }
      case "`last_show_time`": {
        return lastShowTimeProperty;
      }
      default:
        // Any name that is not one of the 41 columns, including null after quoting or a column of
        // another table, ends here as an `IllegalArgumentException`, not a null return.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");}
  }

  public final void updateAutoIncrement(final BbAdBean model, final Number id) {
    // The database's new row id arrives as a `Number` and is narrowed with `intValue()`. A row id
    // of 2147483648 would be stored as -2147483648, which then fails the positive-id test in
    // `exists`.
    model.set_id(id.intValue());
  }

  public final Number getAutoIncrementingId(final BbAdBean model) {
    // The int `_id` is boxed to satisfy the `Number` return type that the base adapter expects.
    return model.get_id();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // The column name is returned unquoted here, unlike `getTableName()` and the keys used in
    // `ContentValues`.
    return "_id";
  }

  /**
   * Paired with the `_id` auto-increment column named in getAutoIncrementingColumnName(). A fresh
   * saver instance is built on each call.
   */
  @Override
  public final ModelSaver<BbAdBean> createSingleModelSaver() {
    // The auto-increment saver relies on `updateAutoIncrement` to write the assigned row id back
    // into the bean after an insert.
    return new AutoIncrementModelSaver<BbAdBean>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Callers share the static `allColumns` array, so changing its elements changes what every
    // later caller sees.
    return allColumns;
  }

  /**
   * This method fills the 40 non-id columns, keyed by their backtick-quoted names. String getters
   * that return null store SQL NULL, while numeric columns always get a value because their
   * getters feed primitive puts.
   */
  public final void bindValues(ContentValues contentValues, BbAdBean model) {
    contentValues.put("`creative_id`", model.getCreative_id());
    contentValues.put("`unit_id`", model.getUnit_id());
    contentValues.put("`campaign_id`", model.getCampaign_id());
    contentValues.put("`ad_user_id`", model.getAd_user_id());
    contentValues.put("`view_id`", model.getView_id());
    contentValues.put("`landing_url`", model.getLanding_url());
    contentValues.put("`schema_url`", model.getSchema_url());
    contentValues.put("`creative_title`", model.getCreative_title());
    contentValues.put("`sponsor_name`", model.getSponsor_name());
    contentValues.put("`img_url`", model.getImg_url());
    contentValues.put("`video_url`", model.getVideo_url());
    contentValues.put("`video_size`", model.getVideo_size());
    contentValues.put("`monitor_url`", model.getMonitor_url());
    contentValues.put("`score`", model.getScore());
    contentValues.put("`strategy`", model.getStrategy());
    contentValues.put("`position`", model.getPosition());
    contentValues.put("`jump_type`", model.getJump_type());
    contentValues.put("`sponsor_icon`", model.getSponsor_icon());
    contentValues.put("`phone_number`", model.getPhone_number());
    contentValues.put("`if_show_sponsor_icon`", model.getIf_show_sponsor_icon());
    contentValues.put("`app_name`", model.getApp_name());
    contentValues.put("`download_url`", model.getDownload_url());
    contentValues.put("`app_version`", model.getApp_version());
    contentValues.put("`app_version_code`", model.getApp_version_code());
    contentValues.put("`app_icon`", model.getApp_icon());
    contentValues.put("`app_package_name`", model.getApp_package_name());
    contentValues.put("`app_md5`", model.getApp_md5());
    contentValues.put("`app_size`", model.getApp_size());
    contentValues.put("`creative_type`", model.getCreative_type());
    contentValues.put("`source`", model.getSource());
    contentValues.put("`impression_url`", model.getImpression_url());
    contentValues.put("`click_url`", model.getClick_url());
    contentValues.put("`conversion_url`", model.getConversion_url());
    contentValues.put("`webp_url`", model.getWebp_url());
    contentValues.put("`start_time`", model.getStart_time());
    contentValues.put("`end_time`", model.getEnd_time());
    contentValues.put("`duration`", model.getDuration());
    // The boolean is stored as 1 or 0 to match the `INTEGER` column type and the read in
    // `loadFromCursor`.
    contentValues.put("`autoInstall`", model.isAutoInstall() ? 1 : 0);
    contentValues.put("`monitor_info_raw_data`", model.getMonitor_info_raw_data());
    contentValues.put("`last_show_time`", model.getLast_show_time());
  }

  /**
   * `_id` is put first and then the shared column set is added, so the two `ContentValues` paths
   * differ only by this one key.
   */
  public final void bindIdValues(ContentValues contentValues, BbAdBean model) {
    contentValues.put("`_id`", model.get_id());
    bindValues(contentValues, model);
  }

  /**
   * Binds the 40 non-id columns at positions start+1 to start+40. With start 0 they fill exactly
   * the 40 placeholders of getInsertStatementQuery(). With start 1, as bindInsertStatement passes,
   * creative_id goes to slot 2 and last_show_time to slot 41, leaving slot 1 for `_id` in
   * getCompiledStatementQuery().
   */
  public final void bindStatementFrom(DatabaseStatement statement, BbAdBean model, int start) {
    statement.bindStringOrNull(1 + start, model.getCreative_id());
    statement.bindStringOrNull(2 + start, model.getUnit_id());
    statement.bindStringOrNull(3 + start, model.getCampaign_id());
    statement.bindStringOrNull(4 + start, model.getAd_user_id());
    statement.bindStringOrNull(5 + start, model.getView_id());
    statement.bindStringOrNull(6 + start, model.getLanding_url());
    statement.bindStringOrNull(7 + start, model.getSchema_url());
    statement.bindStringOrNull(8 + start, model.getCreative_title());
    statement.bindStringOrNull(9 + start, model.getSponsor_name());
    statement.bindStringOrNull(10 + start, model.getImg_url());
    statement.bindStringOrNull(11 + start, model.getVideo_url());
    // Numeric columns bind through bindLong() and text columns through bindStringOrNull(). Swapping
    // a column between TEXT and INTEGER means changing the call here and in bindUpdateStatement as
    // well.
    statement.bindLong(12 + start, model.getVideo_size());
    statement.bindStringOrNull(13 + start, model.getMonitor_url());
    statement.bindStringOrNull(14 + start, model.getScore());
    statement.bindStringOrNull(15 + start, model.getStrategy());
    statement.bindLong(16 + start, model.getPosition());
    statement.bindLong(17 + start, model.getJump_type());
    statement.bindStringOrNull(18 + start, model.getSponsor_icon());
    statement.bindStringOrNull(19 + start, model.getPhone_number());
    statement.bindLong(20 + start, model.getIf_show_sponsor_icon());
    statement.bindStringOrNull(21 + start, model.getApp_name());
    statement.bindStringOrNull(22 + start, model.getDownload_url());
    statement.bindStringOrNull(23 + start, model.getApp_version());
    statement.bindStringOrNull(24 + start, model.getApp_version_code());
    statement.bindStringOrNull(25 + start, model.getApp_icon());
    statement.bindStringOrNull(26 + start, model.getApp_package_name());
    statement.bindStringOrNull(27 + start, model.getApp_md5());
    statement.bindStringOrNull(28 + start, model.getApp_size());
    statement.bindLong(29 + start, model.getCreative_type());
    statement.bindLong(30 + start, model.getSource());
    statement.bindStringOrNull(31 + start, model.getImpression_url());
    statement.bindStringOrNull(32 + start, model.getClick_url());
    statement.bindStringOrNull(33 + start, model.getConversion_url());
    statement.bindStringOrNull(34 + start, model.getWebp_url());
    statement.bindLong(35 + start, model.getStart_time());
    statement.bindLong(36 + start, model.getEnd_time());
    statement.bindLong(37 + start, model.getDuration());
    // 1L or 0L here keeps the statement path in step with the 1 or 0 stored through `bindValues`.
    statement.bindLong(38 + start, model.isAutoInstall() ? 1L : 0L);
    statement.bindStringOrNull(39 + start, model.getMonitor_info_raw_data());
    statement.bindLong(40 + start, model.getLast_show_time());
  }

  public final void bindInsertStatement(DatabaseStatement statement, BbAdBean model) {
    // `_id` is bound as an explicit value, so the row is written under the bean's current id, not
    // one chosen by the database. `bindStatementFrom` with `start` 1 then fills slots 2 to 41.
    statement.bindLong(1, model.get_id());
    bindStatementFrom(statement, model, 1);
  }

  /**
   * Slot 1 is the new `_id` in the SET list, slots 2 to 41 are the other columns in table order,
   * and slot 42 is the `_id` in the WHERE clause. That is 42 in all, matching the 42 placeholders
   * of getUpdateStatementQuery().
   */
  public final void bindUpdateStatement(DatabaseStatement statement, BbAdBean model) {
    // The SET list rewrites `_id` with the same value that slot 42 matches in the WHERE clause, so
    // the row keeps its id.
    statement.bindLong(1, model.get_id());
    statement.bindStringOrNull(2, model.getCreative_id());
    statement.bindStringOrNull(3, model.getUnit_id());
    statement.bindStringOrNull(4, model.getCampaign_id());
    statement.bindStringOrNull(5, model.getAd_user_id());
    statement.bindStringOrNull(6, model.getView_id());
    statement.bindStringOrNull(7, model.getLanding_url());
    statement.bindStringOrNull(8, model.getSchema_url());
    statement.bindStringOrNull(9, model.getCreative_title());
    statement.bindStringOrNull(10, model.getSponsor_name());
    statement.bindStringOrNull(11, model.getImg_url());
    statement.bindStringOrNull(12, model.getVideo_url());
    statement.bindLong(13, model.getVideo_size());
    statement.bindStringOrNull(14, model.getMonitor_url());
    statement.bindStringOrNull(15, model.getScore());
    statement.bindStringOrNull(16, model.getStrategy());
    statement.bindLong(17, model.getPosition());
    statement.bindLong(18, model.getJump_type());
    statement.bindStringOrNull(19, model.getSponsor_icon());
    statement.bindStringOrNull(20, model.getPhone_number());
    statement.bindLong(21, model.getIf_show_sponsor_icon());
    statement.bindStringOrNull(22, model.getApp_name());
    statement.bindStringOrNull(23, model.getDownload_url());
    statement.bindStringOrNull(24, model.getApp_version());
    statement.bindStringOrNull(25, model.getApp_version_code());
    statement.bindStringOrNull(26, model.getApp_icon());
    statement.bindStringOrNull(27, model.getApp_package_name());
    statement.bindStringOrNull(28, model.getApp_md5());
    statement.bindStringOrNull(29, model.getApp_size());
    statement.bindLong(30, model.getCreative_type());
    statement.bindLong(31, model.getSource());
    statement.bindStringOrNull(32, model.getImpression_url());
    statement.bindStringOrNull(33, model.getClick_url());
    statement.bindStringOrNull(34, model.getConversion_url());
    statement.bindStringOrNull(35, model.getWebp_url());
    statement.bindLong(36, model.getStart_time());
    statement.bindLong(37, model.getEnd_time());
    statement.bindLong(38, model.getDuration());
    statement.bindLong(39, model.isAutoInstall() ? 1L : 0L);
    statement.bindStringOrNull(40, model.getMonitor_info_raw_data());
    statement.bindLong(41, model.getLast_show_time());
    // The WHERE slot must carry the same `_id` as slot 1. Otherwise the statement would target one
    // row and move it to another id.
    statement.bindLong(42, model.get_id());
  }

  public final void bindDeleteStatement(DatabaseStatement statement, BbAdBean model) {
    // This is the only slot in `getDeleteStatementQuery()`. A bean whose `_id` matches no row
    // deletes nothing.
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final String getInsertStatementQuery() {
    // `_id` is absent from both the column list and the values, so SQLite assigns the row id. That
    // id then returns through `updateAutoIncrement`.
    return "INSERT OR REPLACE INTO `BbAdBean`(`creative_id`,`unit_id`,`campaign_id`,`ad_user_id`,`view_id`,`landing_url`,`schema_url`,`creative_title`,`sponsor_name`,`img_url`,`video_url`,`video_size`,`monitor_url`,`score`,`strategy`,`position`,`jump_type`,`sponsor_icon`,`phone_number`,`if_show_sponsor_icon`,`app_name`,`download_url`,`app_version`,`app_version_code`,`app_icon`,`app_package_name`,`app_md5`,`app_size`,`creative_type`,`source`,`impression_url`,`click_url`,`conversion_url`,`webp_url`,`start_time`,`end_time`,`duration`,`autoInstall`,`monitor_info_raw_data`,`last_show_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same as getInsertStatementQuery() but with `_id` first, 41 slots in all. bindInsertStatement
    // fills it.
    return "INSERT OR REPLACE INTO `BbAdBean`(`_id`,`creative_id`,`unit_id`,`campaign_id`,`ad_user_id`,`view_id`,`landing_url`,`schema_url`,`creative_title`,`sponsor_name`,`img_url`,`video_url`,`video_size`,`monitor_url`,`score`,`strategy`,`position`,`jump_type`,`sponsor_icon`,`phone_number`,`if_show_sponsor_icon`,`app_name`,`download_url`,`app_version`,`app_version_code`,`app_icon`,`app_package_name`,`app_md5`,`app_size`,`creative_type`,`source`,`impression_url`,`click_url`,`conversion_url`,`webp_url`,`start_time`,`end_time`,`duration`,`autoInstall`,`monitor_info_raw_data`,`last_show_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // With `OR REPLACE`, an update that gives this row a `creative_id` already held by another row
    // removes that other row and applies the update.
    return "UPDATE OR REPLACE `BbAdBean` SET `_id`=?,`creative_id`=?,`unit_id`=?,`campaign_id`=?,`ad_user_id`=?,`view_id`=?,`landing_url`=?,`schema_url`=?,`creative_title`=?,`sponsor_name`=?,`img_url`=?,`video_url`=?,`video_size`=?,`monitor_url`=?,`score`=?,`strategy`=?,`position`=?,`jump_type`=?,`sponsor_icon`=?,`phone_number`=?,`if_show_sponsor_icon`=?,`app_name`=?,`download_url`=?,`app_version`=?,`app_version_code`=?,`app_icon`=?,`app_package_name`=?,`app_md5`=?,`app_size`=?,`creative_type`=?,`source`=?,`impression_url`=?,`click_url`=?,`conversion_url`=?,`webp_url`=?,`start_time`=?,`end_time`=?,`duration`=?,`autoInstall`=?,`monitor_info_raw_data`=?,`last_show_time`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Rows are matched by `_id` alone, and the value is bound by `bindDeleteStatement`.
    return "DELETE FROM `BbAdBean` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // `IF NOT EXISTS` makes repeat calls harmless. The flip side is that editing this string does
    // not alter a table that already exists on a device. Column types here decide which bind call
    // each column uses: `INTEGER` columns use `bindLong` and `TEXT` columns use
    // `bindStringOrNull`.
    return "CREATE TABLE IF NOT EXISTS `BbAdBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `creative_id` TEXT UNIQUE ON CONFLICT FAIL, `unit_id` TEXT, `campaign_id` TEXT, `ad_user_id` TEXT, `view_id` TEXT, `landing_url` TEXT, `schema_url` TEXT, `creative_title` TEXT, `sponsor_name` TEXT, `img_url` TEXT, `video_url` TEXT, `video_size` INTEGER, `monitor_url` TEXT, `score` TEXT, `strategy` TEXT, `position` INTEGER, `jump_type` INTEGER, `sponsor_icon` TEXT, `phone_number` TEXT, `if_show_sponsor_icon` INTEGER, `app_name` TEXT, `download_url` TEXT, `app_version` TEXT, `app_version_code` TEXT, `app_icon` TEXT, `app_package_name` TEXT, `app_md5` TEXT, `app_size` TEXT, `creative_type` INTEGER, `source` INTEGER, `impression_url` TEXT, `click_url` TEXT, `conversion_url` TEXT, `webp_url` TEXT, `start_time` INTEGER, `end_time` INTEGER, `duration` INTEGER, `autoInstall` INTEGER, `monitor_info_raw_data` TEXT, `last_show_time` INTEGER)";
  }

  public final void loadFromCursor(FlowCursor cursor, BbAdBean model) {
    // FlowCursor's `OrDefault` getters look the column up by name and give 0 for int and long
    // columns or null for strings when the column is missing or NULL. So a partial projection
    // still loads, with the absent fields at those defaults.
    model.set_id(cursor.getIntOrDefault("_id"));
    model.setCreative_id(cursor.getStringOrDefault("creative_id"));
    model.setUnit_id(cursor.getStringOrDefault("unit_id"));
    model.setCampaign_id(cursor.getStringOrDefault("campaign_id"));
    model.setAd_user_id(cursor.getStringOrDefault("ad_user_id"));
    model.setView_id(cursor.getStringOrDefault("view_id"));
    model.setLanding_url(cursor.getStringOrDefault("landing_url"));
    model.setSchema_url(cursor.getStringOrDefault("schema_url"));
    model.setCreative_title(cursor.getStringOrDefault("creative_title"));
    model.setSponsor_name(cursor.getStringOrDefault("sponsor_name"));
    model.setImg_url(cursor.getStringOrDefault("img_url"));
    model.setVideo_url(cursor.getStringOrDefault("video_url"));
    model.setVideo_size(cursor.getLongOrDefault("video_size"));
    model.setMonitor_url(cursor.getStringOrDefault("monitor_url"));
    model.setScore(cursor.getStringOrDefault("score"));
    model.setStrategy(cursor.getStringOrDefault("strategy"));
    model.setPosition(cursor.getIntOrDefault("position"));
    model.setJump_type(cursor.getIntOrDefault("jump_type"));
    model.setSponsor_icon(cursor.getStringOrDefault("sponsor_icon"));
    model.setPhone_number(cursor.getStringOrDefault("phone_number"));
    model.setIf_show_sponsor_icon(cursor.getIntOrDefault("if_show_sponsor_icon"));
    model.setApp_name(cursor.getStringOrDefault("app_name"));
    model.setDownload_url(cursor.getStringOrDefault("download_url"));
    model.setApp_version(cursor.getStringOrDefault("app_version"));
    model.setApp_version_code(cursor.getStringOrDefault("app_version_code"));
    model.setApp_icon(cursor.getStringOrDefault("app_icon"));
    model.setApp_package_name(cursor.getStringOrDefault("app_package_name"));
    model.setApp_md5(cursor.getStringOrDefault("app_md5"));
    model.setApp_size(cursor.getStringOrDefault("app_size"));
    model.setCreative_type(cursor.getIntOrDefault("creative_type"));
    model.setSource(cursor.getIntOrDefault("source"));
    model.setImpression_url(cursor.getStringOrDefault("impression_url"));
    model.setClick_url(cursor.getStringOrDefault("click_url"));
    model.setConversion_url(cursor.getStringOrDefault("conversion_url"));
    model.setWebp_url(cursor.getStringOrDefault("webp_url"));
    model.setStart_time(cursor.getLongOrDefault("start_time"));
    model.setEnd_time(cursor.getLongOrDefault("end_time"));
    model.setDuration(cursor.getIntOrDefault("duration"));
    // A missing or NULL column reads as false.
    int index_autoInstall = cursor.getColumnIndex("autoInstall");
    if(index_autoInstall != -1 && !cursor.isNull(index_autoInstall)) {
      // This branch runs only for a present, non-NULL column, so the boolean conversion never sees
      // NULL.
      model.setAutoInstall(cursor.getBoolean(index_autoInstall));
    } else {
      model.setAutoInstall(false);
    }
    model.setMonitor_info_raw_data(cursor.getStringOrDefault("monitor_info_raw_data"));
    // This is the last column in table order, matching slot 40 plus the start offset in
    // `bindStatementFrom`.
    model.setLast_show_time(cursor.getLongOrDefault("last_show_time"));
  }

  public final boolean exists(BbAdBean model, DatabaseWrapper wrapper) {
    // Short-circuit evaluation means a bean with `_id` 0 or below is reported absent without any
    // query. A positive id runs a COUNT query filtered by `_id`, and `hasData` reports whether any
    // row matched.
    return model.get_id() > 0 && SQLite.selectCountOf().from(BbAdBean.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  public final OperatorGroup getPrimaryConditionClause(BbAdBean model) {
    // A new clause is built on each call, so callers may extend the returned group without
    // affecting later calls.
    OperatorGroup clause = OperatorGroup.clause();
    // The clause holds only an `_id` equality. For a bean with `_id` 7 it matches just the row
    // whose `_id` is 7, whatever its other columns hold.
    clause.and(idProperty.eq(model.get_id()));
    return clause;
  }
}
