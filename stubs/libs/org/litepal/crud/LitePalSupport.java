// Stand-in for the LitePal library (not served by any registry): the base of the entities;
// save() inserts a new row or rewrites the row with the entity's id, delete() removes it.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.Date;

import org.litepal.LitePal;

public class LitePalSupport {

    private long baseObjId;

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                String name = field.getName();
                if (name.equals("id")) {
                    continue;
                } else if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
            long id = idValue();
            if (id > 0) {
                values.put("id", id);
            }
            // LitePal runs an UPDATE for an object it has already saved; this stub always inserts
            // with REPLACE, so a row with the same id is replaced and a row deleted meanwhile
            // comes back.
            id = LitePal.database(getClass()).insertWithOnConflict(LitePal.tableName(getClass()), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (id == -1) {
                return false;
            }
            assignId(id);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only this row is removed; LitePal also deletes rows tied to it through associations.
     */
    public int delete() {
        long id = idValue();
        if (id <= 0) {
            return 0;
        }
        int rows = LitePal.database(getClass()).delete(LitePal.tableName(getClass()), "id=?",
                new String[]{String.valueOf(id)});
        assignId(0);
        return rows;
    }

    /** Keeps the row id, and writes it to the entity's own id field when it has one. */
    public void assignId(long id) {
        baseObjId = id;
        Field field = idField();
        if (field != null) {
            try {
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(this, (int) id);
                } else {
                    field.set(this, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private long idValue() {
        Field field = idField();
        try {
            Object id = field == null ? null : field.get(this);
            return id instanceof Number ? ((Number) id).longValue() : baseObjId;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Field idField() {
        for (Field field : LitePal.columns(getClass())) {
            if (field.getName().equals("id")) {
                return field;
            }
        }
        return null;
    }
}
