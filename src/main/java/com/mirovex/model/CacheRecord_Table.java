package com.mirovex.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The table of CacheRecord: recordId (auto-increment) and its cached key, value and metadata.
 */
public final class CacheRecord_Table extends ModelAdapter<CacheRecord> {
    public static final fk.c_2<Integer> recordId = new fk.c_2<>(CacheRecord.class, "recordId");
    public static final fk.c_2<String> key = new fk.c_2<>(CacheRecord.class, "key");
    public static final fk.c_2<Integer> timestamp = new fk.c_2<>(CacheRecord.class, "timestamp");
    public static final fk.c_2<String> category = new fk.c_2<>(CacheRecord.class, "category");
    public static final fk.c_2<String> channelId = new fk.c_2<>(CacheRecord.class, "channelId");
    public static final fk.c_2<String> name = new fk.c_2<>(CacheRecord.class, "name");
    public static final fk.c_2<String> value = new fk.c_2<>(CacheRecord.class, "value");
    public static final fk.c_2<String> url = new fk.c_2<>(CacheRecord.class, "url");
    public static final fk.c_2<String> extra = new fk.c_2<>(CacheRecord.class, "extra");
    public static final fk.c_2<String> tag = new fk.c_2<>(CacheRecord.class, "tag");
    private static final fk.a_2[] ALL = {recordId, key, timestamp, category, channelId, name, value, url, extra, tag};

    public CacheRecord_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public Class<CacheRecord> getModelClass() {
        return CacheRecord.class;
    }

    @Override
    public String getTableName() {
        return "`CacheRecord`";
    }

    @Override
    public CacheRecord newInstance() {
        return new CacheRecord();
    }

    @Override
    public ConflictAction getInsertOnConflictAction() {
        return ConflictAction.ABORT;
    }

    @Override
    public ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.ABORT;
    }

    @Override
    public fk.c_2 getProperty(String columnName) {
        for (fk.a_2 column : ALL) {
            if (column.getQuery().equals(com.raizlabs.android.dbflow.sql.c_2.f(columnName))) {
                return (fk.c_2) column;
            }
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    @Override
    public void updateAutoIncrement(CacheRecord model, Number rowId) {
        model.setRecordId(rowId.intValue());
    }

    @Override
    public Number getAutoIncrementingId(CacheRecord model) {
        return model.getRecordId();
    }

    @Override
    public String getAutoIncrementingColumnName() {
        return "recordId";
    }

    @Override
    public fn.d_2<CacheRecord> createSingleModelSaver() {
        return new fn.a_2<>();
    }

    @Override
    public fk.a_2[] getAllColumnProperties() {
        return ALL;
    }

    @Override
    public void bindToInsertValues(ContentValues values, CacheRecord model) {
        values.put("`key`", model.getKey());
        values.put("`timestamp`", model.getTimestamp());
        values.put("`category`", model.getCategory());
        values.put("`channelId`", model.getChannelId());
        values.put("`name`", model.getName());
        values.put("`value`", model.getValue());
        values.put("`url`", model.getUrl());
        values.put("`extra`", model.getExtra());
        values.put("`tag`", model.getTag());
    }

    @Override
    public void bindToContentValues(ContentValues values, CacheRecord model) {
        values.put("`recordId`", model.getRecordId());
        bindToInsertValues(values, model);
    }

    @Override
    public void bindToInsertStatement(fp.g_2 statement, CacheRecord model, int start) {
        statement.b(start + 1, model.getKey());
        statement.a(start + 2, model.getTimestamp());
        statement.b(start + 3, model.getCategory());
        statement.b(start + 4, model.getChannelId());
        statement.b(start + 5, model.getName());
        statement.b(start + 6, model.getValue());
        statement.b(start + 7, model.getUrl());
        statement.b(start + 8, model.getExtra());
        statement.b(start + 9, model.getTag());
    }

    @Override
    public void bindToStatement(fp.g_2 statement, CacheRecord model) {
        statement.a(1, model.getRecordId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public void bindToUpdateStatement(fp.g_2 statement, CacheRecord model) {
        bindToStatement(statement, model);
        statement.a(11, model.getRecordId());
    }

    @Override
    public void bindToDeleteStatement(fp.g_2 statement, CacheRecord model) {
        statement.a(1, model.getRecordId());
    }

    @Override
    public String getInsertStatementQuery() {
        return "INSERT INTO `CacheRecord`(`key`,`timestamp`,`category`,`channelId`,`name`,`value`,`url`,`extra`,`tag`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getCompiledStatementQuery() {
        return "INSERT INTO `CacheRecord`(`recordId`,`key`,`timestamp`,`category`,`channelId`,`name`,`value`,`url`,`extra`,`tag`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getUpdateStatementQuery() {
        return "UPDATE `CacheRecord` SET `recordId`=?,`key`=?,`timestamp`=?,`category`=?,`channelId`=?,`name`=?,`value`=?,`url`=?,`extra`=?,`tag`=? WHERE `recordId`=?";
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM `CacheRecord` WHERE `recordId`=?";
    }

    @Override
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `CacheRecord`(`recordId` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `timestamp` INTEGER, `category` TEXT, `channelId` TEXT, `name` TEXT, `value` TEXT, `url` TEXT, `extra` TEXT, `tag` TEXT)";
    }

    @Override
    public void loadFromCursor(fp.j_2 cursor, CacheRecord model) {
        model.setRecordId(cursor.b("recordId"));
        model.setKey(cursor.a("key"));
        model.setTimestamp(cursor.b("timestamp"));
        model.setCategory(cursor.a("category"));
        model.setChannelId(cursor.a("channelId"));
        model.setName(cursor.a("name"));
        model.setValue(cursor.a("value"));
        model.setUrl(cursor.a("url"));
        model.setExtra(cursor.a("extra"));
        model.setTag(cursor.a("tag"));
    }

    @Override
    public boolean exists(CacheRecord model, fp.i_2 wrapper) {
        return model.getRecordId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.b().a(CacheRecord.class)
                .a(getPrimaryConditionClause(model)).f(wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(CacheRecord model) {
        OperatorGroup clause = OperatorGroup.i();
        clause.b(recordId.b(model.getRecordId()));
        return clause;
    }
}
