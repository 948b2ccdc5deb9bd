package logdb;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Stand-in for the logger library's generated table of LogItem: id (auto-increment), content and
 * retryCount.
 */
public final class LogItem_Table extends ModelAdapter<LogItem> {
    public static final Property<Integer> id = new Property<>(LogItem.class, "id");
    public static final Property<String> content = new Property<>(LogItem.class, "content");
    public static final Property<Integer> retryCount = new Property<>(LogItem.class, "retryCount");
    private static final IProperty[] ALL = {id, content, retryCount};

    public LogItem_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public Class<LogItem> getModelClass() {
        return LogItem.class;
    }

    @Override
    public String getTableName() {
        return "`LogItem`";
    }

    @Override
    public LogItem newInstance() {
        return new LogItem();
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
    public Property getProperty(String columnName) {
        for (IProperty column : ALL) {
            if (column.getQuery().equals(com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName))) {
                return (Property) column;
            }
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    @Override
    public void updateAutoIncrement(LogItem model, Number rowId) {
        model.setId(rowId.intValue());
    }

    @Override
    public Number getAutoIncrementingId(LogItem model) {
        return model.getId();
    }

    @Override
    public String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public ModelSaver<LogItem> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public IProperty[] getAllColumnProperties() {
        return ALL;
    }

    @Override
    public void bindToInsertValues(ContentValues values, LogItem model) {
        values.put("`content`", model.getContent());
        values.put("`retryCount`", model.getRetryCount());
    }

    @Override
    public void bindToContentValues(ContentValues values, LogItem model) {
        values.put("`id`", model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, LogItem model, int start) {
        statement.bindStringOrNull(start + 1, model.getContent());
        statement.bindLong(start + 2, model.getRetryCount());
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, LogItem model) {
        statement.bindLong(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, LogItem model) {
        bindToStatement(statement, model);
        statement.bindLong(4, model.getId());
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, LogItem model) {
        statement.bindLong(1, model.getId());
    }

    @Override
    public String getInsertStatementQuery() {
        return "INSERT INTO `LogItem`(`content`,`retryCount`) VALUES (?,?)";
    }

    @Override
    public String getCompiledStatementQuery() {
        return "INSERT INTO `LogItem`(`id`,`content`,`retryCount`) VALUES (?,?,?)";
    }

    @Override
    public String getUpdateStatementQuery() {
        return "UPDATE `LogItem` SET `id`=?,`content`=?,`retryCount`=? WHERE `id`=?";
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM `LogItem` WHERE `id`=?";
    }

    @Override
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `LogItem`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `content` TEXT, `retryCount` INTEGER)";
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, LogItem model) {
        model.setId(cursor.getIntOrDefault("id"));
        model.setContent(cursor.getStringOrDefault("content"));
        model.setRetryCount(cursor.getIntOrDefault("retryCount"));
    }

    @Override
    public boolean exists(LogItem model, DatabaseWrapper wrapper) {
        return model.getId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(LogItem.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(LogItem model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getId()));
        return clause;
    }
}
