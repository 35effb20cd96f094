/*
 * Lets the user change their nickname, signature and avatar, then sends the changes to the server.
 * An avatar comes from the camera or the gallery: onCustomClick opens a menu, processMessage
 * starts the matching intent, and onActivityResult routes request codes 1 (camera), 2 (gallery)
 * and 3 (crop) to code that saves a 200 by 200 JPEG in the cache and sets picPath.
 * onRightView3Click first checks whether anything changed. If there is a new avatar it uploads it
 * and the result reaches EditDataHandler; otherwise it posts 28929 to that handler directly. The
 * handler builds the request from the name and signText fields, which onRightView3Click fills
 * beforehand, and runs UpdateDataTask, which closes the screen on success.
 */
package com.dalravik.tingting.ui.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.util.AudioUploader;
import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.util.ImageCropUtils;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.dialog.DialogManager;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.RoundImageActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import android.content.Context;
import com.dalravik.tingting.request.UpdatePerDataRequest;
import com.dalravik.tingting.response.UpdatePerDataResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 * 
 * 功能：编辑个人资料
 * 
 */
public class EditDataActivity extends BaseOtherActivity  {
	private ImageView headImage;
	private EditText nameEdit, signEdit, userIdEdit;
	/**
	 * Values received in the intent; onRightView3Click compares the edited text against nickname
	 * and sign to decide whether anything changed.
	 */
	private String nickname, sign, faceUrl;
	private String pageType;
	private int userId;
    /**
     * picPath stays null until an avatar image has been written to the cache, so null means "no
     * new avatar"; name and signText are captured at save time and read later by EditDataHandler.
     */
    String  picPath, name, signText;
    /** 头像最大宽度200*/
	private final int maxWidth = 200;
	/** 头像最大高度200*/
	private final int maxHeight = 200;
	/**
	 * Cache subdirectory for the avatar; every pick writes the same face_01.jpg, so a new pick
	 * overwrites the previous one.
	 */
	private final String faceImageDir = "/face_Image";
	int requestFlag = 1; 
	/**
	 * Holds only a crop result so that onDestroy can recycle it; thumbnails made in
	 * handlePickedImage are not stored here.
	 */
	private Bitmap avatarBitmap = null;
	private Handler handler = new EditDataHandler(this);
	
	@Override
	protected void onCustomClick(View view) {
		switch (view.getId()) {
		case R.id.edit_head:// 头像：4134 拍照，4135 图库
			// The chosen item is handled in processMessage, which starts the camera for 4134 or
			// the gallery for 4135.
			DialogManager.getInstance().showMenu(this, new int[]{4134, 4135}, basicHandler);
			break;

		default:
			break;
		}
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.edit_data, null);
		bindViews(contentView);
		return contentView;
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.edit_edit);
		setRightView3Content(R.string.edit_finish);
		setRightView3Visibility(View.VISIBLE);
		
		if (getIntent() != null) {
			pageType = getIntent().getStringExtra("pageType");
			// From ForegroundPageActivity all four values arrive; from anywhere else only the id
			// and nickname do, so sign and faceUrl stay null and the signature box starts empty.
			if (pageType.equals("ForegroundPageActivity")) {
				userId = getIntent().getIntExtra("userid", 0);
				faceUrl = getIntent().getStringExtra("face_url");
				nickname = getIntent().getStringExtra("nickname");
				sign = getIntent().getStringExtra("sign");
			} else {
				userId = getIntent().getIntExtra("userid", 0);
				nickname = getIntent().getStringExtra("nickname");
			}
			
			userIdEdit.setText(String.valueOf(userId));
			nameEdit.setText(nickname);
			signEdit.setText(sign);
			ImageLoader.getInstance().displayAvatar(faceUrl, headImage);
		}
		
	}

	@Override
	protected void onRightView3Click() {
		name = nameEdit.getText().toString();
		signText = signEdit.getText().toString();
        // 检查用户是否对个人信息做了修改
        if(pageType.equals("ForegroundPageActivity")) {
	        // Unchanged means no new avatar and both texts equal to what was received, so the
	        // screen closes without a request.
	        if (picPath == null && name.equals(nickname) && signText.equals(sign)) {
	        	finish();
				return;
			}
        } else {
        	// In this mode sign is never read from the intent, so the signature field starts
        	// empty and only an empty one counts as unchanged. An unchanged save goes on to
        	// HomeActivity.
        	if (picPath == null && name.equals(nickname) && TextUtils.isEmpty(signText)) {
        		startActivity(new Intent().setClassName(this, IntentKeys.HOME_ACTIVITY));
				finish();
				return;
			}
        }
  		// 判断昵称是否为空
  		if (TextUtils.isEmpty(name)) {
  			// 昵称不能为空
  			Toast.makeText(this, R.string.edit_name_null, Toast.LENGTH_SHORT).show();
  			// This check runs after the unchanged checks, so an untouched empty nickname closes
  			// the screen silently instead of showing this message.
  			return;
  		}
  		
  		// 如果本地没有选择头像，则不需要上传图片，直接提交更改用户的基础信息
  		if (picPath == null || TextUtils.isEmpty(picPath)) {
  			// No new avatar, so 28929 goes straight to the handler with no "path" and the profile
  			// is sent with a null face path.
  			handler.sendEmptyMessage(28929);
  			return;
  		}
  		
  		showProgressDlg();
  		// The uploader reports back to handler: 28929 with the uploaded address in "path", or
  		// 28930 on failure. Either way the dialog opened above is dismissed later, in the handler
  		// or in UpdateDataTask.
  		AudioUploader audioUploader = new AudioUploader(picPath, "pic", "f", AppConstants.UPLOAD_TARGET, handler);
		audioUploader.start();
	}
	
	private void bindViews(View contentView) {
		headImage = (ImageView) contentView.findViewById(R.id.edit_head);
		nameEdit = (EditText) contentView.findViewById(R.id.edit_setname);
		signEdit = (EditText) contentView.findViewById(R.id.edit_signatrue);
		userIdEdit = (EditText) contentView.findViewById(R.id.edit_setuserid);
		// The user id is shown but cannot be edited.
		userIdEdit.setEnabled(false);
		headImage.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		signEdit.setOnClickListener(this);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled camera, gallery or crop screen is ignored for every request code.
		if (resultCode != BaseOtherActivity.RESULT_CANCELED) {
			if (requestCode == 1) { // 拍照获取图片并裁剪
				// The camera writes to temp.jpg, the same file processMessage passed as
				// EXTRA_OUTPUT. data may be null for this result, so the call sits outside the
				// null check below.
				handlePickedImage(data, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg")));
			}
			
			if (data != null) {
				if (requestCode == 2) { // 手机内存读取图片并裁剪
					handlePickedImage(data, null);
				}

				if (requestCode == 3) {// 用户已经裁剪
					try {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							// The crop screen may return the image as a URI or as a Bitmap under
							// "data"; the URI is preferred.
							Uri uri = data.getData();
							Bitmap bitmap = null;
							if (uri != null) {
								// 裁剪结果可能通过URI返回，否则从Bundle中取出
								bitmap = BitmapUtils.decodeUri(this, uri);
							} else {
								bitmap = bundle.getParcelable("data");
							}

							avatarBitmap = bitmap;
							if (avatarBitmap != null) {
								// 保存头像
								File photoFile = new File(this.getExternalCacheDir().toString() + faceImageDir);
								photoFile.mkdir();
								// Setting picPath marks the avatar as changed for
								// onRightView3Click. The file keeps the square image, and only the
								// on-screen copy is rounded.
								picPath = this.getExternalCacheDir().toString() + faceImageDir + "/face_01.jpg";
								FileOutputStream fos = null;
								fos = new FileOutputStream(picPath);
								avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
								RoundImageActivity roundImageActivity = new RoundImageActivity();
								headImage.setImageBitmap(roundImageActivity.toRoundBitmap(avatarBitmap));
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				// The superclass sees the result only when it was not cancelled and carried data.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 对照相或图库获取的图片裁剪处理
	 * 
	 * @param uri
	 *            : 当该值为null时,表示是从图库获取图片，反之，为照相获取图片
	 */
	private void handlePickedImage(Intent data, Uri uri) {
		// 从图库获取时使用返回的URI
		if (uri == null) {
			uri = data.getData();
		}

		if (uri != null) {
			Bitmap bitmap = BitmapUtils.decodeUri(this, uri);
			if (bitmap !=null) {
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				// The crop screen is used only when both sides exceed 200. For example, 800x600
				// goes to crop request 3, while 800x150 goes to extractThumbnail, which scales and
				// centre-crops it to 200x200 right here.
				if (bitmapWidth > maxWidth && bitmapHeight > maxHeight) {
					ImageCropUtils.startCrop(this, uri, 3, maxWidth, maxHeight);
				} else {
					try {
						Bitmap roundBitmap = ThumbnailUtils.extractThumbnail(bitmap, maxWidth, maxHeight);
						File photoFile = new File(this.getExternalCacheDir().toString() + faceImageDir);
						photoFile.mkdir();
						picPath = this.getExternalCacheDir().toString() + faceImageDir + "/face_01.jpg";
						FileOutputStream fos = null;
						
						fos = new FileOutputStream(picPath);
						roundBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						RoundImageActivity roundImageActivity = new RoundImageActivity();
						headImage.setImageBitmap(roundImageActivity.toRoundBitmap(roundBitmap));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case 4134:// 拍照获取图片
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Must match the path read back for request code 1 in onActivityResult.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, 1);
			break;

		case 4135: // 从图库获取图片
			Intent getImage = new Intent(Intent.ACTION_PICK, null);
			getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(getImage, 2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing, paired with the calls in onPause.
		MobclickAgent.onPageStart("EditDataActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EditDataActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁缓存的bitmap
		BitmapUtils.recycle(avatarBitmap);
	}
	

	/**
	 * Saves the edited profile: 28929 comes once the avatar is uploaded (its address in the data's
	 * "path") or right away when there is no new avatar; 28930 when the upload failed.
	 */
	static class EditDataHandler extends Handler {
		/**
		 * Strong reference to the screen whose fields the save reads.
		 */
		private final EditDataActivity activity;

		EditDataHandler(EditDataActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			EditDataActivity a = activity;
			switch (msg.what) {
			case 28929:
				// A message without "path", such as the one posted directly when there is no new
				// avatar, yields a null facePath.
				String facePath = msg.getData() == null ? null : msg.getData().getString("path");
				// Reads name and signText, which onRightView3Click set before sending 28929.
				UpdatePerDataRequest request = new UpdatePerDataRequest(a.name, a.signText, facePath);
				new UpdateDataTask(a, a).execute(request);
				break;
			case 28930:
				a.dismissDlg();
				// Closes the progress dialog that onRightView3Click opened before uploading.
				a.showToast(R.string.download_upload_fail);
				break;
			default:
				break;
			}
		}
	}

	/** Sends the profile and closes the screen once the server has it. */
	static class UpdateDataTask extends AsyncRequestTask<UpdatePerDataRequest, Void, UpdatePerDataResponse> {
		private final EditDataActivity activity;

		UpdateDataTask(Context context, EditDataActivity activity) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected UpdatePerDataResponse doLogic(UpdatePerDataRequest... params) {
			// Runs off the main thread; the screen is touched only in onPostExecute.
			return (UpdatePerDataResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], UpdatePerDataResponse.class);
		}

		@Override
		protected void onPostExecute(UpdatePerDataResponse result) {
			super.onPostExecute(result);
			EditDataActivity a = activity;
			a.dismissDlg();
			// Success needs a response, its data and succ equal to 1. Anything else, including a
			// failed request, keeps the screen open so the user can save again.
			if (result != null && result.data != null && result.data.succ == 1) {
				a.showToast(R.string.edit_save_success);
				// RESULT_OK tells the calling screen the profile was saved.
				a.setResult(RESULT_OK);
				a.finish();
			} else {
				a.showToast(R.string.edit_save_failed);
			}
		}
	}
}
