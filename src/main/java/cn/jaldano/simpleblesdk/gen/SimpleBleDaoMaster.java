/*
 * Ties the group and device tables to one database at schema version 1. The constructor registers
 * both DAO classes, each newSession builds a session from those registered configs, and
 * UpgradeOpenHelper creates the tables when the database is opened.
 */
package cn.jaldano.simpleblesdk.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's database (schema version 1), in the form greenDAO's generator gives.
 */
public class SimpleBleDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists true, a table already present is skipped; with false, creating an existing
     * table fails, so that form fits only an empty database.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SimpleGroupDbBeanDao.createTable(db, ifNotExists);
        SimpleDevoceDbBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        SimpleGroupDbBeanDao.dropTable(db, ifExists);
        SimpleDevoceDbBeanDao.dropTable(db, ifExists);
    }

    public SimpleBleDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * A new table needs its DAO registered here, added to both static methods, and wired into
     * SimpleBleDaoSession.
     */
    public SimpleBleDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SimpleGroupDbBeanDao.class);
        registerDaoClass(SimpleDevoceDbBeanDao.class);
    }

    /**
     * The session identity scope returns the same object for a row loaded twice through one
     * session, until clear.
     */
    public SimpleBleDaoSession newSession() {
        return new SimpleBleDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public SimpleBleDaoSession newSession(IdentityScopeType type) {
        return new SimpleBleDaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open; an upgrade keeps the rows and adds missing tables. */
    public static class UpgradeOpenHelper extends DatabaseOpenHelper {
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Only absent tables get created; existing tables keep their rows and their old
            // columns as they are.
            createAllTables(db, true);
        }
    }
}
