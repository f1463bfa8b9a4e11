/*
 * Schema migration from version 18 to 19 that adds a stop_reason integer column to the WorkSpec
 * table.
 */
package app.core;

public class AddStopReasonMigration extends DatabaseMigration {
    public AddStopReasonMigration() {
        super(18, 19);
    }

    @Override
    public void migrate(SqlDatabase database) {
        // SQLite needs a non-null default to add a NOT NULL column, so existing rows get -256.
        database.execSql("ALTER TABLE `WorkSpec` ADD COLUMN `stop_reason` INTEGER NOT NULL DEFAULT -256");
    }
}
