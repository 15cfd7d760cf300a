/*
 * Maps SimpleGroupDbBean objects to a six-column SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the schema. bindValues fills statement
 * parameters 1 to 6 from an entity, and the readEntity methods fill an entity back from a cursor
 * starting at a column offset. GROUP_ID, TYPE and CREATE_TIME are NOT NULL columns backed by
 * primitive fields, so they are bound and read without a null check, while the id and the two text
 * columns may be NULL.
 */
package cn.jaldano.simpleblesdk.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import cn.jaldano.simpleblesdk.bean.SimpleGroupDbBean;

/**
 * DAO for table "SIMPLE_GROUP_DB_BEAN", in the form greenDAO's generator gives.
 */
public class SimpleGroupDbBeanDao extends AbstractDao<SimpleGroupDbBean, Long> {

    public static final String TABLENAME = "SIMPLE_GROUP_DB_BEAN";

    /** Properties of entity SimpleGroupDbBean. */
    public static class Properties {
        /**
         * The int and long properties correspond to the NOT NULL columns; ordinals give each
         * column's position for binding (ordinal + 1) and reading (offset + ordinal).
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property groupId = new Property(1, int.class, "groupId", false, "GROUP_ID");
        public final static Property parentMac = new Property(2, String.class, "parentMac", false, "PARENT_MAC");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property createTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }

    public SimpleGroupDbBeanDao(DaoConfig config, SimpleBleDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating a table that
        // already exists fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_GROUP_DB_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"GROUP_ID\" INTEGER NOT NULL ," +
                "\"PARENT_MAC\" TEXT," +
                "\"NAME\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"CREATE_TIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_GROUP_DB_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleGroupDbBean entity) {
        // Clearing lets a null id, parentMac or name bind as SQL NULL instead of a value left on
        // the statement by an earlier entity. Example: id null, groupId 3, parentMac null, name
        // "Kitchen", type 1 and createTime 1000 bind as NULL, 3, NULL, "Kitchen", 1, 1000, and the
        // NULL _id lets SQLite pick the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        String parentMac = entity.getParentMac();
        if (parentMac != null) {
            stmt.bindString(3, parentMac);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleGroupDbBean entity) {
        // Mirror of the DatabaseStatement overload for a raw SQLiteStatement; the parameter order
        // must stay the same in both.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        String parentMac = entity.getParentMac();
        if (parentMac != null) {
            stmt.bindString(3, parentMac);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SimpleGroupDbBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; the NOT NULL columns are read directly, and
        // the nullable ones yield null when the column is NULL.
        return new SimpleGroupDbBean(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getLong(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, SimpleGroupDbBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setGroupId(cursor.getInt(offset + 1));
        entity.setParentMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(SimpleGroupDbBean entity, long rowId) {
        // Writes the new row id into the entity so that later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SimpleGroupDbBean entity) {
        // Returns null for a null entity; hasKey below expects a non-null one.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SimpleGroupDbBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
