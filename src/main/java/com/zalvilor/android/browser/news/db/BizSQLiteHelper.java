/*
 * Opens the news_internal.db database as a process-wide singleton and builds its schema from SQL
 * scripts under the app_db_sqls assets folder. A new database runs db.sql and then data.sql; a
 * version change runs the single script db_upgrade_<old>_<new>.sql. readSqlStatements splits each
 * script into statements, and the optional SQLiteInterceptor is called before and after both
 * create and upgrade. getInstance opens the database as soon as the instance exists, so creation
 * or upgrade happens on that first call.
 */
package com.zalvilor.android.browser.news.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvilor.android.browser.util.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BizSQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "BizSQLiteHelper";
    public static final String DB_NAME = "news_internal.db";
    private static final int DB_VERSION = 2;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built helper.
     */
    private static volatile BizSQLiteHelper instance = null;
    private final Context appContext;
    private final SQLiteInterceptor interceptor;

    private BizSQLiteHelper(final Context baseContext, DatabaseErrorHandler errorHandler, SQLiteInterceptor interceptor) {
        super(baseContext, DB_NAME, null, DB_VERSION, errorHandler);
        appContext = baseContext.getApplicationContext();
        this.interceptor = interceptor;
    }

    private BizSQLiteHelper(final Context context) {
        this(context, null, null);
    }

    public static BizSQLiteHelper getInstance(final Context context, SQLiteInterceptor interceptor) {
        // Only the first call's context and interceptor are used; later arguments are ignored once
        // the instance exists.
        if (instance == null) {
            synchronized (BizSQLiteHelper.class) {
                if (instance == null) {
                    // With a null delegate, the wrapper's onCorruption does nothing.
                    instance = new BizSQLiteHelper(context, new WrapperErrorHandler(null), interceptor);
                    instance.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Never creates the helper; returns null until getInstance has run.
     */
    public static BizSQLiteHelper peekInstance() {
        return instance;
    }

    public String getDatabasePath() {
        // Opens the database if it is not open yet, which can run onCreate or onUpgrade.
        SQLiteDatabase db = getWritableDatabase();
        return db.getPath();
    }

    /**
     * Trims each line and drops blank lines and lines starting with -- or ##, even inside a
     * statement. Lines are joined with single spaces until one ends with a semicolon, so "CREATE
     * TABLE t (", "id INTEGER", ");" becomes "CREATE TABLE t ( id INTEGER );". Text after the last
     * semicolon is dropped, a comment after a semicolon on the same line keeps the statement open,
     * and the result is null, not empty, when no statement is found. The caller closes the stream.
     */
    static List<String> readSqlStatements(InputStream inputStream) throws IOException {
        List<String> sqls = null;
        // Decodes with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder sb = null;
        boolean finish = true;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            if (line.startsWith("--") || line.startsWith("##")) {
                continue;
            }

            if (finish) {
                sb = new StringBuilder();
            } else {
                sb.append(" ");
            }

            sb.append(line);
            if (line.endsWith(";")) {
                String sql = sb.toString();
                if (sqls == null) {
                    sqls = new ArrayList<String>();
                }
                sqls.add(sql);
                sb = null;
                finish = true;
            } else {
                finish = false;
            }

        }
        return sqls;
    }

    private List<String> readCreateSqls() {
        final AssetManager assetManager = appContext.getAssets();

        List<String> sqls = null;
        InputStream inputStream = null;
        try {
            // Any failure, such as a missing asset, yields null; errors while closing are ignored.
            inputStream = assetManager.open(getSqlAssetDir() + "/db.sql");

            sqls = readSqlStatements(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return sqls;
    }

    private List<String> readDataSqls() {
        final AssetManager assetManager = appContext.getAssets();

        List<String> sqls = null;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(getSqlAssetDir() + "/data.sql");

            sqls = readSqlStatements(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return sqls;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.verbose(TAG, "onCreate");
        SQLiteInterceptor interceptor = this.interceptor;
        if (interceptor != null) {
            interceptor.beforeCreate(sqLiteDatabase);
        }

        List<String> sqls;
        // data.sql runs only when db.sql produced statements; an execSQL failure propagates, and
        // because SQLiteOpenHelper runs onCreate in a transaction, the partial schema is rolled
        // back.
        sqls = readCreateSqls();
        if (sqls != null && !sqls.isEmpty()) {
            for (String sql : sqls) {
                sqLiteDatabase.execSQL(sql);
            }

            sqls = readDataSqls();
            if (sqls != null && !sqls.isEmpty()) {
                for (String sql : sqls) {
                    sqLiteDatabase.execSQL(sql);
                }
            } else {
                Logger.warn(TAG, "cannot get the db data sqls");
            }
        } else {
            Logger.warn(TAG, "cannot get the db data sqls");
        }
        if (interceptor != null) {
            interceptor.afterCreate(sqLiteDatabase);
        }
    }

    protected String getSqlAssetDir() {
        return "app_db_sqls";
    }

    private List<String> readUpgradeSqls(int oldVersion, int newVersion) {
        final AssetManager assetManager = appContext.getAssets();

        List<String> sqls = null;
        InputStream inputStream = null;
        try {
            // For oldVersion 1 and newVersion 2 this opens app_db_sqls/db_upgrade_1_2.sql, and
            // Locale.US keeps the digits ASCII. Scripts are not chained, so a jump from 1 to 3
            // needs a db_upgrade_1_3.sql file.
            String assetName = String.format(Locale.US, "%s/db_upgrade_%d_%d.sql", getSqlAssetDir(), oldVersion, newVersion);
            inputStream = assetManager.open(assetName);
            sqls = readSqlStatements(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return sqls;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.verbose(TAG, "onUpgrade");

        SQLiteInterceptor interceptor = this.interceptor;
        if (interceptor != null) {
            interceptor.beforeUpgrade(sqLiteDatabase, oldVersion, newVersion);
        }
        List<String> sqls = readUpgradeSqls(oldVersion, newVersion);
        // A missing or empty script only logs a warning; the framework still records the new
        // version after onUpgrade returns.
        if (sqls != null && !sqls.isEmpty()) {
            for (String sql : sqls) {
                sqLiteDatabase.execSQL(sql);
            }
        } else {
            Logger.warn(TAG, "cannot get the db upgrade sqls, maybe no need upgrade it!");
        }
        if (interceptor != null) {
            interceptor.afterUpgrade(sqLiteDatabase, oldVersion, newVersion);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        Logger.verbose(TAG, "onOpen");
        super.onOpen(db);
    }

    /**
     * Forwards corruption callbacks to the delegate when there is one.
     */
    private static class WrapperErrorHandler implements DatabaseErrorHandler {
        private final DatabaseErrorHandler delegate;

        public WrapperErrorHandler(DatabaseErrorHandler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            if (delegate != null) {
                delegate.onCorruption(dbObj);
            }
        }
    }
}
