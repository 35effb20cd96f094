/*
 * Holds the database file name as a compile-time constant string.
 */
package com.tt.common.db

object DatabaseConfig {
    const val databaseName = "tingting_fm_database.db"
}
