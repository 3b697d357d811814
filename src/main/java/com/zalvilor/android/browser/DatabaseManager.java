package com.zalvilor.android.browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvilor.android.browser.app.Browser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser's database (browser.db). Each entity class is a table named after the class, with
 * one column per int, long, boolean or String field; a field named "id" is the row key. A table is
 * made the first time its class is used.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static DatabaseManager instance;
    private final Context context;
    private final List<Class<?>> created = new ArrayList<>();

    private DatabaseManager(Context context) {
        super(context, "browser.db", null, 1);
        this.context = context;
    }

    public static synchronized DatabaseManager getInstance() {
        // Built again only when the Application changes (a new one per Robolectric test).
        if (instance == null || instance.context != Browser.getInstance()) {
            instance = new DatabaseManager(Browser.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the entity's fields as a row (an id of 0 lets the database choose one). */
    public long insert(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (field.getName().equals("id") && ((Number) value).longValue() == 0) {
                    continue;
                }
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return table(entity.getClass()).insert(entity.getClass().getSimpleName(), null, values);
    }

    public int delete(Class<?> type, String where, String[] whereArgs) {
        return table(type).delete(type.getSimpleName(), where, whereArgs);
    }

    public int update(Class<?> type, ContentValues values, int id) {
        return table(type).update(type.getSimpleName(), values, "id=?", new String[]{String.valueOf(id)});
    }

    /** The database, with type's table made if it is not there yet. */
    private synchronized SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = getWritableDatabase();
        if (!created.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
            for (Field field : columns(type)) {
                sql.append(field.getName()).append(field.getName().equals("id") ? " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        : field.getType() == String.class ? " TEXT, " : " INTEGER, ");
            }
            db.execSQL(sql.substring(0, sql.length() - 2) + ")");
            created.add(type);
        }
        return db;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            Class<?> t = field.getType();
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                    && (t == int.class || t == long.class || t == boolean.class || t == String.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
