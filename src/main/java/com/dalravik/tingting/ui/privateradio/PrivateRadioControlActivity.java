/*
 * Serves one screen that creates a private radio, edits an existing radio, or edits one of its
 * programmes, chosen by the mode that handleCreate reads from the launching intent. In both edit
 * modes the object passed in is cloned. The text watchers, the picker results and the click
 * handlers write changes into that copy, while the original is kept for comparison when the page
 * is left. Saving happens when the create button is pressed or when the page is left. If a new
 * cover was picked, AudioUploader sends it first, and its completion message in processMessage
 * carries the server paths and resumes the same save path. Each request runs in a nested
 * AsyncRequestTask whose onPostExecute either calls onFailed or calls finishWith, which hands the
 * copies back to the caller and closes the page.
 */
package com.dalravik.tingting.ui.privateradio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.CategoryItem;
import com.dalravik.tingting.bean.DownloadAlbumInfo;
import com.dalravik.tingting.bean.PrivateRadioTag;
import com.dalravik.tingting.bean.ViewTypeBean;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.dialog.DialogManager;
import com.dalravik.tingting.request.ChangeSingleToMoreRequest;
import com.dalravik.tingting.request.DeleteProgramRequest;
import com.dalravik.tingting.request.PrivateRadioAddRadioRequest;
import com.dalravik.tingting.request.PrivateRadioListDelItemRequest;
import com.dalravik.tingting.request.UpDateProgramRequest;
import com.dalravik.tingting.request.UpdateUserFmRequest;
import com.dalravik.tingting.response.MyPrivateRadioResponse;
import com.dalravik.tingting.response.PrivateFmProgramResponse;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.util.AudioUploader;
import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.util.ImageCropUtils;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.IntentKeys;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import com.dalravik.tingting.response.ChangeSingleToMoreResponse;
import com.dalravik.tingting.response.DeleteProgramResponse;
import com.dalravik.tingting.response.PrivateRadioAddRadioResponse;
import com.dalravik.tingting.response.PrivateRadioListDelItemResponse;
import com.dalravik.tingting.response.UpDateProgramResponse;
import com.dalravik.tingting.response.UpdateUserFmResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 * 私人电台详情Activity
 */
public class PrivateRadioControlActivity extends BaseOtherActivity {
	
	/** 标题 */
	private TextView nameHeader;
	/** 简介标题 */
	private TextView descHeader;
	/** 电台名称 */
	EditText nameEdit;
	/** 电台简介 */
	EditText descEdit;
	/** 简介字数统计 */
	TextView countText;
	/** 电台类型选择 */
	private RelativeLayout typeLayout;
	/** 电台风格选择 */
	private RelativeLayout styleLayout;
	/** 是否公开 */
	CheckBox openCheck;
	/** 创建或删除按钮 */
	private Button deleteButton;
	/** 电台封面图 */
	private ImageView coverView;
	/** 风格名称、类型名称 */
	private TextView styleName, typeName;
	/** 电台类型 */
	private RadioGroup typeGroup;
	/** 左边按钮 / 右边按钮 */
	RadioButton leftButton, rightButton;
	/** 电台的原始数据对象，不进行修改 */
	private MyPrivateRadioResponse.MyPrivateRadio originalRadio = null;
	/** 电台的复制对象，所有的修改都体现在这里 */
	MyPrivateRadioResponse.MyPrivateRadio radioCopy = null;
	/** 电台封面区域 */
	private RelativeLayout coverLayout;
	/** 节目的原始数据对象 */
	private PrivateFmProgramResponse.PrivateFmProgramInfo originalProgram = null;
	/** 节目的复制对象 */
	PrivateFmProgramResponse.PrivateFmProgramInfo programCopy = null;
	/** 关于 */
	private LinearLayout aboutLayout;
	
	// Request code
	private final int REQUEST_STYLE_CREATE = 0x0101, REQUEST_TYPE_CREATE = 0x0102;
	/**
	 * The _CREATE pair of request codes is used in create and radio-edit modes, and the _EDIT pair
	 * in programme mode, so onActivityResult can tell whether a picker result belongs in radioCopy
	 * or in programCopy.
	 */
	private final int REQUEST_STYLE_EDIT = 0x0201, REQUEST_TYPE_EDIT = 0x0202;
	private final int TYPE_LEFT = 0, TYPE_RIGHT = 1;
	/** 裁剪后的图片的宽 */
	private final int COVER_WIDTH = 200;
	/** 裁剪后图片的高 */
	private final int COVER_HEIGHT = 200;
	/** 进入的模式：82192 创建电台，82198 编辑电台，86294 编辑节目 */
	int mode = 82192;
	/** 风格*/
	private ArrayList<CategoryItem> styleItems = new ArrayList<CategoryItem>();
	/** 类型*/
	CategoryItem category = new CategoryItem();
	/** 封面是否已经修改 */
	private boolean coverChanged = false;
	/** 图片保存路径 */
	private final String faceImageDir = "/face_Image";
	/** 封面本地路径 */
	private String coverFilePath = null;
	/** 上传后返回的封面路径 */
	String localCoverPath = "";
	/** 封面图片地址 */
	private String coverUrl = "";
	/** 所选的电台的类型 */
	boolean isLeftType = true;
	/** type是否改变 */
	boolean typeChanged = false;
	/** 裁剪后的封面图Bitmap对象 */
	private Bitmap coverBitmap = null;

	/**
	 * Handles messages that arrive on basicHandler. The two cover-menu choices start the camera or
	 * the gallery. The upload-complete message stores the returned paths and continues whatever
	 * save the current mode needs. super is called afterwards so the base class still sees every
	 * message.
	 */
	@Override
	protected void processMessage(Message msg) {

		switch (msg.what) {
			// The camera writes its full-size photo to temp.jpg on external storage, and request
			// code 1 makes onActivityResult rebuild that same file URI to read the photo back.
			case 4134: { // 相机
				Intent intentx = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intentx.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intentx, 1);
			}
			break;

			case 4135: { // 相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 2: the picked image's URI comes back in the result intent's data,
				// which handleImageResult reads.
				startActivityForResult(intent, 2);
			}
			break;

			// "path" becomes the relative cover path that is sent in requests, and "url" the base
			// address used for display and for the local album record. localCoverPath is also read
			// later by submitNew and ChangeSingleToMoreTask.
			case 28929:  // 图片上传完成 带回信息
				Bundle data = msg.getData();
				localCoverPath = data.getString("path");
				coverUrl = data.getString("url");
				// The copy gets both cover fields before any request is sent, so the copy that
				// finishWith returns already shows the new cover.
				if (mode == 82198) {
					radioCopy.user_fm.setCover_base_url(coverUrl);
					radioCopy.user_fm.setRelative_cover_url(localCoverPath);
					
					// 进行电台类型是否修改的判断
					if (typeChanged) {
						// A confirmed type change is sent first. ChangeSingleToMoreTask then sends
						// the radio update itself, picking up localCoverPath because it is now
						// non-empty.
						changeSingleToMore(radioCopy.user_fm.user_fm_id, false);
					} else {
						// acl is 0 when the public box is ticked and 1 otherwise, the same mapping
						// fillForm uses when it sets the checkbox.
						updateUserFm(radioCopy.user_fm.user_fm_id, TextUtils.isEmpty(nameEdit.getText()) ? "" : nameEdit.getText().toString(),
								category.getId(), localCoverPath, openCheck.isChecked() ? 0 : 1, TextUtils.isEmpty(descEdit.getText()) ? "" : descEdit
										.getText().toString(), joinTagIds(radioCopy.user_fm.tags_list));
						
						// 保存电台数据到数据库
						saveDownloadAlbum(TextUtils.isEmpty(nameEdit.getText()) ? "" : nameEdit.getText().toString(), coverUrl);
					}
				} else if (mode == 82192) {
					// Create mode: submit() started the upload, so the radio is added now, with
					// localCoverPath already set from this message.
					submitNew(isLeftType);
				} else if (mode == 86294) {
					// Programme mode sends programCopy's own fields rather than the EditTexts; the
					// watchers keep those fields equal to what was typed.
					programCopy.programme.setCover_url(coverUrl);
					programCopy.programme.setRelative_cover_url(localCoverPath);
					updateProgram(programCopy.programme.fm_programme_id, programCopy.programme.programme_name, programCopy.programme.programme_intro,
							programCopy.programme.content_class_id, joinTagIds(programCopy.programme.tags_list), programCopy.programme.relative_cover_url,
							openCheck.isChecked() ? 0 : 1);
				}
				break;
			default:
				break;
		}

		super.processMessage(msg);
	}

	/** 改变电台类型*/
	private void changeSingleToMore(int radioId, boolean finish) {
		// The finish flag is handed to the task; on success the task goes on to send the radio
		// update.
		ChangeSingleToMoreRequest request = new ChangeSingleToMoreRequest(radioId);
		new ChangeSingleToMoreTask(this, this, finish).execute(request);
	}

	/**
	 * Inflates the layout and binds every widget. The watchers write into whichever copy exists
	 * when the text changes; in create mode neither copy exists, so only the description counter
	 * reacts.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		View view = LayoutInflater.from(PrivateRadioControlActivity.this).inflate(R.layout.activity_my_private_radio_detail01, null);
		nameEdit = (EditText) view.findViewById(R.id.my_private_radio_edit_name);
		descEdit = (EditText) view.findViewById(R.id.my_private_radio_edit_desc);
		nameHeader = (TextView) view.findViewById(R.id.my_private_radio_edit_name_header);
		descHeader = (TextView) view.findViewById(R.id.my_private_radio_edit_desc_header);
		aboutLayout = (LinearLayout) view.findViewById(R.id.my_private_radio_control_text_about);
		typeGroup = (RadioGroup) view.findViewById(R.id.my_private_radio_fm_type);
		leftButton = (RadioButton) view.findViewById(R.id.my_private_radio_fm_type_left_btn);
		rightButton = (RadioButton) view.findViewById(R.id.my_private_radio_fm_type_right_btn);
		coverLayout = (RelativeLayout) view.findViewById(R.id.my_private_radio_edit_cover);
		styleLayout = (RelativeLayout) view.findViewById(R.id.my_private_radio_edit_style);
		typeLayout = (RelativeLayout) view.findViewById(R.id.my_private_radio_edit_type);
		openCheck = (CheckBox) view.findViewById(R.id.my_private_radio_edit_open_view);
		countText = (TextView) view.findViewById(R.id.my_private_radio_count_text_number);
		deleteButton = (Button) view.findViewById(R.id.my_private_radio_del_btn);
		coverView = (ImageView) view.findViewById(R.id.my_private_radio_edit_cover_view);
		styleName = (TextView) view.findViewById(R.id.my_private_radio_edit_style_name);
		typeName = (TextView) view.findViewById(R.id.my_private_radio_edit_type_name);
		nameEdit.addTextChangedListener(new NameWatcher(this)); // 添加内容变化监听
		descEdit.addTextChangedListener(new DescriptionWatcher(this));

		// The activity listens to all seven views, and their ids are the cases that onCustomClick
		// switches on.
		coverLayout.setOnClickListener(this);
		styleLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		openCheck.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		return view;
	}

	/** 更新电台信息 */
	protected void updateUserFm(int radioId, String name, int typeId, String cover, int acl, String intro, String styleIds) {
		// UpdateUserFmTask sends the request; on success the page closes with RESULT_OK, and on
		// failure it stays open.
		UpdateUserFmRequest request = new UpdateUserFmRequest(radioId, name, typeId, cover, acl, intro, styleIds);
		new UpdateUserFmTask(this, this).execute(request);
	}

	/** 更新电台节目信息*/
	public void updateProgram(int fmProgramId, String name, String desc, int typeId, String styleIds, String cover, int acl) {
		// UpdateProgramTask sends the request, closing the page with RESULT_OK on success.
		UpDateProgramRequest request = new UpDateProgramRequest(fmProgramId, name, desc, typeId, styleIds, cover, acl);
		new UpdateProgramTask(this, this).execute(request);
	}
	
	/** 连接电台的tag的id*/
	protected String joinTagIds(ArrayList<PrivateRadioTag> tagsList) {
		// Joins the tag ids with commas and no trailing comma, so tags 3, 7 and 12 give "3,7,12".
		// A null or empty list gives "".
		StringBuilder ids = new StringBuilder("");
		if (null != tagsList && tagsList.size() > 0) {
			int length = tagsList.size();
			for (int i = 0; i < length; ++i) {
				if (i != (length - 1)) {
					ids.append(tagsList.get(i).getTag_id() + ",");
				} else {
					ids.append(tagsList.get(i).getTag_id());
				}
			}
			return ids.toString();
		} else {
			return "";
		}
	}

	/** 连接电台风格*/
	protected String joinStyleIds(ArrayList<CategoryItem> styleList) {
		// Same joining as joinTagIds, but over CategoryItem ids. It is used when creating a radio,
		// because in create mode styles live only in styleItems and not in a copy's tag list.
		StringBuilder styleIds = new StringBuilder("");
		if (null != styleList && styleList.size() > 0) {
			int length = styleList.size();
			for (int i = 0; i < length; ++i) {
				if (i != (length - 1)) {
					styleIds.append(styleList.get(i).getId() + ",");
				} else {
					styleIds.append(styleList.get(i).getId());
				}
			}
			return styleIds.toString();
		} else {
			return "";
		}
	}

	/**
	 * When the intent carries no mode, the default 82192 means create. In both edit modes the
	 * Serializable extra is cloned so the original stays untouched for the toString comparison in
	 * onBackPressed. styleItems and category are rebuilt from the copy as selected items, so the
	 * pickers open with the current choices marked.
	 */
	@Override
	public void handleCreate() {
		// 设置电台进入类别的控制代码
		mode = getIntent().getIntExtra(IntentKeys.KEY_MODE, 82192);
		// 根据电台进入的类别确定页面标题
		if (mode == 82192) {
			setCenterViewContent(R.string.my_private_radio_control_title_text_create);
			deleteButton.setText(R.string.my_private_radio_control_create);
			setRightLayoutHide();
			coverView.setImageResource(R.drawable.private_fm_bg);
		} else if (mode == 82198) {
			setCenterViewContent(R.string.my_private_radio_control_title_text_control);
			setRightView3Visibility(View.VISIBLE);
			setRightView3Content(R.string.my_private_radio_control_title_right_view);
			// In edit modes the intent must carry extras with KEY_DATA of this type; otherwise the
			// cast or the clone call fails.
			originalRadio = (MyPrivateRadioResponse.MyPrivateRadio) getIntent().getExtras().getSerializable(IntentKeys.KEY_DATA);
			radioCopy = (MyPrivateRadioResponse.MyPrivateRadio) originalRadio.clone();
			// 初始化风格的数据
			if (radioCopy.user_fm.tags_list != null && radioCopy.user_fm.tags_list.size() > 0) {
				int length = radioCopy.user_fm.tags_list.size();
				for (int i = 0; i < length; ++i) {
					CategoryItem item = new CategoryItem();
					item.setId(radioCopy.user_fm.tags_list.get(i).tag_id);
					item.setName(radioCopy.user_fm.tags_list.get(i).tag_name);
					// orderId is the tag's position in the list, so the third tag gets 2.
					item.setOrderId(i);
					item.setSelected(1);
					styleItems.add(item);
				}
			}
			// 初始化电台类型
			category.setId(radioCopy.user_fm.content_class_id);
			category.setName(radioCopy.user_fm.content_class_name);
			category.setOrderId(0);
			category.setSelected(1);
			fillForm(radioCopy);
		} else if (mode == 86294) { // 控制节目
			setCenterViewContent(R.string.my_private_radio_control_title_text_control);
			setRightView3Visibility(View.VISIBLE);
			setRightView3Content(R.string.my_private_radio_control_title_right_view);
			originalProgram = (PrivateFmProgramResponse.PrivateFmProgramInfo) getIntent().getExtras().getSerializable(IntentKeys.KEY_DATA);
			programCopy = (PrivateFmProgramResponse.PrivateFmProgramInfo) originalProgram.clone();
			// 初始化风格的数据
			if (programCopy.programme.tags_list != null && programCopy.programme.tags_list.size() > 0) {
				int length = programCopy.programme.tags_list.size();
				for (int i = 0; i < length; ++i) {
					CategoryItem item = new CategoryItem();
					item.setId(programCopy.programme.tags_list.get(i).tag_id);
					item.setName(programCopy.programme.tags_list.get(i).tag_name);
					item.setOrderId(i);
					item.setSelected(1);
					styleItems.add(item);
				}
			}
			// 初始化电台类型
			category.setId(programCopy.programme.content_class_id);
			category.setName(programCopy.programme.content_class_name);
			category.setOrderId(0);
			category.setSelected(1);
			fillForm(programCopy);
		}
	}

	/** 填充页面组件*/
	private void fillForm(ViewTypeBean radio) {
		if (mode == 82198) {
			MyPrivateRadioResponse.MyPrivateRadio myRadio = (MyPrivateRadioResponse.MyPrivateRadio) radio;
			if (!TextUtils.isEmpty(myRadio.user_fm.fm_name)) {
				nameEdit.setText(myRadio.user_fm.fm_name);
			}
			if (!TextUtils.isEmpty(myRadio.user_fm.intro)) {
				descEdit.setText(myRadio.user_fm.intro);
			}
			ImageLoader.getInstance().loadImage(myRadio.user_fm.cover_base_url, coverView, true);
			if (!TextUtils.isEmpty(myRadio.user_fm.content_class_name)) {
				typeName.setText(myRadio.user_fm.content_class_name);
			}
			if (myRadio.user_fm.tags_list != null && myRadio.user_fm.tags_list.size() > 0) {
				int length = myRadio.user_fm.tags_list.size();
				StringBuilder styles = new StringBuilder();
				for (int i = 0; i < length; ++i) {
					// Each style name is followed by a space, so the tags Jazz and Pop show as
					// "Jazz Pop ".
					styles.append(myRadio.user_fm.tags_list.get(i).tag_name + " ");
				}
				styleName.setText(styles.toString());
			}
			if (myRadio.user_fm.acl == 0) { // 公开
				openCheck.setChecked(true);
			} else {
				openCheck.setChecked(false);
			}
			// With fm_type 1 both buttons stop responding and the right one is checked. Because
			// isLeftType becomes false, the right-button branch of onCustomClick, which offers the
			// change dialog only while isLeftType is true, can no longer open it.
			if (myRadio.user_fm.fm_type == 1) { // fm_type 为 1 时锁定类型选择
				leftButton.setClickable(false);
				rightButton.setClickable(false);
				rightButton.setChecked(true);
				isLeftType = false;
				typeChanged = false;
			}
		} else if (mode == 86294) { // 节目
			PrivateFmProgramResponse.PrivateFmProgramInfo program = (PrivateFmProgramResponse.PrivateFmProgramInfo) radio;
			if (!TextUtils.isEmpty(program.programme.programme_name)) {
				nameEdit.setText(program.programme.programme_name);
			}
			if (!TextUtils.isEmpty(program.programme.programme_intro)) {
				descEdit.setText(program.programme.programme_intro);
			}
			ImageLoader.getInstance().loadImage(program.programme.cover_url, coverView, true);
			if (!TextUtils.isEmpty(program.programme.content_class_name)) {
				typeName.setText(program.programme.content_class_name);
			}
			if (program.programme.tags_list != null && program.programme.tags_list.size() > 0) {
				int length = program.programme.tags_list.size();
				StringBuilder styles = new StringBuilder();
				for (int i = 0; i < length; ++i) {
					styles.append(program.programme.tags_list.get(i).tag_name + " ");
				}
				styleName.setText(styles.toString());
			}
			if (program.programme.acl == 0) { // 公开
				openCheck.setChecked(true);
			} else {
				openCheck.setChecked(false);
			}
			// 节目模式下隐藏关于和电台类型
			typeGroup.setVisibility(View.GONE);
			aboutLayout.setVisibility(View.GONE);
			nameHeader.setText(R.string.my_private_radio_control_program_name);
			descHeader.setText(R.string.my_private_radio_control_program_about);
			descEdit.setHint(R.string.my_private_radio_control_program_about_hint);
			deleteButton.setText(R.string.my_private_radio_control_delete_program);
		}
	}

	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
			// The menu's two items are the message codes that processMessage handles for camera
			// and gallery, and they are delivered through basicHandler.
			case R.id.my_private_radio_edit_cover: // 电台封面
				DialogManager.getInstance().showMenu(PrivateRadioControlActivity.this,
						new int[] { 4134, 4135 }, basicHandler);
				break;
			case R.id.my_private_radio_edit_style: // 电台风格
				openStyleSelect();
				break;
			case R.id.my_private_radio_edit_type: // 电台类型
				openTypeSelect();
				break;
			// A CheckBox toggles before its click listener runs, so isChecked is already the new
			// state. Writing acl into the copy makes onBackPressed see the change.
			case R.id.my_private_radio_edit_open_view: // 是否公开
				if (mode == 82198) {
					radioCopy.user_fm.acl = openCheck.isChecked() ? 0 : 1;
				} else if (mode == 86294) {
					programCopy.programme.acl = openCheck.isChecked() ? 0 : 1;
				}
				break;
			case R.id.my_private_radio_del_btn: // 创建或删除按钮
				// Only the name is required to create a radio; the cover, type, styles and
				// description may stay empty.
				if (mode == 82192) {
					if (TextUtils.isEmpty(nameEdit.getText())) {
						showToast(R.string.my_private_radio_control_name_empty);
					} else {
						submit();
					}
				} else if (mode == 82198) { // 删除电台
					// Ids are never edited, so the original and the copy carry the same id
					// whichever one is read.
					removeRadioItem(originalRadio.user_fm.user_fm_id, true);
				} else if (mode == 86294) { // 删除节目
					deleteProgram(programCopy.programme.fm_programme_id, true);
				}
				break;
			case R.id.my_private_radio_fm_type_left_btn: // 左边按钮
				// Choosing left drops any confirmed but unsent type change, and in radio edit the
				// copy's fm_type goes back to 0.
				typeChanged = false;
				isLeftType = true;
				if (mode == 82198) {
					radioCopy.user_fm.fm_type = 0;
				}
				break;
			case R.id.my_private_radio_fm_type_right_btn: // 右边按钮
				
				// In radio edit, moving from left to right needs confirmation in a dialog whose
				// listeners set the flags. In create mode the choice takes effect at once and
				// later selects fmType 1 in submitNew.
				if (mode == 82198) {
					if (isLeftType) {
						showTypeChangeDialog();
					}
				} else {
					isLeftType = false;
				}
				break;
		}
	}

	/**删除电台节目*/
	private void deleteProgram(int fmProgramId, boolean finish) {
		// DeleteProgramTask shows its own progress and, on success, closes the page with result
		// code 0x911.
		DeleteProgramRequest request = new DeleteProgramRequest(fmProgramId);
		new DeleteProgramTask(this, this, finish).execute(request);
	}

	/** 提交	 */
	private void submit() {
		// 将数据提交服务器
		showProgressDlg();
		// 如果修改过封面，先上传封面
		if (coverChanged) {
			// The upload reports back through basicHandler, and the upload-complete case of
			// processMessage then calls submitNew. Without a new cover, localCoverPath stays ""
			// and the radio is created with that empty path.
			new AudioUploader(coverFilePath, "pic", "c", AppConstants.UPLOAD_URL, basicHandler, true).start();
		} else {
			submitNew(isLeftType);
		}
	}

	/** 发送请求  创建电台 */
	private void submitNew(boolean isLeftType) {
		// The two calls differ only in fmType: 0 when left is chosen, 1 when right is chosen. The
		// style ids go in as the contents argument, and tags is sent empty.
		if (isLeftType) {
			addRadio(nameEdit.getText().toString(), category != null ? category.getId() : 0, localCoverPath, openCheck.isChecked() ? 0 : 1,
					TextUtils.isEmpty(descEdit.getText()) ? "" : descEdit.getText().toString(), "", joinStyleIds(styleItems), 0, false);
		} else {
			addRadio(nameEdit.getText().toString(), category != null ? category.getId() : 0, localCoverPath, openCheck.isChecked() ? 0 : 1,
					TextUtils.isEmpty(descEdit.getText()) ? "" : descEdit.getText().toString(), "", joinStyleIds(styleItems), 1, false);
		}
	}

	/** 发送请求*/
	protected void addRadio(String fm_name, int content_class_id, String cover_url, int acl, String intro, String tags, String contents, int fmType,
			boolean finished) {
		// AddRadioTask counts the creation as done only when the reply holds a non-zero
		// user_fm_id.
		PrivateRadioAddRadioRequest request = new PrivateRadioAddRadioRequest(fm_name, content_class_id, cover_url, acl, intro, tags, contents, fmType);
		new AddRadioTask(this, this, finished).execute(request);
	}

	/** 打开类型管理页面*/
	private void openTypeSelect() {
		Intent i = new Intent(PrivateRadioControlActivity.this, TypeSelectManagerActivity.class);
		// The current category is passed along so the type picker can show what is selected. Its
		// reply comes back under the same key.
		i.putExtra(IntentKeys.KEY_CATEGORY, category);
		if ((mode == 82192) || (mode == 82198)) {
			startActivityForResult(i, REQUEST_TYPE_CREATE);
		} else {
			startActivityForResult(i, REQUEST_TYPE_EDIT);
		}
	}

	/** 打开风格  选择页*/
	private void openStyleSelect() {
		Intent i = new Intent(PrivateRadioControlActivity.this, StyleSelectManagerActivity.class);
		Bundle data = new Bundle();
		// The current styles go to the picker as a parcelable list, and its reply replaces
		// styleItems entirely.
		data.putParcelableArrayList(IntentKeys.KEY_STYLE_LIST, styleItems);
		i.putExtras(data);
		if (mode == 82192 || (mode == 82198)) {
			startActivityForResult(i, REQUEST_STYLE_CREATE);
		} else {
			startActivityForResult(i, REQUEST_STYLE_EDIT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the camera (1), the gallery (2), the crop (3) and the four picker request codes;
		// super runs after every case except a cancelled gallery or crop.
		switch (requestCode) {
			case 1: // 相机
				// With EXTRA_OUTPUT set, the camera result may carry no data, so the file URI is
				// rebuilt here, and handleImageResult then never reads data.
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
				handleImageResult(data, uri);
				break;

			case 2: // 相册
				if (null != data) {
					handleImageResult(data, null);
				} else {
					return;
				}
				break;

			// The crop result is taken from a returned URI when present, otherwise from the inline
			// "data" bitmap. It is saved as a quality-90 JPEG to face_01.jpg in the external
			// cache, overwriting any earlier pick, and coverChanged marks that an upload is
			// needed.
			case 3: // 裁剪
				try {
					if (null != data) {
						Bundle extras = data.getExtras();
						if (null != extras) {
							Uri imageUri = data.getData();
							if (imageUri != null) {
								coverBitmap = BitmapUtils.decodeUri(this, imageUri);
							} else {
								coverBitmap = (Bitmap) extras.getParcelable("data");
							}
							if (coverBitmap != null) {
								File dir = new File(getExternalCacheDir().toString() + faceImageDir);
								dir.mkdir();
								coverFilePath = getExternalCacheDir().toString() + faceImageDir + "/face_01.jpg";
								FileOutputStream fos = new FileOutputStream(coverFilePath);
								coverBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
								coverView.setImageBitmap(coverBitmap);
								coverChanged = true;
							}
						}
					} else {
						return;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			// On OK the returned list replaces styleItems, and in radio edit the copy's tag list
			// is rebuilt from it. Any other result clears the styles, so backing out of the picker
			// removes the current selection.
			case REQUEST_STYLE_CREATE: // 选择了风格
				if (resultCode == RESULT_OK) {
					styleItems = data.getExtras().getParcelableArrayList(IntentKeys.KEY_STYLE_LIST);
					int length = styleItems.size();
					if (mode == 82198) {
						radioCopy.user_fm.tags_list.clear();
					}
					StringBuilder styles = new StringBuilder("");
					for (int i = 0; i < length; ++i) {
						if (mode == 82198) {
							PrivateRadioTag item = new PrivateRadioTag();
							item.tag_id = styleItems.get(i).getId();
							item.tag_name = styleItems.get(i).getName();
							radioCopy.user_fm.tags_list.add(item);
						}
						styles.append(styleItems.get(i).getName() + " ");
					}
					styleName.setText(styles.toString());
				} else {
					if (mode == 82198) {
						radioCopy.user_fm.tags_list.clear();
					}
					styleItems.clear();
					styleName.setText("");
				}
				break;
			// On OK the returned category replaces the field. Any other result resets the id to 0
			// and the name to "", in both the copy and the category.
			case REQUEST_TYPE_CREATE: // 选择了类型
				if (resultCode == RESULT_OK) {
					category = data.getExtras().getParcelable(IntentKeys.KEY_CATEGORY);
					if (mode == 82198) {
						radioCopy.user_fm.content_class_id = category.getId();
						radioCopy.user_fm.content_class_name = category.getName();
					}
					typeName.setText(category.getName());
				
				} else {
					if (mode == 82198) {
						radioCopy.user_fm.content_class_id = 0;
						radioCopy.user_fm.content_class_name = "";
					}
					category.setId(0);
					category.setName("");
					typeName.setText("");
				}
				break;
			// Programme version of the style result: the same replace-or-clear rule, written into
			// programCopy's tag list.
			case REQUEST_STYLE_EDIT:
				if (resultCode == RESULT_OK) {
					styleItems = data.getExtras().getParcelableArrayList(IntentKeys.KEY_STYLE_LIST);
					int length = styleItems.size();
					if (mode == 86294) {
						programCopy.programme.tags_list.clear();
					}
					StringBuilder styles = new StringBuilder("");
					for (int i = 0; i < length; ++i) {
						if (mode == 86294) {
							PrivateRadioTag item = new PrivateRadioTag();
							item.tag_id = styleItems.get(i).getId();
							item.tag_name = styleItems.get(i).getName();
							programCopy.programme.tags_list.add(item);
						}
						styles.append(styleItems.get(i).getName() + " ");
					}
					styleName.setText(styles.toString());
				} else {
					if (mode == 86294) {
						programCopy.programme.tags_list.clear();
					}
					styleItems.clear();
					styleName.setText("");
				}
				break;
			// Programme version of the type result: the returned category, or id 0 and an empty
			// name, goes into programCopy.
			case REQUEST_TYPE_EDIT:
				if (resultCode == RESULT_OK) {
					category = data.getExtras().getParcelable(IntentKeys.KEY_CATEGORY);
					if (mode == 86294) {
						programCopy.programme.content_class_id = category.getId();
						programCopy.programme.content_class_name = category.getName();
					}
					typeName.setText(category.getName());
				} else {
					if (mode == 86294) {
						programCopy.programme.content_class_id = 0;
						programCopy.programme.content_class_name = "";
					}
					category.setId(0);
					category.setName("");
					typeName.setText("");
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 处理相机或相册返回的图片，过大时先进行裁剪 */
	private void handleImageResult(Intent data, Uri uri) {
		if (uri == null) { // 相册
			uri = data.getData();
		}

		if (uri != null) {
			Bitmap bm = BitmapUtils.decodeUri(this, uri);

			if (null != bm) {
				int width = bm.getWidth();
				int height = bm.getHeight();
				if (width > COVER_WIDTH && height > COVER_HEIGHT) { // 裁剪
					ImageCropUtils.startCrop(this, uri, 3, COVER_WIDTH, COVER_HEIGHT);
				} else { // 不用裁剪
					try {
						Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bm, COVER_WIDTH, COVER_HEIGHT);
						File dir = new File(getExternalCacheDir().toString() + faceImageDir);
						dir.mkdir();
						coverFilePath = getExternalCacheDir().toString() + faceImageDir + "/face_01.jpg";
						FileOutputStream fos = new FileOutputStream(coverFilePath);
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						coverView.setImageBitmap(newBitmap);
						coverChanged = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onLeftView1Click() {
		// Both header buttons lead to onBackPressed, which is where edits get saved.
		onBackPressed();
	}

	@Override
	protected void onRightView3Click() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (mode == 82192) { // 创建模式
			super.onBackPressed();
		} else if (mode == 82198) { // 编辑电台
			// Only fields written into the copies count as edits, and the comparison is by
			// toString. An unchanged copy with no new cover and no confirmed type change simply
			// closes.
			if (originalRadio.toString().equals(radioCopy.toString()) && !coverChanged && !typeChanged) {
				super.onBackPressed();
			} else {
				// 判断是否上传了图片
				showProgressDlg();
				// The upload goes first, and the upload-complete case of processMessage then sends
				// the type change or the update.
				if (coverChanged) {
					new AudioUploader(coverFilePath, "pic", "c", AppConstants.UPLOAD_URL, basicHandler, true).start();
				} else {
					if (typeChanged) {
						showProgressDlg();
						// ChangeSingleToMoreTask sends the radio update itself once the type
						// change succeeds.
						changeSingleToMore(radioCopy.user_fm.user_fm_id, false);
					} else {
						// With no new cover, the copy's current relative cover path is sent.
						// saveDownloadAlbum writes the local record at once, before the server has
						// replied.
						updateUserFm(radioCopy.user_fm.user_fm_id, TextUtils.isEmpty(nameEdit.getText()) ? "" : nameEdit.getText().toString(),
								category.getId(), radioCopy.user_fm.relative_cover_url, openCheck.isChecked() ? 0 : 1, TextUtils.isEmpty(descEdit
										.getText()) ? "" : descEdit.getText().toString(), joinTagIds(radioCopy.user_fm.tags_list));
						// 保存电台数据到数据库
						saveDownloadAlbum(TextUtils.isEmpty(nameEdit.getText()) ? "" : nameEdit.getText().toString(), radioCopy.user_fm.cover_base_url);
					}
				}
			}
		} else if (mode == 86288) {
			super.onBackPressed();
		} else if (mode == 86294) {
			// The programme check has no type flag, because the type buttons are hidden in this
			// mode.
			if (originalProgram.toString().equals(programCopy.toString()) && !coverChanged) {
				super.onBackPressed();
			} else {
				showProgressDlg();
				if (coverChanged) {
					new AudioUploader(coverFilePath, "pic", "c", AppConstants.UPLOAD_URL, basicHandler, true).start();
				} else {
					updateProgram(programCopy.programme.fm_programme_id, programCopy.programme.programme_name, programCopy.programme.programme_intro,
							programCopy.programme.content_class_id, joinTagIds(programCopy.programme.tags_list), programCopy.programme.relative_cover_url,
							openCheck.isChecked() ? 0 : 1);
				}
			}
		} else {
			// Any other mode value closes without saving.
			super.onBackPressed();
		}
	}

	/** 将电台保存到downloadAlbum当中*/
	public void saveDownloadAlbum(String title, String coverUrl) {
		// Stores the radio in the local database as an album keyed by user_fm_id, with albumType
		// -1 and is_end 0. Only radio-edit paths call it, where radioCopy exists.
		DownloadAlbumInfo info = new DownloadAlbumInfo();
		info.setAlbum_id(radioCopy.user_fm.user_fm_id);
		info.setAlbumType(-1);
		info.setCover_url(coverUrl);
		info.setIs_end(0);
		info.setTitle(title);
		CategoryDao.getInstance(this).saveAlbum(info);
	}

	/** 删除我的私人电台*/
	private void removeRadioItem(int radioId, boolean finished) {
		// RemoveRadioItemTask shows its own progress and, on success, closes the page with result
		// code 273.
		PrivateRadioListDelItemRequest request = new PrivateRadioListDelItemRequest(radioId);
		new RemoveRadioItemTask(this, this, finished).execute(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page and session timing; onPause ends both, so the two calls stay
		// paired.
		MobclickAgent.onPageStart("PrivateRadioControlActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PrivateRadioControlActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmap kept from the last crop result when the page is destroyed.
		BitmapUtils.recycle(coverBitmap);
	}
	/** 只有在control的模式的时候才会弹出*/
	private void showTypeChangeDialog() {
		// The dialog is stored in the inherited mAlertDialog field, and touches outside it are
		// ignored so that only OK or Cancel can decide the type change.
		mAlertDialog = new AlertDialogBuilder(this).setMessage(R.string.my_private_radio_control_change_radio_type)  // 显示信息
		.setNegativeButton(getResources().getString(R.string.cancel), new TypeChangeCancelListener(this)).setPositiveButton(getResources().getString(R.string.ok), new TypeChangeOkListener(this))
		.create();
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕尺寸
		WindowManager.LayoutParams p = mAlertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The width is 70% of the screen width, e.g. 1080 px wide gives a dialog 756 px wide.
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕宽度的0.7
		mAlertDialog.getWindow().setAttributes(p); // 设置生效
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();
	}

	/** A reply that did not succeed: the dialog goes and the user is told. */
	final void onFailed() {
		// Every task calls this for a null reply or a failed flag. The page stays open with the
		// copies intact, so leaving again retries the save.
		dismissDlg();
		showToast(R.string.net_error);
	}

	/** Closes with resultCode and what changed (the radio's copy or the programme's). */
	final void finishWith(int resultCode) {
		// KEY_PROGRAM_MODE_CHANGED is true when fm_type differs from the original, for example 0
		// to 1 after ChangeSingleToMoreTask. In create mode both copies are null, so only the
		// result code is sent.
		dismissDlg();
		Intent intent = new Intent();
		if (radioCopy != null) {
			intent.putExtra(IntentKeys.KEY_RADIO, radioCopy);
			intent.putExtra(IntentKeys.KEY_PROGRAM_MODE_CHANGED, originalRadio != null
					&& originalRadio.user_fm.fm_type != radioCopy.user_fm.fm_type);
		}
		if (programCopy != null) {
			intent.putExtra(IntentKeys.KEY_PROGRAM_INFO, programCopy);
		}
		setResult(resultCode, intent);
		finish();
	}

	/** The name typed goes into the copy being edited. */
	static class NameWatcher implements TextWatcher {
		private final PrivateRadioControlActivity activity;

		NameWatcher(PrivateRadioControlActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// radioCopy is checked first because at most one copy exists. In create mode neither
			// exists, and the name is read from the EditText at submit.
			if (activity.radioCopy != null) {
				activity.radioCopy.user_fm.fm_name = s.toString();
			} else if (activity.programCopy != null) {
				activity.programCopy.programme.programme_name = s.toString();
			}
		}
	}

	/** The description typed goes into the copy being edited; its length shows beside it. */
	static class DescriptionWatcher implements TextWatcher {
		private final PrivateRadioControlActivity activity;

		DescriptionWatcher(PrivateRadioControlActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter shows the character count, so "hello" shows 5. It updates in every mode,
			// including create.
			activity.countText.setText(String.valueOf(s.length()));
			if (activity.radioCopy != null) {
				activity.radioCopy.user_fm.intro = s.toString();
			} else if (activity.programCopy != null) {
				activity.programCopy.programme.programme_intro = s.toString();
			}
		}
	}

	/** The radio now made of programmes: what else was edited is stored next. */
	static class ChangeSingleToMoreTask extends AsyncRequestTask<ChangeSingleToMoreRequest, Void, ChangeSingleToMoreResponse> {
		private final PrivateRadioControlActivity activity;

		ChangeSingleToMoreTask(Context context, PrivateRadioControlActivity activity, boolean finish) {
			super(context, false);
			this.activity = activity;
		}

		@Override
		protected ChangeSingleToMoreResponse doLogic(ChangeSingleToMoreRequest... params) {
			// Runs off the main thread. params[0] is the only request, and a null reply is handled
			// in onPostExecute.
			return (ChangeSingleToMoreResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					ChangeSingleToMoreResponse.class);
		}

		@Override
		protected void onPostExecute(ChangeSingleToMoreResponse result) {
			super.onPostExecute(result);
			PrivateRadioControlActivity a = activity;
			// The change counts as done only when the reply's succ is 1; any other value takes the
			// failure path.
			if (result == null || result.data == null || result.data.succ != 1) {
				a.onFailed();
				return;
			}
			// Clearing the flag and setting fm_type to 1 makes finishWith report the mode change
			// as true.
			a.typeChanged = false;
			a.radioCopy.user_fm.fm_type = 1;
			String name = TextUtils.isEmpty(a.nameEdit.getText()) ? "" : a.nameEdit.getText().toString();
			// Uses the newly uploaded path when this call followed an upload, otherwise the copy's
			// existing relative path.
			String cover = TextUtils.isEmpty(a.localCoverPath) ? a.radioCopy.user_fm.relative_cover_url : a.localCoverPath;
			a.updateUserFm(a.radioCopy.user_fm.user_fm_id, name, a.category.getId(), cover,
					a.openCheck.isChecked() ? 0 : 1,
					TextUtils.isEmpty(a.descEdit.getText()) ? "" : a.descEdit.getText().toString(),
					a.joinTagIds(a.radioCopy.user_fm.tags_list));
			// cover_base_url has already been updated by processMessage when a new cover was
			// uploaded.
			a.saveDownloadAlbum(name, a.radioCopy.user_fm.cover_base_url);
		}
	}

	/**
	 * Sends the radio update; success closes the page with RESULT_OK, and any other reply leaves
	 * it open after a toast.
	 */
	static class UpdateUserFmTask extends AsyncRequestTask<UpdateUserFmRequest, Void, UpdateUserFmResponse> {
		private final PrivateRadioControlActivity activity;

		UpdateUserFmTask(Context context, PrivateRadioControlActivity activity) {
			super(context, false);
			this.activity = activity;
		}

		@Override
		protected UpdateUserFmResponse doLogic(UpdateUserFmRequest... params) {
			return (UpdateUserFmResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], UpdateUserFmResponse.class);
		}

		@Override
		protected void onPostExecute(UpdateUserFmResponse result) {
			super.onPostExecute(result);
			if (result == null || result.data == null || result.data.succ != 1) {
				activity.onFailed();
				return;
			}
			activity.finishWith(RESULT_OK);
		}
	}

	/**
	 * Sends the programme update; success closes the page with RESULT_OK, and any other reply
	 * leaves it open after a toast.
	 */
	static class UpdateProgramTask extends AsyncRequestTask<UpDateProgramRequest, Void, UpDateProgramResponse> {
		private final PrivateRadioControlActivity activity;

		UpdateProgramTask(Context context, PrivateRadioControlActivity activity) {
			super(context, false);
			this.activity = activity;
		}

		@Override
		protected UpDateProgramResponse doLogic(UpDateProgramRequest... params) {
			return (UpDateProgramResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], UpDateProgramResponse.class);
		}

		@Override
		protected void onPostExecute(UpDateProgramResponse result) {
			super.onPostExecute(result);
			if (result == null || result.data == null || result.data.succ != 1) {
				activity.onFailed();
				return;
			}
			activity.finishWith(RESULT_OK);
		}
	}

	/** The programme deleted: its page closes too (0x911). */
	static class DeleteProgramTask extends AsyncRequestTask<DeleteProgramRequest, Void, DeleteProgramResponse> {
		private final PrivateRadioControlActivity activity;

		DeleteProgramTask(Context context, PrivateRadioControlActivity activity, boolean finish) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected DeleteProgramResponse doLogic(DeleteProgramRequest... params) {
			return (DeleteProgramResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], DeleteProgramResponse.class);
		}

		@Override
		protected void onPostExecute(DeleteProgramResponse result) {
			super.onPostExecute(result);
			if (result == null || result.data == null || result.data.succ != 1) {
				activity.onFailed();
				return;
			}
			// The custom result code lets the caller tell a deleted programme apart from an edited
			// one, which comes back as RESULT_OK.
			activity.finishWith(0x911);
		}
	}

	/** The radio created: the list it was created from loads again. */
	static class AddRadioTask extends AsyncRequestTask<PrivateRadioAddRadioRequest, Void, PrivateRadioAddRadioResponse> {
		private final PrivateRadioControlActivity activity;

		AddRadioTask(Context context, PrivateRadioControlActivity activity, boolean finished) {
			super(context, false);
			this.activity = activity;
		}

		@Override
		protected PrivateRadioAddRadioResponse doLogic(PrivateRadioAddRadioRequest... params) {
			return (PrivateRadioAddRadioResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					PrivateRadioAddRadioResponse.class);
		}

		@Override
		protected void onPostExecute(PrivateRadioAddRadioResponse result) {
			super.onPostExecute(result);
			// Success here is judged by a non-zero new user_fm_id rather than by a succ flag.
			if (result == null || result.data == null || result.data.user_fm_id == 0) {
				activity.onFailed();
				return;
			}
			activity.finishWith(RESULT_OK);
		}
	}

	/** The radio deleted: its page closes too (273). */
	static class RemoveRadioItemTask extends AsyncRequestTask<PrivateRadioListDelItemRequest, Void, PrivateRadioListDelItemResponse> {
		private final PrivateRadioControlActivity activity;

		RemoveRadioItemTask(Context context, PrivateRadioControlActivity activity, boolean finished) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected PrivateRadioListDelItemResponse doLogic(PrivateRadioListDelItemRequest... params) {
			return (PrivateRadioListDelItemResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					PrivateRadioListDelItemResponse.class);
		}

		@Override
		protected void onPostExecute(PrivateRadioListDelItemResponse result) {
			super.onPostExecute(result);
			if (result == null || result.data == null || result.data.succ != 1) {
				activity.onFailed();
				return;
			}
			// The custom result code lets the caller tell a deleted radio apart from an edited
			// one, which comes back as RESULT_OK.
			activity.finishWith(273);
		}
	}

	/** Making the radio one of programmes, confirmed: sent when the page is left. */
	static class TypeChangeOkListener implements DialogInterface.OnClickListener {
		private final PrivateRadioControlActivity activity;

		TypeChangeOkListener(PrivateRadioControlActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// These flags make onBackPressed treat the page as changed even when nothing else was
			// edited. The request itself is sent on leaving, or after a cover upload.
			activity.isLeftType = false;
			activity.typeChanged = true;
			dialog.dismiss();
		}
	}

	/** Not confirmed: the radio stays one of its own audios. */
	static class TypeChangeCancelListener implements DialogInterface.OnClickListener {
		private final PrivateRadioControlActivity activity;

		TypeChangeCancelListener(PrivateRadioControlActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The click has already checked the right button, so the left one is checked again;
			// isLeftType and typeChanged keep their values.
			activity.leftButton.setChecked(true);
			dialog.dismiss();
		}
	}
}
