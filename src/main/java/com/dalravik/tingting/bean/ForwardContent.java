/*
 * Describes a forwarded item: exposed JSON fields plus a ContentInfo payload whose subclass
 * depends on what was forwarded. The kinds are album, audio, FM station, program, private radio,
 * private radio program or speech. Each subclass maps its own fields onto one shared set of
 * getters, so list code can show title, content line, image and sender without knowing the kind.
 * gotoPageActivity picks the screen or player call for that kind. Each subclass also holds a
 * reference of its own type, stored by setData, and isValidData and getCurrentForwardItemObject
 * look only at that reference, not at the subclass's own fields.
 */
package com.dalravik.tingting.bean;

import android.content.Context;
import android.content.Intent;

import com.dalravik.tingting.R;
import com.dalravik.tingting.playback.PlayerLauncher;
import com.dalravik.tingting.ui.my.AlbumDetailActivity;
import com.dalravik.tingting.ui.my.ForegroundPageActivity;
import com.dalravik.tingting.ui.my.ProgramDetailActivity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ForwardContent {
	@Expose
	public int content_type;
	@Expose
	public int content_id;
	@Expose
	public String audio_url;
	@Expose
	public String audio_text;
	@Expose
	public int ctime;
	@Expose
	public int forward_id;
	@Expose
	public int audio_type;
	@Expose
	public int send_userid;
	@Expose
	public UserInfo send_user_info;
	@Expose
	public UserInfo user_info;
	/**
	 * at_users holds user ids and at_users_info holds user objects; nothing in this class keeps
	 * the two lists the same length or in the same order.
	 */
	@Expose
	public ArrayList<UserInfo> at_users_info;
	@Expose
	public ArrayList<Integer> at_users;
	@Expose
	public ContentInfo content_info;

	/**
	 * Inner (non-static) abstract base, so each subclass instance belongs to an enclosing
	 * ForwardContent. Subclasses return null from getCurrentForwardItemObject whenever isValidData
	 * is false. setData casts its argument to the subclass's own type, so passing another kind
	 * throws ClassCastException.
	 */
	public abstract class ContentInfo {

		public abstract String getContent();
		public abstract String getTitle();
		public abstract String getImageUrl();
		public abstract String getForwardText(Context context);
		public abstract void gotoPageActivity(Context context);
		public abstract boolean isValidData();
		public abstract Object getCurrentForwardItemObject();
		/**
		 * Package-private, so only code in this package can attach or read the nested item through
		 * the base type; ForwardAudio widens both to public.
		 */
		abstract void setData(Object data);
		abstract Object getData();
		public abstract int getIsDelete();
		public abstract int getUserId();
		public abstract String getNickName();
		public abstract String getFaceUrl();
		
	}

	public class ForwardAlbum extends ContentInfo {
		
		@Expose
		public String title;
		@Expose
		public String cover_base_url;
		@Expose
		public int userid;
		@Expose
	    public String nickname;
		@Expose
		public String face_url;
		@Expose
	    public int is_delete;
		@Expose
		public int album_id;
		@Expose
		ForwardAlbum album;

		/**
		 * Opens the album detail screen with album_id under the extra key "albumid"; the receiving
		 * activity must read that exact key.
		 */
		@Override
		public void gotoPageActivity(Context context) {
			Intent intent = new Intent(context,AlbumDetailActivity.class);
			intent.putExtra("albumid", album_id);
			context.startActivity(intent);
		}

		@Override
		public boolean isValidData() {
			return album!=null;
		}

		@Override
		public Object getCurrentForwardItemObject() {
			if(!isValidData())
				return null;
		    return album;
		}

		@Override
		public String getForwardText(Context context) {
			return context.getString(R.string.my_forward_ta_album);
			
		}

		@Override
		public String getTitle() {
			return title;
		}

		/**
		 * For an album the content line is the owner's nickname, the same value getNickName
		 * returns.
		 */
		@Override
		public String getContent() {
			return nickname;
		}

		@Override
		public String getImageUrl() {
			return cover_base_url;
		}

		@Override
		void setData(Object data) {
			album = (ForwardAlbum) data;
			
		}

		@Override
		Object getData() {
			return album;
		}

		@Override
		public int getIsDelete() {
			return is_delete;
		}

		@Override
		public int getUserId() {
			return userid;
		}

		@Override
		public String getNickName() {
			return nickname;
		}

		@Override
		public String getFaceUrl() {
			return face_url;
		}


	}

	public class ForwardAudio extends ContentInfo {
		@Expose
		public String audio_name;
		@Expose
		public String album_name;
		@Expose
		public String cover_base_url;
		@Expose
		public int userid;
		@Expose
	    public String nickname;
		@Expose
		public String face_url;
		@Expose
	    public int is_delete;
		@Expose
		public int album_id;
		@Expose
		ForwardAudio audio;
		@Expose
		public int vod_id;
		@Expose
		public String play_url;
		
		@Override
		public Object getCurrentForwardItemObject() {
			if(!isValidData())
				return null;
		    return audio;
		}
		@Override
		public boolean isValidData() {
			return audio!=null;
		}
		/**
		 * Calls PlayerLauncher.startVod with 0 as the second argument and vod_id as the third;
		 * play_url and album_id are not passed.
		 */
		@Override
		public void gotoPageActivity(Context context) {
			PlayerLauncher.startVod(context, 0, vod_id);
		}
		@Override
		public String getTitle() {
			
			return audio_name;
		}
		/**
		 * Here the content line is the album name rather than a user name, unlike ForwardAlbum.
		 */
		@Override
		public String getContent() {
			
			return album_name;
		}
		@Override
		public String getImageUrl() {
			return cover_base_url;
		}
		@Override
		public String getForwardText(Context context) {
			return context.getString(R.string.my_forward_ta_audio);
		}
		/**
		 * Public here although the base declares setData and getData package-private; Java allows
		 * an override to widen access.
		 */
		@Override
		public void setData(Object data) {
			audio = (ForwardAudio) data;
		}
		@Override
		public Object getData() {
			return audio;
		}
		@Override
		public int getIsDelete() {
			return is_delete;
		}
		@Override
		public int getUserId() {
			return userid;
		}
		@Override
		public String getNickName() {
			return nickname;
		}
		@Override
		public String getFaceUrl() {
			return face_url;
		}
	}

	public class ForwardFm extends ContentInfo {
		@Expose
		public String frequency;
		@Expose
		public int fm_id;
		@Expose
		public String name;
		@Expose
		public String radio_name;
		public String cover_base_url;
		@Expose
		public int userid;
		@Expose
		public int is_delete;
		@Expose
		public String nickname;
		@Expose
		public String face_url;
		@Expose
		public int radio_id;
		ForwardFm fm;
		
		@Override
		public void gotoPageActivity(Context context) {
			// Calls PlayerLauncher.startLive with fm_id only; radio_id is not passed.
			PlayerLauncher.startLive(context, fm_id);
		}

		@Override
		public boolean isValidData() {
			return fm!=null;
		}

		@Override
		public Object getCurrentForwardItemObject() {
			if(!isValidData())
				return null;
		    return fm;
		}

		@Override
		public String getForwardText(Context context) {
			return context.getString(R.string.my_forward_ta_fm);
		}

		/**
		 * Joins name and frequency with no separator, e.g. name "City" and frequency "98.6" give
		 * "City98.6". StringBuilder appends a null field as the text "null".
		 */
		@Override
		public String getTitle() {
			StringBuilder sb = new StringBuilder();
			sb.append(name);
			sb.append(frequency);
			return sb.toString();
		}

		@Override
		public String getContent() {
			return radio_name;
		}

		@Override
		public String getImageUrl() {
			return cover_base_url;
		}
		@Override
		void setData(Object data) {
			fm = (ForwardFm) data;
		}
		@Override
		Object getData() {
			return fm;
		}
		@Override
		public int getIsDelete() {
			return is_delete;
		}
		@Override
		public int getUserId() {
			
			return userid;
		}
		/**
		 * Reads nickname from the attached fm item, not from this object's own field. It throws
		 * NullPointerException unless setData has first stored a non-null ForwardFm.
		 */
		@Override
		public String getNickName() {
			return fm.nickname;
		}
		@Override
		public String getFaceUrl() {
			return face_url;
		}
	}

	public class ForwardProgram extends ContentInfo {
		@Expose
		public String name;

		public int album_id;

		public String cover_base_url;
		
		public int is_delete;
		@Expose
		public int program_id;
		public String frequency;
		
		public int fm_id;
		public String fm_name;
		@Expose
		ForwardProgram program;

		/**
		 * Opens the program detail screen with program_id under the extra key "program_id".
		 */
		@Override
		public void gotoPageActivity(Context context) {
			Intent it = new Intent(context, ProgramDetailActivity.class);
			it.putExtra("program_id", program_id);
			context.startActivity(it);
			
		}

		@Override
		public boolean isValidData() {
			return program!=null;
		}


		@Override
		public Object getCurrentForwardItemObject() {
			if(!isValidData())
				return null;
		    return program;
		}

		@Override
		public String getForwardText(Context context) {
			return context.getString(R.string.my_forward_ta_program);
		}

		@Override
		public String getTitle() {
			return name;
		}

		/**
		 * If frequency is null, returns fm_name alone, which may itself be null. Otherwise it
		 * joins the two, so fm_name "News" and frequency "101.1" give "News101.1", and a null
		 * fm_name gives "null101.1".
		 */
		@Override
		public String getContent() {
			StringBuilder sb = new StringBuilder();
			if(null == frequency)
				return fm_name;
			sb.append(fm_name);
			sb.append(frequency);
			return sb.toString();
		}

		@Override
		public String getImageUrl() {
			return cover_base_url;
		}
		@Override
		void setData(Object data) {
			program = (ForwardProgram) data;
		}
		@Override
		Object getData() {
			return program;
		}
		@Override
		public int getIsDelete() {
			return is_delete;
		}
		/**
		 * Programs carry no user fields, so the user id is 0 and the nickname and face URL are
		 * null; callers showing a sender must handle these values.
		 */
		@Override
		public int getUserId() {
			return 0;
		}
		@Override
		public String getNickName() {
			return null;
		}
		@Override
		public String getFaceUrl() {
			return null;
		}
	}

	public class ForwardRadio extends ContentInfo {
		@Expose
		public int user_fm_id;
		@Expose
		public String fm_name;
		@Expose
		public String cover_base_url;
		@Expose
		public int userid;
		@Expose
		public String nickname;
		@Expose
		public String face_url;
		@Expose
		public int fm_type;
		@Expose
	    public int is_delete;
		ForwardRadio radio;

		/**
		 * fm_type 0 calls startPrivateFm with user_fm_id and 0. Any other value calls
		 * startPrivateProgramFm with user_fm_id and zeros for both remaining arguments.
		 */
		@Override
		public void gotoPageActivity(Context context) {
			if(fm_type ==0){
				PlayerLauncher.startPrivateFm(context, user_fm_id,0
						);
			}
			else{
				PlayerLauncher.startPrivateProgramFm(context,user_fm_id,0,0);
			}
			
		}

		@Override
		public boolean isValidData() {
			return radio!=null;
		}

		@Override
		public Object getCurrentForwardItemObject() {
			if(!isValidData())
				return null;
		    return radio;
		}

		@Override
		public String getForwardText(Context context) {
			return context.getString(R.string.my_forward_ta_privateradio);
		}

		@Override
		public String getTitle() {
			return fm_name;
		}

		@Override
		public String getContent() {
			return nickname;
		}

		@Override
		public String getImageUrl() {
			return cover_base_url;
		}

		@Override
		void setData(Object data) {
			radio = (ForwardRadio) data;
			
		}

		@Override
		Object getData() {
			return radio;
		}

		@Override
		public int getIsDelete() {
			return is_delete;
		}

		@Override
		public int getUserId() {
			return userid;
		}

		@Override
		public String getNickName() {
			return nickname;
		}

		@Override
		public String getFaceUrl() {
			return face_url;
		}

	}

	public class ForwardRadioProgram extends ContentInfo {
		@Expose
		public String programme_name;
		@Expose
		public String user_fm_name;
		@Expose
		public String cover_base_url;
		@Expose
		public int userid;
		@Expose
		public String nickname;
		@Expose
		public int user_fm_id;
		@Expose
		public String face_url;
		@Expose
		public int fm_programme_id;
		@Expose
	    public int is_delete;
		ForwardRadioProgram radioprogram;

		/**
		 * Passes both user_fm_id and fm_programme_id, whereas ForwardRadio always passes 0 in the
		 * second position.
		 */
		@Override
		public void gotoPageActivity(Context context) {
			PlayerLauncher.startPrivateProgramFm(context, user_fm_id, fm_programme_id,
					0);
			
		}

		@Override
		public boolean isValidData() {
			return radioprogram!=null;
		}

		@Override
		public Object getCurrentForwardItemObject() {
			if(!isValidData())
				return null;
		    return radioprogram;
		}

		@Override
		public String getForwardText(Context context) {
			return context.getString(R.string.my_forward_ta_private_program);
		}

		@Override
		public String getTitle() {
			return programme_name;
		}

		@Override
		public String getContent() {
			return user_fm_name;
		}

		@Override
		public String getImageUrl() {
			return cover_base_url;
		}

		@Override
		void setData(Object data) {
			radioprogram = (ForwardRadioProgram) data;
			
		}

		@Override
		Object getData() {
			return radioprogram;
		}

		@Override
		public int getIsDelete() {
			return is_delete;
		}

		@Override
		public int getUserId() {
			return userid;
		}

		@Override
		public String getNickName() {
			return nickname;
		}

		@Override
		public String getFaceUrl() {
			return face_url;
		}

	}

	public class ForwardSpeech extends ContentInfo {
		@Expose
		public int audio_ori_type;
		@Expose
		public String face_url;
		@Expose
		public String nickname;
		@Expose
		public String audio_full_url;
		@Expose
		public String audio_text;
		public int duration;
		public int userid;
		@Expose
	    public int is_delete;
		@Expose
		public int speech_id;
		ForwardSpeech speech;

		/**
		 * Opens ForegroundPageActivity with userid under the key "userId"; speech_id and
		 * audio_full_url are not used here.
		 */
		@Override
		public void gotoPageActivity(Context context) {
			Intent intent = new Intent(context, ForegroundPageActivity.class);
			intent.putExtra("userId", userid);
			context.startActivity(intent);
		}

		@Override
		public boolean isValidData() {
			return speech!=null;
		}
		@Override
		public Object getCurrentForwardItemObject() {
			if(!isValidData())
				return null;
		    return speech;
		}

		@Override
		public String getForwardText(Context context) {
			return context.getString(R.string.my_forward_ta_speech);
		}

		@Override
		public String getTitle() {
			return audio_text;
		}

		@Override
		public String getContent() {
			return nickname;
		}

		/**
		 * A speech has no cover field, so the image is the speaker's face URL.
		 */
		@Override
		public String getImageUrl() {
			return face_url;
		}
		@Override
		void setData(Object data) {
			speech = (ForwardSpeech) data;
		}
		@Override
		Object getData() {
			return speech;
		}
		@Override
		public int getIsDelete() {
			return is_delete;
		}
		@Override
		public int getUserId() {
			return userid;
		}
		@Override
		public String getNickName() {
			return nickname;
		}
		@Override
		public String getFaceUrl() {
			return face_url;
		}
	}
}
