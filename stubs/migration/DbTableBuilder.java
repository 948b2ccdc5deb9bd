package migration;

import com.raizlabs.android.dbflow.sql.SQLiteType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's AlterTableMigration under the name DbTableBuilder: the columns that a
 * schema change adds to a model's table, as defineColumns() lists them.
 */
public abstract class DbTableBuilder<T> {
    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();

    public DbTableBuilder(Class<T> table) {
        this.table = table;
    }

    public abstract void defineColumns();

    public void addColumn(SQLiteType type, String name) {
        columns.add("`" + name + "` " + type.name());
    }
}
