-- Schema of news_internal.db (BizSQLiteHelper, version 2): the tables its users read and write.
-- Statistics log rows (stat.tlog.TLogModelDao): column 0 is _id, column 1 the message JSON.
CREATE TABLE IF NOT EXISTS tlog (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    content TEXT,
    deleted INTEGER DEFAULT 0
);
