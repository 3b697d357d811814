/*
 * Keeps LogMessage objects in the SQLite "tlog" table, where column 0 is the row id and column 1
 * holds the message serialized as JSON by Gson. A message's id field links it to its row: saving
 * fills it in, and deleting uses it. TLogManager calls clear() first to purge rows flagged
 * deleted=1, then findAll to reload the rest, and afterwards saves each new message and deletes it
 * once sent.
 */
package com.zalvilor.android.browser.stat.tlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvilor.android.browser.news.db.BizSQLiteHelper;
import com.zalvilor.android.browser.news.db.ModelDao;
import com.zalvilor.android.browser.stat.LogMessage;
import com.zalvilor.android.browser.util.Streams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes LogMessage rows in the tlog table, with each message stored as JSON in the
 * content column.
 */
public class TLogModelDao implements ModelDao {
	
  Context context;
  BizSQLiteHelper dbHelper;
  
  public TLogModelDao(Context context) {
    this.context = context;
    // peekInstance is used here, and clear() falls back to getInstance when this is still null.
    // That is why TLogManager's thread calls clear() before findAll.
    this.dbHelper = BizSQLiteHelper.peekInstance();
  }

  
  protected SQLiteDatabase readableDb() {
    return dbHelper.getReadableDatabase();
  }
  
  protected SQLiteDatabase writableDb() {
    return dbHelper.getWritableDatabase();
  }
  
  
  @Override
  public void clear() throws Exception {
    if (this.dbHelper == null) {
      this.dbHelper = BizSQLiteHelper.getInstance(context, null);
    }
    deleteMarked();
  }
  
  /**
   * Returns null rather than an empty collection when no row has deleted = 0, so callers must
   * check for null. Rows whose content is empty or unparsable are skipped.
   */
  @Override
  public Collection<LogMessage> findAll() {
    String selection = "SELECT * FROM tlog where deleted= 0";
    SQLiteDatabase db = this.readableDb();
    Cursor cursor = db.rawQuery(selection, null);
    Collection<LogMessage> messages = null;
    try {
      if (cursor != null && cursor.moveToNext()) {
        messages = new ArrayList<LogMessage>(cursor.getCount());
        do {
          LogMessage message = readMessage(cursor);
          if (message != null) {
            messages.add(message);
          }
        } while (cursor.moveToNext());
      }
    } finally {
      Streams.closeQuietly(cursor);
    }
    
    return messages;
  }

  @Override
  public Collection findAllByIds(List ids) {
    throw new RuntimeException("!stub");
  }

  public LogMessage loadById(Integer sid) {
    throw new RuntimeException("!stub");
  }
  
  /**
   * Reads by column position: index 1 is the JSON and index 0 the row id copied into message.id.
   * Empty content or any Gson failure yields null.
   */
  private LogMessage readMessage(Cursor cursor) {
    String content = cursor.getString(1);
    LogMessage message;
    if (TextUtils.isEmpty(content)) {
      message = null;
    } else {
      try {
        Gson gson = new Gson();
        message = gson.fromJson(content, LogMessage.class);
        message.id = cursor.getInt(0);
      } catch (Exception e) {
        e.printStackTrace();
        message = null;
      }
    }
    
    return message;
  }
  
  private ContentValues toContentValues(LogMessage message) {
    ContentValues values = new ContentValues();
    Gson gson = new Gson();
    values.put("content", gson.toJson(message));
    return values;
  }
  
  /**
   * Removes only rows flagged deleted=1. Rows deleted by id are removed outright and never carry
   * that flag through this class.
   */
  private void deleteMarked() {
    this.writableDb().delete("tlog", "deleted=1", null);
  }
  
  /**
   * An id of 0 or below means the message was never inserted, so there is no row to delete and the
   * call does nothing.
   */
  public void deleteById(LogMessage message) {
    if (message.id > 0) {
      SQLiteDatabase db = this.writableDb();
      String _id = Integer.toString(message.id);
      db.delete("tlog", "_id=?", new String[] {_id});
    }
  }

  /**
   * One message takes the plain single delete. Two or more are deleted in one transaction, reusing
   * a single argument array, and messages without an id are skipped.
   */
  @Override
  public void deleteAll(List messages) {
    if (messages != null && !messages.isEmpty()) {
      if (messages.size() == 1) {
        deleteById((LogMessage) messages.get(0));
      } else {
        SQLiteDatabase db = this.writableDb();
        db.beginTransaction();
        try {
          String[] args = new String[1];
          Iterator<LogMessage> feedsIterator = messages.iterator();
          while (feedsIterator.hasNext()) {
            LogMessage message = feedsIterator.next();
            if (message.id > 0) {
              args[0] = Integer.toString(message.id);
              db.delete("tlog", "_id=?", args);
            }
          }
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
      }
    }
  }

  /**
   * Inserts only messages with no id yet and writes the new row id back into the message. An
   * insert returning -1 leaves the id unchanged and reports false.
   */
  private boolean insertMessage(SQLiteDatabase db, LogMessage message) {
    boolean result = true;
    if (message.id <= 0) {
      long newId = db.insert("tlog", null, toContentValues(message));
      if (newId != -1) {
        message.id = (int) newId;
      }
      result = newId != -1;
    }
    
    return result;
  }
  
  /**
   * Returns true without touching the database for a message that already has an id, so saving the
   * same message twice creates one row.
   */
  public boolean saveMessage(LogMessage message) {
    if (message.id > 0) {
      return true;
    }
    
    SQLiteDatabase db = this.writableDb();
    return insertMessage(db, message);
  }
  
  @Override
  public void saveAll(List messages) {
    if (messages != null && !messages.isEmpty()) {
      if (messages.size() == 1) {
        saveMessage((LogMessage) messages.get(0));
      } else {
        SQLiteDatabase db = this.writableDb();
        db.beginTransaction();
        try {
          Iterator<LogMessage> messageIterator = messages.iterator();
          while (messageIterator.hasNext()) {
            LogMessage message = messageIterator.next();
            insertMessage(db, message);
          }
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
      }
    }
  }

  @Override
  public Object findById(Object o) {
    return loadById((Integer) o);
  }

  @Override
  public void delete(Object o) {
    deleteById((LogMessage) o);
  }

  @Override
  public boolean save(Object o) {
    return saveMessage((LogMessage) o);
  }

}
