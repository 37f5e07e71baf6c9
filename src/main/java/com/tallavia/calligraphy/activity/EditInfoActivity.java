/*
 * Shows a user's profile and, when it belongs to the current user, lets them edit it and save it.
 * When the profile is someone else's, init locks every field, and tapping the avatar opens it in
 * an image viewer. To pick a new avatar or cover, a click checks permissions and opens a crop
 * picker; onActivityResult then hands the path to onPhotoSelected, which stores a pending
 * QiniuFile. The photoSelectFor field tells the permission and result callbacks which of the two
 * images is being chosen. Save uploads each pending file, and pushData runs once the last upload
 * finishes, or at once if nothing was picked. pushData sends the edits and returns the updated
 * user to the caller.
 */
package com.tallavia.calligraphy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.QiniuFile;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.bean.UserEditDto;
import com.tallavia.calligraphy.core.Sex;
import com.tallavia.calligraphy.core.Star;
import com.tallavia.calligraphy.service.QiniuFileService;
import com.tallavia.calligraphy.util.ImageHelperLocal;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.garvorio.base.dialog.ListDialog;
import com.garvorio.base.dialog.ListDialog.ListDialogData;
import com.garvorio.base.dialog.ListDialog.OnListDialogItemClickListener;
import com.garvorio.base.im.jpush.service.JpushImService;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoSelectUtil;
import com.garvorio.base.util.PhotoviewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class EditInfoActivity extends BaseAppCompatActivity implements OnClickListener {
	private View backImage;
	private View saveBtn;
	
	private View headerLayout;
	private ImageView headerImage;
	private TextView headerHover;
	
	private View coverLayout;
	private ImageView coverImage;
	private TextView coverHover;
	
	private EditText nameEdit;
	private TextView sexView;
	private View sexLayout;
	private EditText ageEdit;
	private View starLayout;
	private TextView starEdit;
	private EditText signEdit;
	private String headerPhotoPath;
	private String coverPhotoPath;
	
	/**
	 * Null until the user picks a new image. Once set, it holds the local path, the hover label
	 * used for progress and the finish flag that the save flow checks.
	 */
	private QiniuFile headerQiniuFile;
	private QiniuFile coverQiniuFile;
	
	/**
	 * These stay null until a choice is made in the dialog; pushData then falls back to the values
	 * in userDetail.
	 */
	private Sex sex;
	private Star star;
	
	/**
	 * One dialog is shared by the sex and star pickers; each opening replaces its data and its
	 * click listener.
	 */
	private ListDialog dialog;
	private UserDetail userDetail;
	
	private TextView titleTv;

	public static final int REQUEST_CODE_HEADER = 1;
	public static final int REQUEST_CODE_COVER = 2;

	public static final int REQUEST_CODE_EDITUSER = 200;
	/**
	 * Set together with the "reUser" extra when the server accepts the edit.
	 */
	public static final int RESULT_CODE_EDITUSER_SUCCESS = 1;
	
	public static final int TAG_SEX = 1;
	public static final int TAG_STAR = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new ListDialog(this, "请选择", TAG_SEX);
		// The launching intent must carry a UserDetail under "userDetail"; init reads it directly.
		userDetail = (UserDetail) this.getIntent().getSerializableExtra("userDetail");
		setContentView(R.layout.activity_edit_info);
		CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
		backImage = findViewById(R.id.backImage);
		backImage.setOnClickListener(this);
		
		titleTv = findViewById(R.id.titleTv);
		saveBtn = findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);
		
		headerLayout = findViewById(R.id.headerLayout);
		headerLayout.setOnClickListener(this);
		headerImage = findViewById(R.id.headerImage);
		headerHover = findViewById(R.id.headerHover);
		
		coverLayout = findViewById(R.id.coverLayout);
		coverLayout.setOnClickListener(this);
		coverImage = findViewById(R.id.coverImage);
		coverHover = findViewById(R.id.coverHover);
		
		nameEdit = findViewById(R.id.nameEdit);
		sexView = findViewById(R.id.sexEdit);
		sexLayout = findViewById(R.id.sexLayout);
		sexLayout.setOnClickListener(this);
		ageEdit = findViewById(R.id.ageEdit);
		starLayout = findViewById(R.id.starLayout);
		starLayout.setOnClickListener(this);
		starEdit = findViewById(R.id.starEdit);
		signEdit = findViewById(R.id.signEdit);
		
		init();
	}
	
	private void init() {
		// When getMine is false the screen is read-only: saving, editing and the cover are
		// disabled, and only the avatar stays tappable, to open the viewer.
		if(userDetail.getMine() == false){
			//别人进来的资料
			titleTv.setText("Ta的资料");
			saveBtn.setVisibility(View.GONE);
			headerLayout.setClickable(false);
			coverLayout.setVisibility(View.GONE);
			nameEdit.setEnabled(false);
			sexLayout.setClickable(false);
			ageEdit.setEnabled(false);
			starLayout.setClickable(false);
			signEdit.setEnabled(false);
			headerImage.setOnClickListener(this);
		}
		// The avatar is always drawn from userDetail; the cover is drawn only when a cover key
		// exists, so the layout default shows otherwise.
		ImageHelperLocal.getInstance(this).disPlayUserHeader(userDetail, headerImage);
		if(userDetail.getCover() != null){
			ImageHelper.getInstance(this).disPlayQiniuImageFitView(userDetail.getCover(), coverImage);
		}
		nameEdit.setText(userDetail.getNickname());
		sexView.setText(userDetail.getSex() == null ? "" : userDetail.getSex().getText());
		// A null age shows as empty text, so saving without typing an age fails parseInt in
		// pushData and stops with the age toast.
		ageEdit.setText(userDetail.getAge() == null ? "" : "" + userDetail.getAge());
		starEdit.setText(userDetail.getStar() == null ? "" : userDetail.getStar().getText());
		signEdit.setText(userDetail.getDescription());
	}
	
	/**
	 * A file that was never picked counts as done. For example, with only a header picked, this
	 * returns true as soon as the header's flag is set.
	 */
	private boolean isAllFileUploaded(){
		if(headerQiniuFile != null && !headerQiniuFile.isFinish()){
			return false;
		}
		if(coverQiniuFile != null && !coverQiniuFile.isFinish()){
			return false;
		}
		return true;
	}
	
	private void pushData(){
		
		UserEditDto data = new UserEditDto();
		// Text that is not an integer, including empty text, or any value above 100 ends the save
		// with a toast before anything is sent.
		int age = 0;
		try{
			age = Integer.parseInt(ageEdit.getText().toString());
		} catch(Exception e) {
			Toast.makeText(this, "请输入正确的年龄(0-100)", Toast.LENGTH_SHORT).show();
			return;
		}
		if(age > 100) {
			Toast.makeText(this, "请输入正确的年龄(0-100)", Toast.LENGTH_SHORT).show();
			return;
		}
		data.setAge(age);
		// A newly uploaded image wins over the stored key; if both are null, the field is left
		// unset in the request.
		if(headerQiniuFile != null){
			data.setHeader(headerQiniuFile.getQiniuFileName());
		} else {
			if(userDetail.getHeader() != null){
				data.setHeader(userDetail.getHeader());
			}
			//设置一次
			ImageHelperLocal.getInstance(this).disPlayUserHeader(userDetail, headerImage);
		}
		if(coverQiniuFile != null){
			data.setCover(coverQiniuFile.getQiniuFileName());
		} else {
			if(userDetail.getCover() != null){
				data.setCover(userDetail.getCover());
			}
		}
		data.setNickname(nameEdit.getText().toString());
		// Sex and star fall back to the current profile values so that an untouched picker keeps
		// them.
		data.setSex(sex == null ? userDetail.getSex():sex);
		data.setStar(star == null ? userDetail.getStar():star);
		data.setDescription(signEdit.getText().toString());
		ApiManager.getInstance(this).editUserInfo(data, new Subscriber<UserDetail>() {

			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				ApiHandleUtil.httpException(e, EditInfoActivity.this, true);
			}

			@Override
			public void onNext(UserDetail reUser) {
				Toast.makeText(EditInfoActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				Intent i = getIntent();
				i.putExtra("reUser", reUser);
				setResult(RESULT_CODE_EDITUSER_SUCCESS, i);
				finish();
				// The chat avatar is pushed only when a new header was uploaded and the server
				// returned a header key. Its URL is the base URL, then the key, then a fixed
				// image-processing query.
				if(headerQiniuFile != null && !TextUtils.isEmpty(reUser.getHeader())){
					JpushImService.getInstance(EditInfoActivity.this).uploadMyHeader(ConstantManager.getInstance().getQiniuFileBaseUrl()
							+ reUser.getHeader() + "?imageView2/1/w/120/h/120/format/jpg/q/70");
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if(view == backImage){
			finish();
		} else if(view == saveBtn){
			//上传七牛镜像
			if(coverQiniuFile != null || headerQiniuFile != null){
				if(headerQiniuFile != null){
					headerQiniuFile.getHoverTv().setVisibility(View.VISIBLE);
					QiniuFileService.getInstance(this).uploadFile(headerQiniuFile.getPath(), headerQiniuFile.getQiniuFileName(),new UpCompletionHandler() {
						
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							// A failed upload stays unfinished and nothing is saved; saving again uploads it again.
							if(info != null && !info.isOK()){
								Toast.makeText(EditInfoActivity.this, "上传失败：" + info.error, Toast.LENGTH_SHORT).show();
								headerQiniuFile.getHoverTv().setText("上传失败");
								return;
							}
							headerQiniuFile.setFinish(true);
							if(isAllFileUploaded()){
								pushData();
							}
						}
					},new UpProgressHandler() {
						
						@Override
						public void progress(String key, double percent) {
							// The percent is a fraction that is scaled and truncated, so 0.456
							// shows as "45%".
							headerQiniuFile.getHoverTv().setText((int)(percent * 100) + "%");
						}
					});
				}
				if(coverQiniuFile != null){
					coverQiniuFile.getHoverTv().setVisibility(View.VISIBLE);
					QiniuFileService.getInstance(this).uploadFile(coverQiniuFile.getPath(), coverQiniuFile.getQiniuFileName(),new UpCompletionHandler() {
						
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							if(info != null && !info.isOK()){
								Toast.makeText(EditInfoActivity.this, "上传失败：" + info.error, Toast.LENGTH_SHORT).show();
								coverQiniuFile.getHoverTv().setText("上传失败");
								return;
							}
							coverQiniuFile.setFinish(true);
							if(isAllFileUploaded()){
								pushData();
							}
						}
					},new UpProgressHandler() {
						
						@Override
						public void progress(String key, double percent) {
							coverQiniuFile.getHoverTv().setText((int)(percent * 100) + "%");
						}
					});
				}
			} else {
				pushData();
			}
		} else if(view == headerLayout){
			// Stored before the permission request so that onRequestPermissionsResult and
			// onPhotoSelected know which image is being chosen.
			photoSelectFor = 1;
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// All three permissions are requested again if any one is missing; the result
				// arrives in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_IMAGE);
			} else {
				// The avatar is cropped to 200×200; the cover below is cropped to 720×520.
				new PhotoSelectUtil().selectPhotoCrop(this, 200, 200);
			}
		} else if(view == coverLayout){
			photoSelectFor = 2;
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_IMAGE);
			} else {
				new PhotoSelectUtil().selectPhotoCrop(this, 720, 520);
			}
		} else if(view == sexLayout){
			// Each entry's key is the enum name and its value is the display text shown in the
			// list.
			List<ListDialogData> data = new ArrayList<>();
			for (final Sex temp : Sex.values()) {
				data.add(new ListDialogData() {
					@Override
					public String getKey() {
						return temp.getEnumName();
					}
					
					@Override
					public String getValue() {
						return temp.getText();
					}
				});
			}
			dialog.setData(data);
			dialog.show();
			dialog.setOnListDialogItemClickListener(new OnListDialogItemClickListener() {
				
				@Override
				public void onClick(int index, ListDialogData data, Object tag) {
					// The chosen entry is matched back by its display text; if two values shared a
					// text, the last one would win.
					for (Sex temp : Sex.values()) {
						if(temp.getText().equals(data.getValue())){
							sex = temp;
							sexView.setText(temp.getText());
						}
					}
					dialog.dismiss();
				}
			});
		} else if(view == starLayout){
			List<ListDialogData> data = new ArrayList<>();
			for (final Star temp : Star.values()) {
				data.add(new ListDialogData() {
					@Override
					public String getKey() {
						return temp.getEnumName();
					}
					
					@Override
					public String getValue() {
						return temp.getText();
					}
				});
			}
			dialog.setData(data);
			dialog.show();
			dialog.setOnListDialogItemClickListener(new OnListDialogItemClickListener() {
				
				@Override
				public void onClick(int index, ListDialogData data, Object tag) {
					for (Star temp : Star.values()) {
						if(temp.getText().equals(data.getValue())){
							star = temp;
							starEdit.setText(temp.getText());
						}
					}
					dialog.dismiss();
				}
			});
		} else if(view == headerImage){
			// Only wired in read-only mode. The stored header key, prefixed with the file base
			// URL, is preferred over the QQ avatar URL; if neither exists, nothing opens.
			if(userDetail == null){
				return;
			}
			ArrayList<String> list = new ArrayList<String>();
			if(userDetail.getHeader() != null){
				list.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + userDetail.getHeader());
				PhotoviewUtil.startImageBrower(this, 0, list);
			} else if(!TextUtils.isEmpty(userDetail.getQqHeader())){
				list.add(userDetail.getQqHeader());
				PhotoviewUtil.startImageBrower(this, 0, list);
			} 
		}
	}
	
	/**
	 * Only the first returned path is used. A new pick replaces the earlier QiniuFile for that
	 * slot, so only the latest image is uploaded on save.
	 */
	private void onPhotoSelected(List<String> pathList) {
		if(photoSelectFor == 1){
			headerPhotoPath = pathList.get(0);
			ImageHelper.getInstance(this).displayLocalImage(headerPhotoPath, headerImage);
			headerQiniuFile = new QiniuFile(headerPhotoPath, 1, headerImage, headerHover, null);
		} else if(photoSelectFor == 2 ){
			coverPhotoPath = pathList.get(0);
			ImageHelper.getInstance(this).displayLocalImage(coverPhotoPath, coverImage);
			coverQiniuFile = new QiniuFile(coverPhotoPath, 1, coverImage, coverHover, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick is ignored and leaves any earlier selection in place.
		if (requestCode == PhotoSelectUtil.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			List<String> pathList = data.getStringArrayListExtra("select_result");
			onPhotoSelected(pathList);
		}
	}
	
	private static final int REQUEST_CODE_PERMISSION_IMAGE = 111;
	/**
	 * Defaults to 1, the avatar, so a permission result with no prior click opens the avatar crop.
	 */
	private int photoSelectFor = 1;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Once every permission is granted, the picker opens for whichever image was being chosen,
		// with the same crop sizes as onClick.
		if (requestCode == REQUEST_CODE_PERMISSION_IMAGE) {
			// Any denial returns without opening the picker. An empty result array passes the loop
			// and opens it.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}
			if(photoSelectFor == 1){
				new PhotoSelectUtil().selectPhotoCrop(this, 200, 200);
			} else {
				new PhotoSelectUtil().selectPhotoCrop(this, 720, 520);
			}
		}
	}
}
