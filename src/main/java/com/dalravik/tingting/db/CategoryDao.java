/*
 * Keeps the older screens' local data in one SQLite file, opened through a single shared helper
 * that getInstance creates on first use. Each group of methods reads and writes a table of its
 * own. The queries copy cursor rows onto beans by column position and close the cursor in a
 * finally block, while writes go straight through getWritableDatabase. Letters and correspondents
 * are stored whole as Gson JSON, with the columns that lookups filter on copied out beside the
 * JSON. The favorite lists come from FavoriteManager and are cut into pages in memory, and the
 * stations are ordered by the indexes kept in favorite_sort.
 */
package com.dalravik.tingting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalravik.tingting.bean.AlbumInfo2;
import com.dalravik.tingting.bean.CategoryItem;
import com.dalravik.tingting.bean.CommentSpeechInfo;
import com.dalravik.tingting.bean.DownloadAlbumInfo;
import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.bean.PlayHistoryBean;
import com.dalravik.tingting.download.DownloadEnumFlag;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioProgramItem;
import com.dalravik.tingting.bean.LetterChatMessage;
import com.dalravik.tingting.bean.LetterChatUserInfo;
import com.dalravik.tingting.bean.SyncFavoriteData;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.response.SearchRadioResponse.RadioResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the older screens keep on the device: the home page's categories, private letters and
 * their senders, the custom styles of private radios, downloaded albums and the order of the
 * favorite stations, in the database tingting_legacy.db. The favorites themselves are those of
 * FavoriteManager, which this reads and pages through.
 */
public class CategoryDao extends SQLiteOpenHelper {

	private static final String DB_NAME = "tingting_legacy.db";
	/**
	 * SQLiteOpenHelper calls onCreate only for a new file and calls onUpgrade when this number is
	 * higher than the file's, so a schema change must raise it.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * The one shared helper, only ever set inside the synchronized getInstance.
	 */
	private static CategoryDao instance;

	/**
	 * The application context, passed on to FavoriteManager by every favorite method.
	 */
	private final Context context;
	/**
	 * Turns letters and chat users to and from their json columns.
	 */
	private final Gson gson = new Gson();

	/**
	 * It is synchronized so that two threads calling at once cannot each build a helper. Later
	 * calls ignore their context argument and return the first instance.
	 */
	public static synchronized CategoryDao getInstance(Context context) {
		if (instance == null) {
			// It keeps the application context rather than the caller's, so the long-lived
			// instance holds no Activity.
			instance = new CategoryDao(context.getApplicationContext());
		}
		return instance;
	}

	private CategoryDao(Context context) {
		// Opening is lazy: the file and its tables (onCreate) are made only at the first
		// getReadableDatabase or getWritableDatabase call.
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// category has no key, so inserting the same id twice leaves two rows, which
		// updateSelection then rewrites together.
		db.execSQL("CREATE TABLE category (id INTEGER, name TEXT, order_id INTEGER, selected INTEGER)");
		// An INTEGER PRIMARY KEY makes user_id the table's rowid, so saving a user again replaces
		// that user's row.
		db.execSQL("CREATE TABLE chat_user (user_id INTEGER PRIMARY KEY, json TEXT)");
		// With AUTOINCREMENT, _id keeps growing and is never reused; queryMessages relies on that
		// for oldest-first order.
		db.execSQL("CREATE TABLE chat_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, other_user_id INTEGER,"
				+ " owner_user_id INTEGER, send_flag INTEGER, json TEXT)");
		// This table has no key either, so the same style saved twice gives two rows, and
		// deleteCustomStyle removes both.
		db.execSQL("CREATE TABLE custom_style (id INTEGER, name TEXT, user_id INTEGER)");
		db.execSQL("CREATE TABLE download_album (album_id INTEGER PRIMARY KEY, title TEXT, cover_url TEXT,"
				+ " is_end INTEGER, album_type INTEGER)");
		// Holds one sort index per station; sortedFavoriteRadios puts stations without a row here
		// last.
		db.execSQL("CREATE TABLE favorite_sort (fm_id INTEGER PRIMARY KEY, sort_index INTEGER)");
		// The AUTOINCREMENT _id is the queue order, and it lets queryDownloadListAfter ask for the
		// rows added after a known id.
		db.execSQL("CREATE TABLE download_audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, album_id INTEGER,"
				+ " voi_id INTEGER, title TEXT, audio_name TEXT, download_url TEXT, duration INTEGER, play_url TEXT,"
				+ " cover_url TEXT, flag TEXT)");
		// voi_id is the key (and the rowid), so recording a finished download again replaces its
		// earlier row.
		db.execSQL("CREATE TABLE downloaded_audio (voi_id INTEGER PRIMARY KEY, album_id INTEGER, title TEXT,"
				+ " audio_name TEXT, duration INTEGER, play_url TEXT, cover_url TEXT, file_path TEXT, added INTEGER)");
		// play_history has no key; savePlayHistory keeps one row per five-column HISTORY_KEY by
		// deleting before it inserts.
		db.execSQL("CREATE TABLE play_history (user_id INTEGER, item_type INTEGER, album_id INTEGER,"
				+ " album_type INTEGER, album_name TEXT, vod_id INTEGER, vod_name TEXT, album_create_name TEXT,"
				+ " album_url TEXT, album_play_time TEXT, fm_id INTEGER, fm_frequency TEXT, fm_program_name TEXT,"
				+ " fm_program_play_num INTEGER, program_id INTEGER, played INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// --- categories of the home page -------------------------------------------------------

	/** All categories, selected ones first, each group in its order. */
	public ArrayList<CategoryItem> getAllCategories() {
		// A null selection matches every row; the ordering comes from queryCategories.
		return queryCategories(null, null);
	}

	public ArrayList<CategoryItem> getCategories() {
		// Gives the same rows as getAllCategories.
		return getAllCategories();
	}

	public ArrayList<CategoryItem> getSelectedCategories() {
		// selected is stored as an int, and only rows holding exactly 1 count here.
		return queryCategories("selected = ?", new String[] { "1" });
	}

	public CategoryItem findByName(String name) {
		// When several rows share a name, the first in selected-first order is returned.
		ArrayList<CategoryItem> items = queryCategories("name = ?", new String[] { name });
		return items.isEmpty() ? null : items.get(0);
	}

	/** Whether each category (by id) is selected. */
	public HashMap<Integer, Boolean> getChannelStates() {
		HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();
		// A category whose selected value is anything but 1 maps to false. With duplicate ids, the
		// row read later overwrites the earlier one.
		for (CategoryItem item : getAllCategories()) {
			states.put(item.getId(), item.getSelected() == 1);
		}
		return states;
	}

	public void insertAll(List<CategoryItem> items) {
		SQLiteDatabase db = getWritableDatabase();
		// Everything runs in one transaction: an exception in the loop skips
		// setTransactionSuccessful, so endTransaction rolls back every row of the batch.
		db.beginTransaction();
		try {
			for (CategoryItem item : items) {
				db.insert("category", null, categoryValues(item));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes the item's selection and order over the category of its id. */
	public void updateSelection(CategoryItem item) {
		// It rewrites all four columns, name and id included, on every row with that id, and adds
		// no row when none matches.
		getWritableDatabase().update("category", categoryValues(item), "id = ?",
				new String[] { String.valueOf(item.getId()) });
	}

	public void updateCategory(CategoryItem item) {
		updateSelection(item);
	}

	public void deleteAll() {
		// Removes every category; insertAll refills the table afterwards.
		getWritableDatabase().delete("category", null, null);
	}

	private ContentValues categoryValues(CategoryItem item) {
		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("name", item.getName());
		values.put("order_id", item.getOrderId());
		values.put("selected", item.getSelected());
		return values;
	}

	private ArrayList<CategoryItem> queryCategories(String where, String[] args) {
		ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
		// The column order here fixes the indexes 0 to 3 read below. Selected rows (1) come before
		// unselected ones (0), then rows go by order_id, so (id 5, selected 0, order 1) and (id 2,
		// selected 1, order 4) come out as id 2, then id 5.
		Cursor cursor = getReadableDatabase().query("category", new String[] { "id", "name", "order_id", "selected" },
				where, args, null, null, "selected DESC, order_id ASC");
		try {
			while (cursor.moveToNext()) {
				CategoryItem item = new CategoryItem();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				item.setOrderId(cursor.getInt(2));
				item.setSelected(cursor.getInt(3));
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	// --- private letters -------------------------------------------------------------------

	/** Keeps a letter of the conversation with otherUserId; its row id (also set on message). */
	public long saveMessage(int otherUserId, LetterChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("other_user_id", otherUserId);
		// The owner is whatever AccountManager.getUserId returns at save time, and queryMessages
		// finds the letter only under that same id.
		values.put("owner_user_id", com.dalravik.tingting.player.AccountManager.getUserId());
		// The flag is also kept outside the JSON so that updateSendFlag can change it without
		// rewriting json.
		values.put("send_flag", message.getSendflag());
		values.put("json", gson.toJson(message));
		// insert returns -1 when the row cannot be written, and that -1 is then set on the
		// message.
		long id = getWritableDatabase().insert("chat_message", null, values);
		message.set_id((int) id);
		return id;
	}

	/** The letters between ownerUserId and otherUserId, oldest first. */
	public List<LetterChatMessage> queryMessages(int otherUserId, int ownerUserId) {
		List<LetterChatMessage> messages = new ArrayList<LetterChatMessage>();
		Cursor cursor = getReadableDatabase().query("chat_message", new String[] { "_id", "send_flag", "json" },
				"other_user_id = ? AND owner_user_id = ?",
				new String[] { String.valueOf(otherUserId), String.valueOf(ownerUserId) }, null, null, "_id ASC");
		try {
			while (cursor.moveToNext()) {
				// The columns override the id and flag read from the JSON, because updateSendFlag
				// changes only the column.
				LetterChatMessage message = gson.fromJson(cursor.getString(2), LetterChatMessage.class);
				message.set_id(cursor.getInt(0));
				message.setSendflag(cursor.getInt(1));
				messages.add(message);
			}
		} finally {
			cursor.close();
		}
		return messages;
	}

	/** Marks how sending the letter of row id went (-2 sending again, -1 failed, 0 sent). */
	public void updateSendFlag(int id, int flag) {
		ContentValues values = new ContentValues();
		values.put("send_flag", flag);
		// An id that matches no row changes nothing.
		getWritableDatabase().update("chat_message", values, "_id = ?", new String[] { String.valueOf(id) });
	}

	public void deleteMessages(int otherUserId, int ownerUserId) {
		getWritableDatabase().delete("chat_message", "other_user_id = ? AND owner_user_id = ?",
				new String[] { String.valueOf(otherUserId), String.valueOf(ownerUserId) });
	}

	/** Forgets the correspondent otherUserId (the letters go with deleteMessages). */
	public void clearMessages(int otherUserId) {
		// Only the chat_user row is removed.
		getWritableDatabase().delete("chat_user", "user_id = ?", new String[] { String.valueOf(otherUserId) });
	}

	public boolean hasChatUser(int userId) {
		Cursor cursor = getReadableDatabase().query("chat_user", new String[] { "user_id" }, "user_id = ?",
				new String[] { String.valueOf(userId) }, null, null, null);
		try {
			// True when at least one row matches.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** The users the user has letters with, the latest saved last. */
	public ArrayList<LetterChatUserInfo> queryChatUsers() {
		ArrayList<LetterChatUserInfo> users = new ArrayList<LetterChatUserInfo>();
		// Because user_id is the rowid alias, this orders the users by user id, lowest first.
		Cursor cursor = getReadableDatabase().query("chat_user", new String[] { "json" }, null, null, null, null,
				"rowid ASC");
		try {
			while (cursor.moveToNext()) {
				users.add(gson.fromJson(cursor.getString(0), LetterChatUserInfo.class));
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	public void saveChatUser(LetterChatUserInfo userInfo) {
		ContentValues values = new ContentValues();
		values.put("user_id", userInfo.userid);
		values.put("json", gson.toJson(userInfo));
		// REPLACE deletes any old row with that user_id and writes the new json in its place.
		getWritableDatabase().insertWithOnConflict("chat_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// --- custom styles of private radios ---------------------------------------------------

	/** Adds userId's custom styles to items, each marked 0 (custom) in selectedStates. */
	public void queryCustomStyles(List<CategoryItem> items, Map<Integer, Integer> selectedStates, int userId) {
		// items and selectedStates are appended to, not cleared; an id already in selectedStates
		// is overwritten with 0.
		Cursor cursor = getReadableDatabase().query("custom_style", new String[] { "id", "name" }, "user_id = ?",
				new String[] { String.valueOf(userId) }, null, null, "rowid ASC");
		try {
			while (cursor.moveToNext()) {
				CategoryItem item = new CategoryItem();
				item.setId(cursor.getInt(0));
				item.setName(cursor.getString(1));
				items.add(item);
				selectedStates.put(item.getId(), 0);
			}
		} finally {
			cursor.close();
		}
	}

	public void saveCustomStyle(CategoryItem item, int userId) {
		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("name", item.getName());
		values.put("user_id", userId);
		// This is a plain insert, so saving an id that is already present adds a second row.
		getWritableDatabase().insert("custom_style", null, values);
	}

	public boolean isCustomStyle(int id, int userId) {
		Cursor cursor = getReadableDatabase().query("custom_style", new String[] { "id" }, "id = ? AND user_id = ?",
				new String[] { String.valueOf(id), String.valueOf(userId) }, null, null, null);
		try {
			// True when that user has the style at least once.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void deleteCustomStyle(int id, int userId) {
		// Deletes every row with that id for that user.
		getWritableDatabase().delete("custom_style", "id = ? AND user_id = ?",
				new String[] { String.valueOf(id), String.valueOf(userId) });
	}

	// --- downloaded albums ------------------------------------------------------------------

	public void saveAlbum(DownloadAlbumInfo info) {
		ContentValues values = new ContentValues();
		values.put("album_id", info.getAlbum_id());
		values.put("title", info.getTitle());
		values.put("cover_url", info.getCover_url());
		values.put("is_end", info.getIs_end());
		values.put("album_type", info.getAlbumType());
		// REPLACE is keyed on album_id, so saving an album again overwrites its title, cover and
		// flags.
		getWritableDatabase().insertWithOnConflict("download_album", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The downloaded album albumId, or null when it is not kept. */
	public AlbumInfo2 getAlbumInfo(int albumId) {
		Cursor cursor = getReadableDatabase().query("download_album",
				new String[] { "title", "cover_url", "is_end", "album_type" }, "album_id = ?",
				new String[] { String.valueOf(albumId) }, null, null, null);
		try {
			// No row means the album is not stored.
			if (!cursor.moveToFirst()) {
				return null;
			}
			AlbumInfo2 info = new AlbumInfo2();
			info.album_id = albumId;
			info.title = cursor.getString(0);
			info.cover_url = cursor.getString(1);
			info.is_end = cursor.getInt(2);
			info.album_type = cursor.getInt(3);
			return info;
		} finally {
			cursor.close();
		}
	}

	// --- the download queue ----------------------------------------------------------------

	/** Adds a download to the end of the queue; its row id is set on info. */
	public void insertDownload(DownloadAudioListInfo info) {
		ContentValues values = new ContentValues();
		values.put("album_id", info.getAlbum_id());
		values.put("voi_id", info.getVoi_id());
		values.put("title", info.getTitle());
		values.put("audio_name", info.getAudio_name());
		values.put("download_url", info.getDownload_url());
		values.put("duration", info.getDuration());
		values.put("play_url", info.getPlay_url());
		values.put("cover_url", info.getCover_url());
		// The flag is stored as the enum constant's name, and a missing flag is stored as WAIT;
		// queryDownloads turns the name back with valueOf.
		values.put("flag", (info.getDownload_flag() == null ? DownloadEnumFlag.WAIT : info.getDownload_flag()).name());
		// insert gives -1 if the row fails, and that -1 then becomes the info's id.
		info.set_id((int) getWritableDatabase().insert("download_audio", null, values));
	}

	/** The queued downloads in their order. */
	public CopyOnWriteArrayList<DownloadAudioListInfo> queryDownloadList() {
		return queryDownloads(null, null);
	}

	/** The queued downloads added after row id. */
	public List<DownloadAudioListInfo> queryDownloadListAfter(int id) {
		// Because _id never goes back, the rows with a larger id were all added after that one.
		return queryDownloads("_id > ?", new String[] { String.valueOf(id) });
	}

	/** Takes the finished or cancelled download voiId of albumId off the queue. */
	public void deleteDownload(int albumId, int voiId) {
		// Removes every queued row for that album and audio pair, duplicates included.
		getWritableDatabase().delete("download_audio", "album_id = ? AND voi_id = ?",
				new String[] { String.valueOf(albumId), String.valueOf(voiId) });
	}

	private CopyOnWriteArrayList<DownloadAudioListInfo> queryDownloads(String where, String[] args) {
		// A CopyOnWriteArrayList lets a caller iterate the list while another thread adds or
		// removes entries.
		CopyOnWriteArrayList<DownloadAudioListInfo> list = new CopyOnWriteArrayList<DownloadAudioListInfo>();
		// Ordering by the autoincrement id keeps the queue in the order the downloads were
		// inserted.
		Cursor cursor = getReadableDatabase().query("download_audio", new String[] { "_id", "album_id", "voi_id",
				"title", "audio_name", "download_url", "duration", "play_url", "cover_url", "flag" }, where, args,
				null, null, "_id ASC");
		try {
			while (cursor.moveToNext()) {
				DownloadAudioListInfo info = new DownloadAudioListInfo();
				info.set_id(cursor.getInt(0));
				info.setAlbum_id(cursor.getInt(1));
				info.setVoi_id(cursor.getInt(2));
				info.setTitle(cursor.getString(3));
				info.setAudio_name(cursor.getString(4));
				info.setDownload_url(cursor.getString(5));
				info.setDuration(cursor.getInt(6));
				info.setPlay_url(cursor.getString(7));
				info.setCover_url(cursor.getString(8));
				// valueOf throws IllegalArgumentException for a stored name that is not a
				// DownloadEnumFlag constant.
				info.setDownload_flag(DownloadEnumFlag.valueOf(cursor.getString(9)));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// --- downloaded audios ------------------------------------------------------------------

	/** Keeps a finished download (its file at info's file path) among its album's audios. */
	public void insertDownloaded(DownloadAudioListInfo info) {
		ContentValues values = new ContentValues();
		values.put("voi_id", info.getVoi_id());
		values.put("album_id", info.getAlbum_id());
		values.put("title", info.getTitle());
		values.put("audio_name", info.getAudio_name());
		values.put("duration", info.getDuration());
		values.put("play_url", info.getPlay_url());
		values.put("cover_url", info.getCover_url());
		values.put("file_path", info.getFile_path());
		// The time in milliseconds orders an album's audios. A replaced row gets a new time, so an
		// audio downloaded again moves to the end of getDownloadAudioList.
		values.put("added", System.currentTimeMillis());
		// REPLACE is keyed on voi_id, so one audio is never listed under two albums.
		getWritableDatabase().insertWithOnConflict("downloaded_audio", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The downloaded audios of album albumId, in the order they were downloaded. */
	public CopyOnWriteArrayList<DownloadAudioListInfo> getDownloadAudioList(int albumId) {
		CopyOnWriteArrayList<DownloadAudioListInfo> list = new CopyOnWriteArrayList<DownloadAudioListInfo>();
		// The rows come out oldest added first, by the added column.
		Cursor cursor = getReadableDatabase().query("downloaded_audio", new String[] { "voi_id", "album_id", "title",
				"audio_name", "duration", "play_url", "cover_url", "file_path" }, "album_id = ?",
				new String[] { String.valueOf(albumId) }, null, null, "added ASC");
		try {
			while (cursor.moveToNext()) {
				DownloadAudioListInfo info = new DownloadAudioListInfo();
				info.setVoi_id(cursor.getInt(0));
				info.setAlbum_id(cursor.getInt(1));
				info.setTitle(cursor.getString(2));
				info.setAudio_name(cursor.getString(3));
				info.setDuration(cursor.getInt(4));
				info.setPlay_url(cursor.getString(5));
				info.setCover_url(cursor.getString(6));
				info.setFile_path(cursor.getString(7));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Forgets the downloaded audio voiId (its file is the caller's). */
	public void deleteAudio(int voiId) {
		// Since voi_id is the key, this removes at most one row.
		getWritableDatabase().delete("downloaded_audio", "voi_id = ?", new String[] { String.valueOf(voiId) });
	}

	// --- play history -----------------------------------------------------------------------

	private static final String HISTORY_KEY = "user_id = ? AND item_type = ? AND album_id = ? AND fm_id = ?"
			+ " AND program_id = ?";

	/**
	 * The values follow HISTORY_KEY's order: user, item type, album, station, programme. All five
	 * must match, so the bean's ids that do not apply to its item (such as album_id on a station)
	 * are still part of the key as stored.
	 */
	private static String[] historyKey(int userId, PlayHistoryBean bean) {
		return new String[] { String.valueOf(userId), String.valueOf(bean.getHistory_item_type()),
				String.valueOf(bean.getAlbum_id()), String.valueOf(bean.getFm_id()), String.valueOf(bean.getProgram_id()) };
	}

	/** Records that userId played bean now: one row per album (station, programme), the latest play first. */
	public void savePlayHistory(int userId, PlayHistoryBean bean) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("item_type", bean.getHistory_item_type());
		values.put("album_id", bean.getAlbum_id());
		values.put("album_type", bean.getAlbum_type());
		values.put("album_name", bean.getAlbum_name());
		values.put("vod_id", bean.getVod_id());
		values.put("vod_name", bean.getVod_name());
		values.put("album_create_name", bean.getAlbum_create_name());
		values.put("album_url", bean.getAlbum_url());
		values.put("album_play_time", bean.getAlbum_play_time());
		values.put("fm_id", bean.getFm_id());
		values.put("fm_frequency", bean.getFm_frequency());
		values.put("fm_program_name", bean.getFm_program_name());
		values.put("fm_program_play_num", bean.getFm_program_play_num());
		values.put("program_id", bean.getProgram_id());
		// The play time in milliseconds is what getPlayHistory sorts on, newest first.
		values.put("played", System.currentTimeMillis());
		SQLiteDatabase db = getWritableDatabase();
		// Deleting before inserting leaves an item played again with a single row carrying the
		// newest time. The two steps do not share a transaction.
		db.delete("play_history", HISTORY_KEY, historyKey(userId, bean));
		db.insert("play_history", null, values);
	}

	/** Page pageIndex (from 1) of pageSize rows of userId's play history, the latest first. */
	public ArrayList<PlayHistoryBean> getPlayHistory(int userId, int pageIndex, int pageSize) {
		ArrayList<PlayHistoryBean> list = new ArrayList<PlayHistoryBean>();
		// The limit string is "offset,count": pageIndex 3 with pageSize 20 gives "40,20", which is
		// rows 41 to 60. Math.max reads a pageIndex of 0 or below as 1.
		Cursor cursor = getReadableDatabase().query("play_history", new String[] { "item_type", "album_id",
				"album_type", "album_name", "vod_id", "vod_name", "album_create_name", "album_url", "album_play_time",
				"fm_id", "fm_frequency", "fm_program_name", "fm_program_play_num", "program_id" }, "user_id = ?",
				new String[] { String.valueOf(userId) }, null, null, "played DESC",
				Math.max(pageIndex - 1, 0) * pageSize + "," + pageSize);
		try {
			while (cursor.moveToNext()) {
				PlayHistoryBean bean = new PlayHistoryBean();
				bean.setHistory_item_type(cursor.getInt(0));
				bean.setAlbum_id(cursor.getInt(1));
				bean.setAlbum_type(cursor.getInt(2));
				bean.setAlbum_name(cursor.getString(3));
				bean.setVod_id(cursor.getInt(4));
				bean.setVod_name(cursor.getString(5));
				bean.setAlbum_create_name(cursor.getString(6));
				bean.setAlbum_url(cursor.getString(7));
				bean.setAlbum_play_time(cursor.getString(8));
				bean.setFm_id(cursor.getInt(9));
				bean.setFm_frequency(cursor.getString(10));
				bean.setFm_program_name(cursor.getString(11));
				bean.setFm_program_play_num(cursor.getInt(12));
				bean.setProgram_id(cursor.getInt(13));
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deletePlayHistory(int userId, PlayHistoryBean bean) {
		// Uses the same five-column match as savePlayHistory to remove that one item for that
		// user.
		getWritableDatabase().delete("play_history", HISTORY_KEY, historyKey(userId, bean));
	}

	public void clearPlayHistory(int userId) {
		// Removes all of userId's history rows.
		getWritableDatabase().delete("play_history", "user_id = ?", new String[] { String.valueOf(userId) });
	}

	// --- favorites (kept by FavoriteManager) -------------------------------------------------

	/**
	 * Adds the favorites of one kind to list, as type: 1 audios (favoriteaudio), 2 albums
	 * (favoritealbum), 3 stations (favoriteradio), 4 headlines (favoritespeech), 5 private radios
	 * (myradio).
	 */
	public void collectSyncData(String table, int type, List<SyncFavoriteData> list) {
		// Each id of that kind becomes one SyncFavoriteData tagged with type.
		for (int id : FavoriteManager.ids(context, kindOf(type))) {
			list.add(new SyncFavoriteData(type, id));
		}
	}

	/**
	 * Any type other than 1 to 4 falls to the private-radio kind, so 5 and unknown values alike
	 * map to KIND_USER_FM.
	 */
	private static String kindOf(int type) {
		switch (type) {
		case 1:
			return FavoriteManager.KIND_VOD;
		case 2:
			return FavoriteManager.KIND_ALBUM;
		case 3:
			return FavoriteManager.KIND_FM;
		case 4:
			return FavoriteManager.KIND_SPEECH;
		default:
			return FavoriteManager.KIND_USER_FM;
		}
	}

	public ArrayList<FavoriteAudioItem> queryAudioPage(int userId, int pageIndex, int pageSize, int deletedCount) {
		// Each call fetches the whole list of that kind from FavoriteManager and then cuts out one
		// page.
		return page(FavoriteManager.list(context, FavoriteManager.KIND_VOD, FavoriteAudioItem.class), pageIndex,
				pageSize, deletedCount);
	}

	public ArrayList<FavoriteAlbumItem> queryAlbumPage(int userId, int pageIndex, int pageSize, int deletedCount) {
		return page(FavoriteManager.list(context, FavoriteManager.KIND_ALBUM, FavoriteAlbumItem.class), pageIndex,
				pageSize, deletedCount);
	}

	public ArrayList<FavoritePrivateRadioItem> queryRadioPage(int userId, int pageIndex, int pageSize,
			int deletedCount) {
		return page(FavoriteManager.list(context, FavoriteManager.KIND_USER_FM, FavoritePrivateRadioItem.class),
				pageIndex, pageSize, deletedCount);
	}

	public ArrayList<CommentSpeechInfo> queryCommentPage(int userId, int pageIndex, int pageSize, int deletedCount) {
		return page(FavoriteManager.list(context, FavoriteManager.KIND_SPEECH, CommentSpeechInfo.class), pageIndex,
				pageSize, deletedCount);
	}

	public ArrayList<FavoritePrivateRadioProgramItem> queryProgramPage(int userId, int pageIndex, int pageSize,
			int deletedCount) {
		// Programmes have no type in kindOf, so collectSyncData never reaches them.
		return page(FavoriteManager.list(context, FavoriteManager.KIND_PROGRAMME,
				FavoritePrivateRadioProgramItem.class), pageIndex, pageSize, deletedCount);
	}

	/** Page pageIndex (from 1) of items, moved back by the deletedCount items removed since. */
	private static <T> ArrayList<T> page(List<T> items, int pageIndex, int pageSize, int deletedCount) {
		// Example: pageIndex 2, pageSize 10 and deletedCount 3 over 12 items give start 7 and end
		// 12, so five items. The clamp to 0 keeps a large deletedCount from making start negative.
		int start = Math.max(0, (pageIndex - 1) * pageSize - deletedCount);
		int end = Math.min(items.size(), start + pageSize);
		// A start at or past the list's end, or a pageSize of 0, gives an empty page. The subList
		// is copied into a new ArrayList, so the page does not follow later changes to items.
		return start >= end ? new ArrayList<T>() : new ArrayList<T>(items.subList(start, end));
	}

	public void insertAudio(FavoriteAudioItem item) {
		// The favorite is keyed by its vod id; the other insert methods key by their item's own id
		// in the same way.
		FavoriteManager.put(context, FavoriteManager.KIND_VOD, item.getVod_id(), item);
	}

	public void insertAlbum(FavoriteAlbumItem item) {
		FavoriteManager.put(context, FavoriteManager.KIND_ALBUM, item.getAlbum_id(), item);
	}

	public void insertRadio(FavoritePrivateRadioItem item) {
		FavoriteManager.put(context, FavoriteManager.KIND_USER_FM, item.getUser_fm_id(), item);
	}

	public void insertComment(CommentSpeechInfo item) {
		FavoriteManager.put(context, FavoriteManager.KIND_SPEECH, item.getSpeech_id(), item);
	}

	public void insertProgram(FavoritePrivateRadioProgramItem item) {
		FavoriteManager.put(context, FavoriteManager.KIND_PROGRAMME, item.getFm_programme_id(), item);
	}

	/** Which stations are favorites: each favorite station's id maps to true. */
	public HashMap<Integer, Boolean> getFavoriteMap() {
		HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		// Stations that are not favorites are absent from the map, so get returns null for them
		// rather than false.
		for (int id : FavoriteManager.ids(context, FavoriteManager.KIND_FM)) {
			map.put(id, true);
		}
		return map;
	}

	public boolean hasFavoriteRadio(int userId) {
		// True when at least one station is a favorite.
		return !FavoriteManager.ids(context, FavoriteManager.KIND_FM).isEmpty();
	}

	/** The favorite stations' ids in their sorted order. */
	public ArrayList<Integer> getFavoriteRadioIds(int userId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (FavoriteMyRadioItem item : sortedFavoriteRadios()) {
			ids.add(item.getFmId());
		}
		return ids;
	}

	/**
	 * Page requestPage (from 1) of the favorite stations in their sorted order, moved on by
	 * offset; page is the server's page and does not matter here.
	 */
	public ArrayList<FavoriteMyRadioItem> getFavoriteRadios(int page, int requestPage, int pageSize, int offset) {
		List<FavoriteMyRadioItem> all = sortedFavoriteRadios();
		// offset is added, not subtracted: requestPage 2 with pageSize 10 starts at index 13 for
		// offset 3 and at 7 for offset -3. A start past the list gives an empty page.
		int start = Math.max(0, (requestPage - 1) * pageSize + offset);
		int end = Math.min(all.size(), start + pageSize);
		return start >= end ? new ArrayList<FavoriteMyRadioItem>() : new ArrayList<FavoriteMyRadioItem>(all.subList(start, end));
	}

	/** Puts the station item at index of the user's order; false when that was not saved. */
	public boolean updateSortIndex(FavoriteMyRadioItem item, int index) {
		ContentValues values = new ContentValues();
		values.put("fm_id", item.getFmId());
		values.put("sort_index", index);
		// REPLACE is keyed on fm_id, so a station keeps a single index. insertWithOnConflict
		// returns -1 on failure.
		return getWritableDatabase().insertWithOnConflict("favorite_sort", null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	private List<FavoriteMyRadioItem> sortedFavoriteRadios() {
		// Reads a fresh list from FavoriteManager on every call, so the sorting never changes what
		// FavoriteManager holds.
		List<FavoriteMyRadioItem> items = FavoriteManager.list(context, FavoriteManager.KIND_FM, FavoriteMyRadioItem.class);
		final Map<Integer, Integer> order = new HashMap<Integer, Integer>();
		Cursor cursor = getReadableDatabase().query("favorite_sort", new String[] { "fm_id", "sort_index" }, null,
				null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// fm_id is the table's key, so each station gets at most one index here.
				order.put(cursor.getInt(0), cursor.getInt(1));
			}
		} finally {
			cursor.close();
		}
		// Collections.sort is stable, so stations with no index (MAX_VALUE) or with equal indexes
		// keep FavoriteManager's order. Example: indexes {7: 0, 3: 1} sort stations [3, 5, 7] to
		// [7, 3, 5].
		java.util.Collections.sort(items, new java.util.Comparator<FavoriteMyRadioItem>() {
			@Override
			public int compare(FavoriteMyRadioItem a, FavoriteMyRadioItem b) {
				Integer ia = order.get(a.getFmId());
				Integer ib = order.get(b.getFmId());
				// Integer.compare stays correct next to MAX_VALUE, where subtracting one index
				// from another could overflow.
				return Integer.compare(ia == null ? Integer.MAX_VALUE : ia, ib == null ? Integer.MAX_VALUE : ib);
			}
		});
		return items;
	}

	/**
	 * The search results an account may see in full: the device holds no list of stations to
	 * leave out, so all of them pass.
	 */
	public ArrayList<RadioResult> filterRadioResults(ArrayList<RadioResult> results) {
		return results;
	}
}
