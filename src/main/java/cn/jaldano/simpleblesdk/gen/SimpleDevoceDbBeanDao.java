/*
 * Maps SimpleDevoceDbBean objects to rows of one SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id that SQLite assigns. createTable and dropTable manage the schema.
 * bindValues writes an entity's four fields into statement parameters 1 to 4, and readKey and
 * readEntity read them back from a cursor starting at a column offset. Column order is shared by
 * the Properties ordinals, the CREATE TABLE statement, the bind positions and the cursor offsets,
 * so a column change must be made in all four.
 */
package cn.jaldano.simpleblesdk.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.jaldano.simpleblesdk.bean.SimpleDevoceDbBean;

/**
 * DAO for table "SIMPLE_DEVOCE_DB_BEAN", in the form greenDAO's generator gives.
 */
public class SimpleDevoceDbBeanDao extends AbstractDao<SimpleDevoceDbBean, Long> {

    public static final String TABLENAME = "SIMPLE_DEVOCE_DB_BEAN";

    /** Properties of entity SimpleDevoceDbBean. */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the column positions used by createTable, by bindValues (ordinal +
         * 1) and by readEntity (offset + ordinal); only id is marked as the primary key, stored in
         * _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property bytesHex = new Property(2, String.class, "bytesHex", false, "BYTES_HEX");
        public final static Property parentMac = new Property(3, String.class, "parentMac", false, "PARENT_MAC");
    }

    public SimpleDevoceDbBeanDao(DaoConfig config, SimpleBleDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_DEVOCE_DB_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MAC\" TEXT," +
                "\"BYTES_HEX\" TEXT," +
                "\"PARENT_MAC\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_DEVOCE_DB_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleDevoceDbBean entity) {
        // A statement can be reused for several entities; clearing first makes each null field
        // below bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert the AUTOINCREMENT _id column gets a new
        // row id, which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        String bytesHex = entity.getBytesHex();
        if (bytesHex != null) {
            stmt.bindString(3, bytesHex);
        }
        String parentMac = entity.getParentMac();
        if (parentMac != null) {
            stmt.bindString(4, parentMac);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleDevoceDbBean entity) {
        // Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement; both
        // overloads must keep the same parameter order.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
        String bytesHex = entity.getBytesHex();
        if (bytesHex != null) {
            stmt.bindString(3, bytesHex);
        }
        String parentMac = entity.getParentMac();
        if (parentMac != null) {
            stmt.bindString(4, parentMac);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SimpleDevoceDbBean readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in table order, and a NULL column becomes a null
        // field; with offset 0, _id, MAC, BYTES_HEX and PARENT_MAC fill id, mac, bytesHex and
        // parentMac.
        return new SimpleDevoceDbBean(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, SimpleDevoceDbBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBytesHex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SimpleDevoceDbBean entity, long rowId) {
        // Stores the row id SQLite gave the new row as the entity's key, so later updates and
        // deletes can find it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SimpleDevoceDbBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SimpleDevoceDbBean entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
