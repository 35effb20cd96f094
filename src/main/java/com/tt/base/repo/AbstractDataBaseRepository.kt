package com.tt.base.repo

import android.content.Context
import com.tt.common.db.AppDatabase

/**
 * 可以直接获取数据库对象的仓库类
 */
abstract class AbstractDataBaseRepository<T>(context: Context) : BaseRepository<T>() {

    /**
     * 获取文件存储的数据库对象
     */
    val fileDataBase: AppDatabase by lazy { AppDatabase.getDatabase(context) }

    /**
     * 获取内存存储的数据库对象
     */
    val memoryDataBase: AppDatabase by lazy { AppDatabase.getInMemoryDatabase(context) }
}
