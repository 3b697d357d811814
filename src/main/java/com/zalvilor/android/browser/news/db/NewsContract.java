/*
 * Table and column name constants for the news database. Tables names five tables, and each column
 * interface extends BaseColumns, so it also carries _ID and _COUNT. DetailColumns and ReadColumns
 * share the CommonColumns names, while LogColumns stands alone with content and deleted.
 */
package com.zalvilor.android.browser.news.db;

import android.provider.BaseColumns;

public class NewsContract {

    public interface Tables {
        String DETAILS = "details";
        String READS = "reads";

        String READ_LOGS = "read_logs";
        String NEWS_READ_INFO = "news_read_info";

        String TLOG = "tlog";
    }

    public interface CommonColumns extends BaseColumns {
        String NID = "nid";
        String CATEGORY = "category";
        String CREATE_TIME = "create_time";
        String UPDATE_TIME = "update_time";

        String DATA1 = "data1";
        String DATA2 = "data2";
    }

    public interface DetailColumns extends CommonColumns {
        String CONTENT = "content";

    }

    public interface ReadColumns extends CommonColumns {
        String READ_NUM = "read_num";
        String LAST_READ_START_TIME = "last_read_start_time";
        String LAST_READ_DURATION = "last_read_duration";
        String LAST_READ_POSITION = "last_read_position";
        String READ_FINISH_FLAG = "read_finish_flag";
        String LIKED = "liked";
        String LOG_TIME = "log_time";
    }

    /**
     * Does not extend CommonColumns, so nid, category and the time columns are not part of it.
     */
    public interface LogColumns extends BaseColumns {
        String CONTENT = "content";
        String DELETED = "deleted";
    }

}
