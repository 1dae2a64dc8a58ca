// Stand-in for the LitePal library (not served by any registry): a small mapper over Android's
// SQLite. One table per entity class (its simple name, lower-cased), one column per declared
// field, named as the field; tables are created on first use in the database file litepal.db.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.LitePalSupport;

public class LitePal {

    private static Context dbContext;
    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<>();

    public static FluentQuery where(String conditions, String... args) {
        return new FluentQuery(conditions, args);
    }

    public static FluentQuery order(String order) {
        return new FluentQuery(null, null).order(order);
    }

    /** The open database with the entity's table created; reopened when the application changes. */
    public static synchronized SQLiteDatabase database(Class<?> entity) {
        Context context = LitePalApplication.context;
        if (context == null) {
            // The context comes only from LitePalApplication.onCreate; LitePal's
            // initialize(Context) call is absent here, so an app with any other Application class
            // fails at this point.
            throw new IllegalStateException("org.litepal.LitePalApplication is not the application");
        }
        if (helper == null || dbContext != context) {
            if (helper != null) {
                helper.close();
            }
            dbContext = context;
            createdTables.clear();
            // Name and version are fixed rather than read from litepal.xml as in LitePal, and
            // onUpgrade does nothing, so a table created earlier keeps its old columns when an
            // entity gains fields.
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(entity);
        if (createdTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(entity)) {
                if (!field.getName().equals("id")) {
                    sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static String tableName(Class<?> entity) {
        return entity.getSimpleName().toLowerCase();
    }

    /** The entity's non-static, non-transient fields, up to LitePalSupport. */
    public static List<Field> columns(Class<?> entity) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = entity; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("no column type for " + type);
    }
}
