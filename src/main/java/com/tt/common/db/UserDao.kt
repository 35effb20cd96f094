/*
 * Stores user profiles in user_table, looked up by h_user_id, with whole-row insert and update
 * plus one query per editable field. Each field update returns how many rows it changed, so 0
 * tells the caller no user has that id.
 */
package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.tt.common.bean.UserBean

@Dao
interface UserDao {

    /**
     * The query has no WHERE clause; Room maps the first row the query returns to the result.
     */
    @Query("select * from user_table")
    fun getCurrentUser(): UserBean

    /**
     * REPLACE swaps any conflicting stored row for this one, so the same call serves both the
     * first save and later refreshes.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: UserBean)

    @Query("SELECT * FROM user_table WHERE h_user_id = :userId")
    fun getUserById(userId: String): UserBean

    @Update
    fun updateUser(user: UserBean)

    @Query("UPDATE user_table SET gender= :gender WHERE h_user_id = :userId ")
    fun updateGender(userId: String, gender: Int): Int

    @Query("UPDATE user_table SET intro= :intro WHERE h_user_id = :userId ")
    fun updateIntro(userId: String, intro: String): Int

    @Query("UPDATE user_table SET face_url= :face_url WHERE h_user_id = :userId ")
    fun updateFaceUrl(userId: String, face_url: String): Int

    @Query("UPDATE user_table SET nickname= :nickname WHERE h_user_id = :userId ")
    fun updateNickname(userId: String, nickname: String): Int

    /**
     * Value and disable flag are written in one statement, so both must be passed even when only
     * one changes.
     */
    @Query("UPDATE user_table SET birthday_value= :birthday_value,birthday_disable=:birthday_disable WHERE h_user_id = :userId ")
    fun updateBirthday(userId: String, birthday_value: String, birthday_disable: Int): Int

    @Query("UPDATE user_table SET location_value= :location_value,location_disable=:location_disable WHERE h_user_id = :userId ")
    fun updateLocation(userId: String, location_value: String, location_disable: Int): Int

    @Query("UPDATE user_table SET tags= :tags WHERE h_user_id = :userId ")
    fun updateTags(userId: String, tags: String): Int

    @Query("UPDATE user_table SET point= :point WHERE h_user_id = :userId ")
    fun updatePoint(userId: String, point: Int): Int

}
