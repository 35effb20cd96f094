/*
 * Stores UserBean records, with their nested birthday, location and three VIP sub-objects, in one
 * flat SQLite table named user_table, and reads them back. Whole-bean writes go through two entity
 * adapters that bind every bean property to a positional placeholder. Partial writes use eight
 * shared UPDATE statements, each changing one or two columns of the row whose h_user_id matches.
 * Every write runs in its own transaction, which is committed only when the statement finishes
 * without throwing. The two readers run a query, resolve every column index by name, rebuild the
 * nested objects from their flattened columns and map the first row onto a new UserBean, returning
 * null when no row comes back.
 */
package com.tt.common.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tt.common.bean.LiteraryVip;
import com.tt.common.bean.StoryVip;
import com.tt.common.bean.UserBean;
import com.tt.common.bean.UserBirthday;
import com.tt.common.bean.UserLocation;
import com.tt.common.bean.UserVip;

/**
 * The adapter fields are declared with raw types while the instances are parameterized with
 * UserBean, so the insert and handle calls on them are unchecked; the suppression covers those
 * calls.
 */
@SuppressWarnings("unchecked")
public class UserDaoImpl implements UserDao {
  /**
   * Shared by every adapter and statement. Its beginTransaction and endTransaction pair brackets
   * every write, and its query method serves both readers.
   */
  private final RoomDatabase database;

  /**
   * Writes a whole UserBean with INSERT OR REPLACE. Used only by insertUser.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Writes a whole UserBean as an UPDATE keyed on h_user_id. Only its update side is used here,
   * through handle in updateUser.
   */
  private final EntityDeletionOrUpdateAdapter deletionOrUpdateAdapter;

  /**
   * Each SharedSQLiteStatement field holds one reusable UPDATE. A caller must pair acquire with
   * release in a finally block so the statement can be handed out again.
   */
  private final SharedSQLiteStatement updatePointStatement;

  private final SharedSQLiteStatement updateFaceUrlStatement;

  private final SharedSQLiteStatement updateNicknameStatement;

  private final SharedSQLiteStatement updateGenderStatement;

  /**
   * Covers two columns so one call changes the birthday value and its disable flag together.
   */
  private final SharedSQLiteStatement updateBirthdayStatement;

  /**
   * Like the birthday statement, writes the location value and its disable flag in one statement.
   */
  private final SharedSQLiteStatement updateLocationStatement;

  private final SharedSQLiteStatement updateIntroStatement;

  private final SharedSQLiteStatement updateTagsStatement;

  /**
   * Builds every adapter and statement once against the given database. No SQL runs here; each
   * object only supplies its query text through its createQuery override.
   */
  public UserDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // 39 column names and 39 placeholders. The order of names fixes the index each bind call
        // below must use, so adding or moving a column means renumbering every later bind, the
        // update adapter and both readers. With OR REPLACE, a row that clashes on a unique or
        // primary key is deleted and the new one inserted, so inserting an existing user
        // overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `user_table`(`h_user_id`,`nickname`,`face_url`,`is_disabled`,`gender`,`can_live`,`mobile`,`is_bind_wx`,`is_bind_wb`,`is_bind_qq`,`fans_num`,`follow_num`,`is_follow`,`point`,`is_bind_apple`,`is_anchor`,`belong_program`,`identity`,`tt_fans_num`,`tt_follow_num`,`tt_is_follow`,`tags`,`prop`,`intro`,`chicken_soup`,`tingtingid_type`,`is_vip`,`birthday_value`,`birthday_disable`,`location_value`,`location_disable`,`accelerate`,`expire_date`,`literary_is_vip`,`literary_accelerate`,`literary_expire_date`,`story_is_vip`,`story_accelerate`,`story_expire_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        // Each String property is checked first and bound with bindNull when absent, so the column
        // stores SQL NULL rather than a text value.
        if (value.getH_user_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getH_user_id());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        if (value.getFace_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFace_url());
        }
        if (value.getIs_disabled() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIs_disabled());
        }
        // These properties are bound with no null check, so whatever number the getter returns is
        // written. This adapter therefore never stores NULL in these columns.
        stmt.bindLong(5, value.getGender());
        stmt.bindLong(6, value.getCan_live());
        if (value.getMobile() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMobile());
        }
        stmt.bindLong(8, value.getIs_bind_wx());
        stmt.bindLong(9, value.getIs_bind_wb());
        stmt.bindLong(10, value.getIs_bind_qq());
        stmt.bindLong(11, value.getFans_num());
        stmt.bindLong(12, value.getFollow_num());
        stmt.bindLong(13, value.getIs_follow());
        stmt.bindLong(14, value.getPoint());
        stmt.bindLong(15, value.getIs_bind_apple());
        stmt.bindLong(16, value.getIs_anchor());
        // Property and column names differ here: getPrograms fills belong_program, and further
        // down getTtTag fills tags and getTtProp fills prop. Match fields by placeholder position,
        // not by name.
        if (value.getPrograms() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPrograms());
        }
        stmt.bindLong(18, value.getIdentity());
        stmt.bindLong(19, value.getTt_fans_num());
        stmt.bindLong(20, value.getTt_follow_num());
        stmt.bindLong(21, value.getTt_is_follow());
        if (value.getTtTag() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTtTag());
        }
        if (value.getTtProp() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getTtProp());
        }
        if (value.getIntro() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getIntro());
        }
        if (value.getChicken_soup() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getChicken_soup());
        }
        // Columns 26 and 27 end the top-level scalars. From 28 on, each nested object is flattened
        // into adjacent columns.
        stmt.bindLong(26, value.getTingtingid_type());
        stmt.bindLong(27, value.getIs_vip());

        // A null birthday writes NULL into both of its columns, and that is the state the readers
        // treat as no birthday. Example: a bean with no birthday binds NULL to 28 and 29 and reads
        // back with a null birthday. A birthday with a null value and disable 0 binds NULL and 0
        // and reads back as a UserBirthday whose value is null.
        UserBirthday userBirthday = value.getBirthday();
        if (userBirthday != null) {
          if (userBirthday.getValue() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, userBirthday.getValue());
          }
          // When a birthday object exists, disable is bound without a check, so column 29 always
          // gets a number.
          stmt.bindLong(29, userBirthday.getDisable());
        } else {
          stmt.bindNull(28);
          stmt.bindNull(29);
        }

        // Same two-column flattening as the birthday, in columns 30 and 31.
        UserLocation userLocation = value.getLocation();
        if (userLocation != null) {
          if (userLocation.getValue() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, userLocation.getValue());
          }
          stmt.bindLong(31, userLocation.getDisable());
        } else {
          stmt.bindNull(30);
          stmt.bindNull(31);
        }

        // The general VIP object maps only to accelerate and expire_date. The user-level is_vip
        // flag is column 27, while the literary and story objects below carry their own is_vip in
        // columns 34 and 37.
        UserVip userVip = value.getVip();
        if (userVip != null) {
          if (userVip.getAccelerate() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, userVip.getAccelerate());
          }
          stmt.bindLong(33, userVip.getExpire_date());
        } else {
          stmt.bindNull(32);
          stmt.bindNull(33);
        }

        // Three columns per object here. The null branch binds NULL to all three, so every
        // placeholder up to 39 is still given a value.
        LiteraryVip literary_vip = value.getLiterary_vip();
        if (literary_vip != null) {
          stmt.bindLong(34, literary_vip.getIs_vip());
          if (literary_vip.getAccelerate() == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindString(35, literary_vip.getAccelerate());
          }
          stmt.bindLong(36, literary_vip.getExpire_date());
        } else {
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
        }

        // Last nested object, columns 37 to 39. It mirrors the literary block, with the same
        // three-column NULL branch.
        StoryVip story_vip = value.getStory_vip();
        if (story_vip != null) {
          stmt.bindLong(37, story_vip.getIs_vip());
          if (story_vip.getAccelerate() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, story_vip.getAccelerate());
          }
          stmt.bindLong(39, story_vip.getExpire_date());
        } else {
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
        }

      }
    };
    // Binds the same 39 values in the same order as the insert adapter, then the key for the WHERE
    // clause. The two bind bodies must stay identical so the SET list and the insert column list
    // keep matching indexes.
    this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // If no row has the bean's h_user_id, nothing changes and no error is raised, unlike the
        // insert. UPDATE OR ABORT undoes this statement when a constraint fails. The exception
        // then leaves updateUser before setTransactionSuccessful, so the transaction rolls back.
        return "UPDATE OR ABORT `user_table` SET `h_user_id` = ?,`nickname` = ?,`face_url` = ?,`is_disabled` = ?,`gender` = ?,`can_live` = ?,`mobile` = ?,`is_bind_wx` = ?,`is_bind_wb` = ?,`is_bind_qq` = ?,`fans_num` = ?,`follow_num` = ?,`is_follow` = ?,`point` = ?,`is_bind_apple` = ?,`is_anchor` = ?,`belong_program` = ?,`identity` = ?,`tt_fans_num` = ?,`tt_follow_num` = ?,`tt_is_follow` = ?,`tags` = ?,`prop` = ?,`intro` = ?,`chicken_soup` = ?,`tingtingid_type` = ?,`is_vip` = ?,`birthday_value` = ?,`birthday_disable` = ?,`location_value` = ?,`location_disable` = ?,`accelerate` = ?,`expire_date` = ?,`literary_is_vip` = ?,`literary_accelerate` = ?,`literary_expire_date` = ?,`story_is_vip` = ?,`story_accelerate` = ?,`story_expire_date` = ? WHERE `h_user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        // Parameters 1 to 39 mirror the insert adapter's bind one for one. A change made there
        // must be repeated here at the same index.
        if (value.getH_user_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getH_user_id());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickname());
        }
        if (value.getFace_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFace_url());
        }
        if (value.getIs_disabled() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIs_disabled());
        }
        stmt.bindLong(5, value.getGender());
        stmt.bindLong(6, value.getCan_live());
        if (value.getMobile() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMobile());
        }
        stmt.bindLong(8, value.getIs_bind_wx());
        stmt.bindLong(9, value.getIs_bind_wb());
        stmt.bindLong(10, value.getIs_bind_qq());
        stmt.bindLong(11, value.getFans_num());
        stmt.bindLong(12, value.getFollow_num());
        stmt.bindLong(13, value.getIs_follow());
        stmt.bindLong(14, value.getPoint());
        stmt.bindLong(15, value.getIs_bind_apple());
        stmt.bindLong(16, value.getIs_anchor());
        if (value.getPrograms() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPrograms());
        }
        stmt.bindLong(18, value.getIdentity());
        stmt.bindLong(19, value.getTt_fans_num());
        stmt.bindLong(20, value.getTt_follow_num());
        stmt.bindLong(21, value.getTt_is_follow());
        if (value.getTtTag() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTtTag());
        }
        if (value.getTtProp() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getTtProp());
        }
        if (value.getIntro() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getIntro());
        }
        if (value.getChicken_soup() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getChicken_soup());
        }
        stmt.bindLong(26, value.getTingtingid_type());
        stmt.bindLong(27, value.getIs_vip());

        UserBirthday userBirthday = value.getBirthday();
        if (userBirthday != null) {
          if (userBirthday.getValue() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, userBirthday.getValue());
          }
          stmt.bindLong(29, userBirthday.getDisable());
        } else {
          stmt.bindNull(28);
          stmt.bindNull(29);
        }

        UserLocation userLocation = value.getLocation();
        if (userLocation != null) {
          if (userLocation.getValue() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, userLocation.getValue());
          }
          stmt.bindLong(31, userLocation.getDisable());
        } else {
          stmt.bindNull(30);
          stmt.bindNull(31);
        }

        UserVip userVip = value.getVip();
        if (userVip != null) {
          if (userVip.getAccelerate() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, userVip.getAccelerate());
          }
          stmt.bindLong(33, userVip.getExpire_date());
        } else {
          stmt.bindNull(32);
          stmt.bindNull(33);
        }

        LiteraryVip literary_vip = value.getLiterary_vip();
        if (literary_vip != null) {
          stmt.bindLong(34, literary_vip.getIs_vip());
          if (literary_vip.getAccelerate() == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindString(35, literary_vip.getAccelerate());
          }
          stmt.bindLong(36, literary_vip.getExpire_date());
        } else {
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
        }

        StoryVip story_vip = value.getStory_vip();
        if (story_vip != null) {
          stmt.bindLong(37, story_vip.getIs_vip());
          if (story_vip.getAccelerate() == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, story_vip.getAccelerate());
          }
          stmt.bindLong(39, story_vip.getExpire_date());
        } else {
          stmt.bindNull(37);
          stmt.bindNull(38);
          stmt.bindNull(39);
        }

        // Parameter 40 is the WHERE key, taken from the same bean, so the row whose id equals the
        // bean's id is rewritten. With a null id the comparison h_user_id = NULL is never true in
        // SQL, so no row is updated.
        if (value.getH_user_id() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getH_user_id());
        }
      }
    };
    // Each statement below is fixed SQL with positional placeholders: the new value or values come
    // first and the user id last. Binding methods must follow that order.
    this.updatePointStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user_table SET point= ? WHERE h_user_id = ? ";
        return _query;
      }
    };
    this.updateFaceUrlStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user_table SET face_url= ? WHERE h_user_id = ? ";
        return _query;
      }
    };
    this.updateNicknameStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user_table SET nickname= ? WHERE h_user_id = ? ";
        return _query;
      }
    };
    this.updateGenderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user_table SET gender= ? WHERE h_user_id = ? ";
        return _query;
      }
    };
    this.updateBirthdayStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Birthday value and disable flag are set by one statement, so a call changes both columns
        // or, on failure, neither.
        final String _query = "UPDATE user_table SET birthday_value= ?,birthday_disable=? WHERE h_user_id = ? ";
        return _query;
      }
    };
    this.updateLocationStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the birthday statement: value, then disable flag, then id.
        final String _query = "UPDATE user_table SET location_value= ?,location_disable=? WHERE h_user_id = ? ";
        return _query;
      }
    };
    this.updateIntroStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user_table SET intro= ? WHERE h_user_id = ? ";
        return _query;
      }
    };
    this.updateTagsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user_table SET tags= ? WHERE h_user_id = ? ";
        return _query;
      }
    };
  }

  /**
   * Runs the single insert in a transaction. endTransaction in the finally block commits only if
   * setTransactionSuccessful was reached; if insert throws, it rolls back and the exception still
   * reaches the caller. No row id or count is returned.
   */
  @Override
  public void insertUser(UserBean userBean) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(userBean);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insertUser. handle returns the number of rows it changed, but that
   * count is dropped here, so a caller cannot tell whether any row matched the bean's id.
   */
  @Override
  public void updateUser(UserBean userBean) {
    database.beginTransaction();
    try {
      deletionOrUpdateAdapter.handle(userBean);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Acquires the shared statement before opening the transaction, binds point and then id,
   * executes, and returns the number of rows changed. For example, updatePoint with an id held by
   * exactly one row returns 1, while an unknown or null id returns 0. Release comes after
   * endTransaction in the finally block, so the statement goes back to its holder even when
   * execution throws.
   */
  @Override
  public int updatePoint(String h_user_id, int point) {
    final SupportSQLiteStatement _stmt = updatePointStatement.acquire();
    database.beginTransaction();
    try {
      // The index follows the placeholder order in the query: point is the first placeholder and
      // the id the second. Swapping them would compare h_user_id against the point value.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, point);
      _argIndex = 2;
      if (h_user_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, h_user_id);
      }
      // executeUpdateDelete reports how many rows the UPDATE changed. That count is the method's
      // return value.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updatePointStatement.release(_stmt);
    }
  }

  /**
   * Same acquire, bind, execute and release sequence as updatePoint. A null face_url binds NULL,
   * which clears the column rather than leaving it unchanged.
   */
  @Override
  public int updateFaceUrl(String h_user_id, String face_url) {
    final SupportSQLiteStatement _stmt = updateFaceUrlStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // A String value needs the null branch that the int binding in updatePoint does not.
      if (face_url == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, face_url);
      }
      _argIndex = 2;
      if (h_user_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, h_user_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateFaceUrlStatement.release(_stmt);
    }
  }

  /**
   * Same pattern as updateFaceUrl. A null nickname stores NULL, and 0 is returned when no row has
   * that id.
   */
  @Override
  public int updateNickname(String h_user_id, String nickname) {
    final SupportSQLiteStatement _stmt = updateNicknameStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      if (nickname == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, nickname);
      }
      _argIndex = 2;
      if (h_user_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, h_user_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateNicknameStatement.release(_stmt);
    }
  }

  /**
   * Same pattern as updatePoint. gender is an int bound without a null check, so a number is
   * always written.
   */
  @Override
  public int updateGender(String h_user_id, int gender) {
    final SupportSQLiteStatement _stmt = updateGenderStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, gender);
      _argIndex = 2;
      if (h_user_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, h_user_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateGenderStatement.release(_stmt);
    }
  }

  /**
   * Three parameters, in order: value, disable flag, id. Clearing the value with null while
   * writing a disable flag leaves one column non-NULL, so the readers still build a UserBirthday,
   * with a null value.
   */
  @Override
  public int updateBirthday(String h_user_id, String birthday, int birthday_disable) {
    final SupportSQLiteStatement _stmt = updateBirthdayStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      if (birthday == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, birthday);
      }
      _argIndex = 2;
      // Index 2 is the disable flag. The id moves to index 3 because this query has one more SET
      // column than the single-column updates.
      _stmt.bindLong(_argIndex, birthday_disable);
      _argIndex = 3;
      if (h_user_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, h_user_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateBirthdayStatement.release(_stmt);
    }
  }

  /**
   * Mirrors updateBirthday for the location pair. Null location plus a disable flag still reads
   * back as a UserLocation with a null value.
   */
  @Override
  public int updateLocation(String h_user_id, String location, int location_disable) {
    final SupportSQLiteStatement _stmt = updateLocationStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      if (location == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, location);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, location_disable);
      _argIndex = 3;
      if (h_user_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, h_user_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateLocationStatement.release(_stmt);
    }
  }

  /**
   * Same pattern as updateNickname, for the intro column.
   */
  @Override
  public int updateIntro(String h_user_id, String intro) {
    final SupportSQLiteStatement _stmt = updateIntroStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      if (intro == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, intro);
      }
      _argIndex = 2;
      if (h_user_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, h_user_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateIntroStatement.release(_stmt);
    }
  }

  /**
   * Same pattern as updateNickname, for the tags column. The readers map that column to the TtTag
   * property.
   */
  @Override
  public int updateTags(String h_user_id, String tags) {
    final SupportSQLiteStatement _stmt = updateTagsStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      if (tags == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tags);
      }
      _argIndex = 2;
      if (h_user_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, h_user_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateTagsStatement.release(_stmt);
    }
  }

  /**
   * Queries the whole table with no WHERE or ORDER BY and maps only the row the cursor puts first,
   * so it assumes the table holds at most one user. With several rows, the query does not fix
   * which one is returned. An empty table gives null.
   */
  @Override
  public UserBean getCurrentUser() {
    final String _sql = "select * from user_table";
    // Pooled query object with no bind arguments. It goes back to the pool through release in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Indexes are resolved by name before rows are checked, and getColumnIndexOrThrow throws
      // IllegalArgumentException for an absent name. A schema missing any of these columns
      // therefore fails even when the table is empty.
      final int _cursorIndexOfHUserId = _cursor.getColumnIndexOrThrow("h_user_id");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfFaceUrl = _cursor.getColumnIndexOrThrow("face_url");
      final int _cursorIndexOfIsDisabled = _cursor.getColumnIndexOrThrow("is_disabled");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfCanLive = _cursor.getColumnIndexOrThrow("can_live");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfIsBindWx = _cursor.getColumnIndexOrThrow("is_bind_wx");
      final int _cursorIndexOfIsBindWb = _cursor.getColumnIndexOrThrow("is_bind_wb");
      final int _cursorIndexOfIsBindQq = _cursor.getColumnIndexOrThrow("is_bind_qq");
      final int _cursorIndexOfFansNum = _cursor.getColumnIndexOrThrow("fans_num");
      final int _cursorIndexOfFollowNum = _cursor.getColumnIndexOrThrow("follow_num");
      final int _cursorIndexOfIsFollow = _cursor.getColumnIndexOrThrow("is_follow");
      final int _cursorIndexOfPoint = _cursor.getColumnIndexOrThrow("point");
      final int _cursorIndexOfIsBindApple = _cursor.getColumnIndexOrThrow("is_bind_apple");
      final int _cursorIndexOfIsAnchor = _cursor.getColumnIndexOrThrow("is_anchor");
      // Column and property names differ here, as in the adapters: belong_program feeds Programs,
      // tags feeds TtTag and prop feeds TtProp.
      final int _cursorIndexOfPrograms = _cursor.getColumnIndexOrThrow("belong_program");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfTtFansNum = _cursor.getColumnIndexOrThrow("tt_fans_num");
      final int _cursorIndexOfTtFollowNum = _cursor.getColumnIndexOrThrow("tt_follow_num");
      final int _cursorIndexOfTtIsFollow = _cursor.getColumnIndexOrThrow("tt_is_follow");
      final int _cursorIndexOfTtTag = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfTtProp = _cursor.getColumnIndexOrThrow("prop");
      final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("intro");
      final int _cursorIndexOfChickenSoup = _cursor.getColumnIndexOrThrow("chicken_soup");
      final int _cursorIndexOfTingtingid_type = _cursor.getColumnIndexOrThrow("tingtingid_type");
      final int _cursorIndexOfIs_vip = _cursor.getColumnIndexOrThrow("is_vip");

      // Flattened columns of the nested objects, grouped per object. They are used only by the
      // presence checks and setters below.
      final int birthday_value = _cursor.getColumnIndexOrThrow("birthday_value");
      final int birthday_disable = _cursor.getColumnIndexOrThrow("birthday_disable");

      final int location_value = _cursor.getColumnIndexOrThrow("location_value");
      final int location_disable = _cursor.getColumnIndexOrThrow("location_disable");

      final int vip_accelerate = _cursor.getColumnIndexOrThrow("accelerate");
      final int vip_expire_date = _cursor.getColumnIndexOrThrow("expire_date");

      final int literary_is_vip_index = _cursor.getColumnIndexOrThrow("literary_is_vip");
      final int literary_accelerate_index = _cursor.getColumnIndexOrThrow("literary_accelerate");
      final int literary_expire_date_index = _cursor.getColumnIndexOrThrow("literary_expire_date");

      final int story_is_vip_index = _cursor.getColumnIndexOrThrow("story_is_vip");
      final int story_accelerate_index = _cursor.getColumnIndexOrThrow("story_accelerate");
      final int story_expire_date_index = _cursor.getColumnIndexOrThrow("story_expire_date");


      final UserBean _result;
      // moveToFirst returns false when the query produced no rows. Only this first row is read;
      // any later rows are ignored.
      if (_cursor.moveToFirst()) {

        UserBirthday userBirthday = null;
        // A nested object is rebuilt unless all of its columns are NULL. Example: birthday_value
        // NULL with birthday_disable 0 makes the test true and yields a UserBirthday with disable
        // 0. Both NULL leaves it null, matching what the writers store for a missing birthday.
        if (!(_cursor.isNull(birthday_value) && _cursor.isNull(birthday_disable))) {
          userBirthday = new UserBirthday();
          userBirthday.setValue(_cursor.getString(birthday_value));
          userBirthday.setDisable(_cursor.getInt(birthday_disable));
        }

        UserLocation userLocation = null;
        if (!(_cursor.isNull(location_value) && _cursor.isNull(location_disable))) {
          userLocation = new UserLocation();
          userLocation.setValue(_cursor.getString(location_value));
          userLocation.setDisable(_cursor.getInt(location_disable));
        }

        UserVip userVip = null;
        // The general VIP object is recreated when either accelerate or expire_date holds a value.
        // It has no is_vip of its own.
        if (!(_cursor.isNull(vip_accelerate) && _cursor.isNull(vip_expire_date))) {
          userVip = new UserVip();
          userVip.setAccelerate(_cursor.getString(vip_accelerate));
          userVip.setExpire_date(_cursor.getInt(vip_expire_date));
        }

        LiteraryVip literaryVip = null;
        // Literary and story objects stay null only when all three of their columns are NULL. Any
        // one non-NULL column, such as literary_is_vip 0, is enough to create the object.
        if (!(_cursor.isNull(literary_is_vip_index) && _cursor.isNull(literary_accelerate_index) && _cursor.isNull(literary_expire_date_index))) {
          literaryVip = new LiteraryVip();
          literaryVip.setIs_vip(_cursor.getInt(literary_is_vip_index));
          literaryVip.setAccelerate(_cursor.getString(literary_accelerate_index));
          literaryVip.setExpire_date(_cursor.getInt(literary_expire_date_index));
        }


        StoryVip storyVip = null;
        if (!(_cursor.isNull(story_is_vip_index) && _cursor.isNull(story_accelerate_index) && _cursor.isNull(story_expire_date_index))) {
          storyVip = new StoryVip();
          storyVip.setIs_vip(_cursor.getInt(story_is_vip_index));
          storyVip.setAccelerate(_cursor.getString(story_accelerate_index));
          storyVip.setExpire_date(_cursor.getInt(story_expire_date_index));
        }


        // Scalar columns are copied one to one into a new bean, in the same order as the index
        // lookups. The nested objects built above are attached afterwards.
        UserBean _tmpUserBean1 = new UserBean();
        final String _tmpH_user_id;
        _tmpH_user_id = _cursor.getString(_cursorIndexOfHUserId);
        _tmpUserBean1.setH_user_id(_tmpH_user_id);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _tmpUserBean1.setNickname(_tmpNickname);
        final String _tmpFace_url;
        _tmpFace_url = _cursor.getString(_cursorIndexOfFaceUrl);
        _tmpUserBean1.setFace_url(_tmpFace_url);
        final String _tmpIs_disabled;
        _tmpIs_disabled = _cursor.getString(_cursorIndexOfIsDisabled);
        _tmpUserBean1.setIs_disabled(_tmpIs_disabled);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _tmpUserBean1.setGender(_tmpGender);
        final int _tmpCan_live;
        _tmpCan_live = _cursor.getInt(_cursorIndexOfCanLive);
        _tmpUserBean1.setCan_live(_tmpCan_live);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _tmpUserBean1.setMobile(_tmpMobile);
        final int _tmpIs_bind_wx;
        _tmpIs_bind_wx = _cursor.getInt(_cursorIndexOfIsBindWx);
        _tmpUserBean1.setIs_bind_wx(_tmpIs_bind_wx);
        final int _tmpIs_bind_wb;
        _tmpIs_bind_wb = _cursor.getInt(_cursorIndexOfIsBindWb);
        _tmpUserBean1.setIs_bind_wb(_tmpIs_bind_wb);
        final int _tmpIs_bind_qq;
        _tmpIs_bind_qq = _cursor.getInt(_cursorIndexOfIsBindQq);
        _tmpUserBean1.setIs_bind_qq(_tmpIs_bind_qq);
        final int _tmpFans_num;
        _tmpFans_num = _cursor.getInt(_cursorIndexOfFansNum);
        _tmpUserBean1.setFans_num(_tmpFans_num);
        final int _tmpFollow_num;
        _tmpFollow_num = _cursor.getInt(_cursorIndexOfFollowNum);
        _tmpUserBean1.setFollow_num(_tmpFollow_num);
        final int _tmpIs_follow;
        _tmpIs_follow = _cursor.getInt(_cursorIndexOfIsFollow);
        _tmpUserBean1.setIs_follow(_tmpIs_follow);
        final int _tmpPoint;
        _tmpPoint = _cursor.getInt(_cursorIndexOfPoint);
        _tmpUserBean1.setPoint(_tmpPoint);
        final int _tmpIs_bind_apple;
        _tmpIs_bind_apple = _cursor.getInt(_cursorIndexOfIsBindApple);
        _tmpUserBean1.setIs_bind_apple(_tmpIs_bind_apple);
        final int _tmpIs_anchor;
        _tmpIs_anchor = _cursor.getInt(_cursorIndexOfIsAnchor);
        _tmpUserBean1.setIs_anchor(_tmpIs_anchor);
        final String _tmpPrograms;
        _tmpPrograms = _cursor.getString(_cursorIndexOfPrograms);
        _tmpUserBean1.setPrograms(_tmpPrograms);
        final int _tmpIdentity;
        _tmpIdentity = _cursor.getInt(_cursorIndexOfIdentity);
        _tmpUserBean1.setIdentity(_tmpIdentity);
        final int _tmpTt_fans_num;
        _tmpTt_fans_num = _cursor.getInt(_cursorIndexOfTtFansNum);
        _tmpUserBean1.setTt_fans_num(_tmpTt_fans_num);
        final int _tmpTt_follow_num;
        _tmpTt_follow_num = _cursor.getInt(_cursorIndexOfTtFollowNum);
        _tmpUserBean1.setTt_follow_num(_tmpTt_follow_num);
        final int _tmpTt_is_follow;
        _tmpTt_is_follow = _cursor.getInt(_cursorIndexOfTtIsFollow);
        _tmpUserBean1.setTt_is_follow(_tmpTt_is_follow);
        final String _tmpTtTag;
        _tmpTtTag = _cursor.getString(_cursorIndexOfTtTag);
        _tmpUserBean1.setTtTag(_tmpTtTag);
        final String _tmpTtProp;
        _tmpTtProp = _cursor.getString(_cursorIndexOfTtProp);
        _tmpUserBean1.setTtProp(_tmpTtProp);
        final String _tmpIntro;
        _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
        _tmpUserBean1.setIntro(_tmpIntro);
        final String _tmpChickenSoup;
        _tmpChickenSoup = _cursor.getString(_cursorIndexOfChickenSoup);
        _tmpUserBean1.setChicken_soup(_tmpChickenSoup);
        final int _tmpTingtingid_type;
        _tmpTingtingid_type = _cursor.getInt(_cursorIndexOfTingtingid_type);
        _tmpUserBean1.setTingtingid_type(_tmpTingtingid_type);

        final int _tmpIs_vip;
        _tmpIs_vip = _cursor.getInt(_cursorIndexOfIs_vip);
        // is_vip is the user-level flag from column is_vip, separate from the is_vip values inside
        // the literary and story objects.
        _tmpUserBean1.setIs_vip(_tmpIs_vip);

        // These may be null, taken directly from the presence checks above, so callers must handle
        // a missing birthday, location or VIP object.
        _tmpUserBean1.setBirthday(userBirthday);
        _tmpUserBean1.setLocation(userLocation);

        _tmpUserBean1.setVip(userVip);

        _tmpUserBean1.setLiterary_vip(literaryVip);
        _tmpUserBean1.setStory_vip(storyVip);

        _result = _tmpUserBean1;
      } else {
        _result = null;
      }
      // Returning inside try still runs the finally block, so the cursor is closed and the query
      // released on every path, including exceptions during mapping.
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, so nothing still reads
      // from it once it is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps a row exactly as getCurrentUser does, but restricted to one id through a single bind
   * argument. A null id binds NULL, and since = NULL never matches, the method returns null. If
   * several rows shared an id, only the first would be mapped.
   */
  @Override
  public UserBean getUserById(String h_user_id) {
    final String _sql = "SELECT * FROM user_table WHERE h_user_id = ?";
    // The second argument declares one placeholder, matching the single question mark in the
    // query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (h_user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, h_user_id);
    }
    // The query runs outside any transaction; only the writes in this class open one.
    final Cursor _cursor = database.query(_statement);
    try {
      // As in getCurrentUser, a missing column throws here before any row is examined.
      final int _cursorIndexOfHUserId = _cursor.getColumnIndexOrThrow("h_user_id");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfFaceUrl = _cursor.getColumnIndexOrThrow("face_url");
      final int _cursorIndexOfIsDisabled = _cursor.getColumnIndexOrThrow("is_disabled");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfCanLive = _cursor.getColumnIndexOrThrow("can_live");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfIsBindWx = _cursor.getColumnIndexOrThrow("is_bind_wx");
      final int _cursorIndexOfIsBindWb = _cursor.getColumnIndexOrThrow("is_bind_wb");
      final int _cursorIndexOfIsBindQq = _cursor.getColumnIndexOrThrow("is_bind_qq");
      final int _cursorIndexOfFansNum = _cursor.getColumnIndexOrThrow("fans_num");
      final int _cursorIndexOfFollowNum = _cursor.getColumnIndexOrThrow("follow_num");
      final int _cursorIndexOfIsFollow = _cursor.getColumnIndexOrThrow("is_follow");
      final int _cursorIndexOfPoint = _cursor.getColumnIndexOrThrow("point");
      final int _cursorIndexOfIsBindApple = _cursor.getColumnIndexOrThrow("is_bind_apple");
      final int _cursorIndexOfIsAnchor = _cursor.getColumnIndexOrThrow("is_anchor");
      final int _cursorIndexOfPrograms = _cursor.getColumnIndexOrThrow("belong_program");
      final int _cursorIndexOfIdentity = _cursor.getColumnIndexOrThrow("identity");
      final int _cursorIndexOfTtFansNum = _cursor.getColumnIndexOrThrow("tt_fans_num");
      final int _cursorIndexOfTtFollowNum = _cursor.getColumnIndexOrThrow("tt_follow_num");
      final int _cursorIndexOfTtIsFollow = _cursor.getColumnIndexOrThrow("tt_is_follow");
      final int _cursorIndexOfTtTag = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfTtProp = _cursor.getColumnIndexOrThrow("prop");
      final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("intro");
      final int _cursorIndexOfChickenSoup = _cursor.getColumnIndexOrThrow("chicken_soup");
      final int _cursorIndexOfTingtingid_type = _cursor.getColumnIndexOrThrow("tingtingid_type");
      final int _cursorIndexOfIs_vip = _cursor.getColumnIndexOrThrow("is_vip");

      final int birthday_value = _cursor.getColumnIndexOrThrow("birthday_value");
      final int birthday_disable = _cursor.getColumnIndexOrThrow("birthday_disable");

      final int location_value = _cursor.getColumnIndexOrThrow("location_value");
      final int location_disable = _cursor.getColumnIndexOrThrow("location_disable");

      final int vip_accelerate = _cursor.getColumnIndexOrThrow("accelerate");
      final int vip_expire_date = _cursor.getColumnIndexOrThrow("expire_date");

      final int literary_is_vip_index = _cursor.getColumnIndexOrThrow("literary_is_vip");
      final int literary_accelerate_index = _cursor.getColumnIndexOrThrow("literary_accelerate");
      final int literary_expire_date_index = _cursor.getColumnIndexOrThrow("literary_expire_date");

      final int story_is_vip_index = _cursor.getColumnIndexOrThrow("story_is_vip");
      final int story_accelerate_index = _cursor.getColumnIndexOrThrow("story_accelerate");
      final int story_expire_date_index = _cursor.getColumnIndexOrThrow("story_expire_date");

      final UserBean _result;
      // No matching row leaves moveToFirst false and the method returns null.
      if (_cursor.moveToFirst()) {

        UserBirthday userBirthday = null;
        // Same all-NULL presence rule as getCurrentUser, so a row written by either adapter
        // rebuilds the same nested objects it was given, apart from objects whose fields were all
        // null.
        if (!(_cursor.isNull(birthday_value) && _cursor.isNull(birthday_disable))) {
          userBirthday = new UserBirthday();
          userBirthday.setValue(_cursor.getString(birthday_value));
          userBirthday.setDisable(_cursor.getInt(birthday_disable));
        }

        UserLocation userLocation = null;
        if (!(_cursor.isNull(location_value) && _cursor.isNull(location_disable))) {
          userLocation = new UserLocation();
          userLocation.setValue(_cursor.getString(location_value));
          userLocation.setDisable(_cursor.getInt(location_disable));
        }

        UserVip userVip = null;
        if (!(_cursor.isNull(vip_accelerate) && _cursor.isNull(vip_expire_date))) {
          userVip = new UserVip();
          userVip.setAccelerate(_cursor.getString(vip_accelerate));
          userVip.setExpire_date(_cursor.getInt(vip_expire_date));
        }

        LiteraryVip literaryVip = null;
        // Three-column presence test, with the same meaning as in getCurrentUser.
        if (!(_cursor.isNull(literary_is_vip_index) && _cursor.isNull(literary_accelerate_index) && _cursor.isNull(literary_expire_date_index))) {
          literaryVip = new LiteraryVip();
          literaryVip.setIs_vip(_cursor.getInt(literary_is_vip_index));
          literaryVip.setAccelerate(_cursor.getString(literary_accelerate_index));
          literaryVip.setExpire_date(_cursor.getInt(literary_expire_date_index));
        }

        StoryVip storyVip = null;
        if (!(_cursor.isNull(story_is_vip_index) && _cursor.isNull(story_accelerate_index) && _cursor.isNull(story_expire_date_index))) {
          storyVip = new StoryVip();
          storyVip.setIs_vip(_cursor.getInt(story_is_vip_index));
          storyVip.setAccelerate(_cursor.getString(story_accelerate_index));
          storyVip.setExpire_date(_cursor.getInt(story_expire_date_index));
        }

        // Fresh bean filled column by column, exactly as in getCurrentUser. Both readers must
        // change together when a column is added.
        final UserBean _tmpUserBean2;
        _tmpUserBean2 = new UserBean();
        final String _tmpH_user_id;
        _tmpH_user_id = _cursor.getString(_cursorIndexOfHUserId);
        _tmpUserBean2.setH_user_id(_tmpH_user_id);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _tmpUserBean2.setNickname(_tmpNickname);
        final String _tmpFace_url;
        _tmpFace_url = _cursor.getString(_cursorIndexOfFaceUrl);
        _tmpUserBean2.setFace_url(_tmpFace_url);
        final String _tmpIs_disabled;
        _tmpIs_disabled = _cursor.getString(_cursorIndexOfIsDisabled);
        _tmpUserBean2.setIs_disabled(_tmpIs_disabled);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _tmpUserBean2.setGender(_tmpGender);
        final int _tmpCan_live;
        _tmpCan_live = _cursor.getInt(_cursorIndexOfCanLive);
        _tmpUserBean2.setCan_live(_tmpCan_live);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _tmpUserBean2.setMobile(_tmpMobile);
        final int _tmpIs_bind_wx;
        _tmpIs_bind_wx = _cursor.getInt(_cursorIndexOfIsBindWx);
        _tmpUserBean2.setIs_bind_wx(_tmpIs_bind_wx);
        final int _tmpIs_bind_wb;
        _tmpIs_bind_wb = _cursor.getInt(_cursorIndexOfIsBindWb);
        _tmpUserBean2.setIs_bind_wb(_tmpIs_bind_wb);
        final int _tmpIs_bind_qq;
        _tmpIs_bind_qq = _cursor.getInt(_cursorIndexOfIsBindQq);
        _tmpUserBean2.setIs_bind_qq(_tmpIs_bind_qq);
        final int _tmpFans_num;
        _tmpFans_num = _cursor.getInt(_cursorIndexOfFansNum);
        _tmpUserBean2.setFans_num(_tmpFans_num);
        final int _tmpFollow_num;
        _tmpFollow_num = _cursor.getInt(_cursorIndexOfFollowNum);
        _tmpUserBean2.setFollow_num(_tmpFollow_num);
        final int _tmpIs_follow;
        _tmpIs_follow = _cursor.getInt(_cursorIndexOfIsFollow);
        _tmpUserBean2.setIs_follow(_tmpIs_follow);
        final int _tmpPoint;
        _tmpPoint = _cursor.getInt(_cursorIndexOfPoint);
        _tmpUserBean2.setPoint(_tmpPoint);
        final int _tmpIs_bind_apple;
        _tmpIs_bind_apple = _cursor.getInt(_cursorIndexOfIsBindApple);
        _tmpUserBean2.setIs_bind_apple(_tmpIs_bind_apple);
        final int _tmpIs_anchor;
        _tmpIs_anchor = _cursor.getInt(_cursorIndexOfIsAnchor);
        _tmpUserBean2.setIs_anchor(_tmpIs_anchor);
        final String _tmpPrograms;
        _tmpPrograms = _cursor.getString(_cursorIndexOfPrograms);
        _tmpUserBean2.setPrograms(_tmpPrograms);
        final int _tmpIdentity;
        _tmpIdentity = _cursor.getInt(_cursorIndexOfIdentity);
        _tmpUserBean2.setIdentity(_tmpIdentity);
        final int _tmpTt_fans_num;
        _tmpTt_fans_num = _cursor.getInt(_cursorIndexOfTtFansNum);
        _tmpUserBean2.setTt_fans_num(_tmpTt_fans_num);
        final int _tmpTt_follow_num;
        _tmpTt_follow_num = _cursor.getInt(_cursorIndexOfTtFollowNum);
        _tmpUserBean2.setTt_follow_num(_tmpTt_follow_num);
        final int _tmpTt_is_follow;
        _tmpTt_is_follow = _cursor.getInt(_cursorIndexOfTtIsFollow);
        _tmpUserBean2.setTt_is_follow(_tmpTt_is_follow);
        final String _tmpTtTag;
        _tmpTtTag = _cursor.getString(_cursorIndexOfTtTag);
        _tmpUserBean2.setTtTag(_tmpTtTag);
        final String _tmpTtProp;
        _tmpTtProp = _cursor.getString(_cursorIndexOfTtProp);
        _tmpUserBean2.setTtProp(_tmpTtProp);
        final String _tmpIntro;
        _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
        _tmpUserBean2.setIntro(_tmpIntro);
        final String _tmpChickenSoup;
        _tmpChickenSoup = _cursor.getString(_cursorIndexOfChickenSoup);
        _tmpUserBean2.setChicken_soup(_tmpChickenSoup);
        final int _tmpTingtingid_type;
        _tmpTingtingid_type = _cursor.getInt(_cursorIndexOfTingtingid_type);
        _tmpUserBean2.setTingtingid_type(_tmpTingtingid_type);

        final int _tmpIs_vip;
        _tmpIs_vip = _cursor.getInt(_cursorIndexOfIs_vip);
        _tmpUserBean2.setIs_vip(_tmpIs_vip);

        // Nested objects are attached last and may be null.
        _tmpUserBean2.setBirthday(userBirthday);
        _tmpUserBean2.setLocation(userLocation);

        _tmpUserBean2.setVip(userVip);

        _tmpUserBean2.setLiterary_vip(literaryVip);
        _tmpUserBean2.setStory_vip(storyVip);

        _result = _tmpUserBean2;
      } else {
        _result = null;
      }
      // The finally block below still runs after this return.
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen whether or not a row was found.
      _cursor.close();
      _statement.release();
    }
  }
}
