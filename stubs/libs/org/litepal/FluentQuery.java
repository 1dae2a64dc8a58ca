// Stand-in for the LitePal library (not served by any registry): a query over one entity table;
// the condition and order strings go to SQLite as given, the arguments as bind parameters.
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public class FluentQuery {

    private final String conditions;
    private final String[] args;
    private String order;

    FluentQuery(String conditions, String[] args) {
        this.conditions = conditions;
        this.args = args;
    }

    public FluentQuery order(String order) {
        this.order = order;
        return this;
    }

    public <T> List<T> find(Class<T> entity) {
        return find(entity, null);
    }

    public <T> T findFirst(Class<T> entity) {
        List<T> list = find(entity, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> find(Class<T> entity, String limit) {
        List<T> result = new ArrayList<>();
        List<Field> fields = LitePal.columns(entity);
        Cursor cursor = LitePal.database(entity).query(LitePal.tableName(entity), null, conditions, args,
                null, null, order, limit);
        try {
            while (cursor.moveToNext()) {
                T row = entity.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int i = cursor.getColumnIndex(field.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        field.set(row, read(cursor, i, field.getType()));
                    }
                }
                ((LitePalSupport) row).assignId(cursor.getLong(cursor.getColumnIndex("id")));
                result.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(i);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(i) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(i);
        }
        // Any type not matched above is read as a Date from stored milliseconds, whereas LitePal
        // also maps fields such as short and char, which this stub cannot read.
        return new Date(cursor.getLong(i));
    }
}
