/*
 * Checks that the statistics log database opens under its expected name and stores, returns and
 * deletes LogMessage rows through TLogModelDao.
 */
package com.zalvilor.android.browser.news.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalvilor.android.browser.stat.LogMessage;
import com.zalvilor.android.browser.stat.tlog.TLogModelDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BizSQLiteHelperTest {

    /** The database built from app_db_sqls/db.sql keeps the statistics log rows. */
    @Test
    public void databaseFromAssetSqlStoresLogRows() throws Exception {
        TLogModelDao dao = new TLogModelDao(RuntimeEnvironment.getApplication());
        // Clearing first leaves this test's row as the only one findAll can return.
        dao.clear();
        assertTrue(BizSQLiteHelper.peekInstance().getDatabasePath().endsWith(BizSQLiteHelper.DB_NAME));
        LogMessage message = new LogMessage();
        assertTrue(dao.save(message));
        assertEquals(message.id, dao.findAll().iterator().next().id);
        dao.delete(message);
        // Once the only row is deleted, findAll gives null rather than an empty collection.
        assertNull(dao.findAll());
    }
}
