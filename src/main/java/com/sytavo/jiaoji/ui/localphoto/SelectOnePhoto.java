/*
 * Lets the user pick one local photo in two steps, a folder list and then that folder's photos,
 * and hands it back to the caller. Both fragments live in the R.id.local_photo_body container, and
 * backInt records how deep the user is so that the title-bar back button and the hardware back key
 * undo the steps in the same way. A chosen photo is either returned at once as a file Uri or sent
 * to an image editor first, and the editor's saved path is then passed back.
 */
package com.sytavo.jiaoji.ui.localphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.ui.localphoto.bean.PhotoInfo;
import com.sytavo.jiaoji.ui.localphoto.bean.PhotoSerializable;
import com.sytavo.jiaoji.ui.localphoto.util.CheckImageLoaderConfiguration;
import com.sytavo.jiaoji.utils.FileUtils;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.xinlan.imageedit.editimage.EditAvatarActivity;
import com.xinlan.imageedit.editimage.EditImageActivity;

import java.io.File;
import java.util.List;

public class SelectOnePhoto extends BaseActivity implements
		PhotoFolderSelectOneFragment.OnPageLodingClickListener,
		PhotoSelectOneFragment.OnPhotoSelectOneClickListener {

	private PhotoFolderSelectOneFragment photoFolderSelectOneFragment;
	private PhotoSelectOneFragment photoSelectOneFragment;
	private ActionBarView title;
	private FragmentManager manager;
	// Navigation depth: 0 = folder list, 1 = photo list
	private int backInt = 0;
	/**
	 * Read from the launching intent in onCreate. When true (the default), the picked photo goes
	 * to an editor, and isAvatar then chooses the avatar editor over the general one. When false,
	 * the photo is returned unchanged.
	 */
	private boolean isCrop = true;
	private boolean isAvatar = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_photo_activity_selectphoto);
		isCrop = getIntent().getBooleanExtra("isCrop", true);
		isAvatar = getIntent().getBooleanExtra("isAvatar", false);
		this.getWindowManager().getDefaultDisplay().getMetrics(
				AppApplication.getDisplayMetrics());
		manager = this.getSupportFragmentManager();
		title = (ActionBarView) findViewById(R.id.title);
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				// Uses the same depth logic as onKeyDown, so the two must change together.
				if (backInt == 0) {
					finish();
				} else if (backInt == 1) {
					backInt--;
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.show(photoFolderSelectOneFragment).commit();
					// The folder fragment is shown explicitly because its hide was committed
					// without addToBackStack, so no pop will undo it. The call then pops the
					// entries above back-stack id 0 and leaves that entry in place.
					manager.popBackStack(0, 0);
				} else if (backInt == 2) {
					backInt--;
					FragmentTransaction transaction = manager.beginTransaction();
					transaction.show(photoSelectOneFragment).commit();
					manager.popBackStack();
				}
			}
		});
		title.setTitle("请选择图片");

		photoFolderSelectOneFragment = new PhotoFolderSelectOneFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.local_photo_body, photoFolderSelectOneFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	@Override
	public void onPageLodingClickListener(List<PhotoInfo> list) {
		manager.beginTransaction();
		photoSelectOneFragment = new PhotoSelectOneFragment();

		// The folder's photos reach the new fragment wrapped in a PhotoSerializable under the key
		// "list".
		Bundle bundle = new Bundle();
		PhotoSerializable serializable = new PhotoSerializable();
		serializable.setList(list);
		bundle.putSerializable("list", serializable);
		photoSelectOneFragment.setArguments(bundle);

		FragmentTransaction transaction = manager.beginTransaction();
		// Committed as its own transaction and kept off the back stack, so returning to the folder
		// list needs the explicit show in the back handlers.
		transaction.hide(photoFolderSelectOneFragment).commit();

		FragmentTransaction transaction3 = manager.beginTransaction();
		transaction3.add(R.id.local_photo_body, photoSelectOneFragment);
		transaction3.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction3.addToBackStack(null);
		transaction3.commit();
		backInt++;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 0) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 1) {
			backInt--;
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(photoFolderSelectOneFragment).commit();
			manager.popBackStack(0, 0);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 2) {
			backInt--;
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(photoSelectOneFragment).commit();
			manager.popBackStack();
		}
		// Returns false in every branch, so the key event is never reported as handled here.
		return false;
	}

	@Override
	public void onPhotoSelectOneClickListener(PhotoInfo list) {

		// Both editor branches pass the photo's absolute path as file_path and a new output path
		// from FileUtils.getEditPicFile as extra_output. Both use request code 1233, which
		// onActivityResult matches.
		if (isCrop) {
			if (isAvatar) {
				Intent intent = new Intent(mContext, EditAvatarActivity.class);
				intent.putExtra("file_path", list.getPath_absolute());
				intent.putExtra("extra_output", FileUtils.getEditPicFile()
						.getAbsolutePath());
				((Activity) mContext).startActivityForResult(intent, 1233);
			} else {
				Intent intent = new Intent(mContext, EditImageActivity.class);
				intent.putExtra("file_path", list.getPath_absolute());
				intent.putExtra("extra_output", FileUtils.getEditPicFile()
						.getAbsolutePath());
				((Activity) mContext).startActivityForResult(intent, 1233);
			}
		} else {
			// Without cropping, the photo's file Uri is returned under "imgUri" and this activity
			// finishes at once.
			Intent intent = new Intent();
			intent.putExtra("imgUri",
					Uri.fromFile(new File(list.getPath_absolute())));
			((Activity) mContext).setResult(Activity.RESULT_OK, intent);
			((Activity) mContext).finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor leaves this activity open on the photo list, so another photo can be
		// picked.
		if (resultCode == Activity.RESULT_CANCELED) {
			// 返回取消
			return;
		}
		switch (requestCode) {
		// The editor's saved file is forwarded to this activity's caller under the same key
		// "save_file_path". Other request codes do nothing.
		case 1233:
			Intent intent = new Intent();
			intent.putExtra("save_file_path", data.getStringExtra("save_file_path"));
			((Activity) mContext).setResult(Activity.RESULT_OK, intent);
			((Activity) mContext).finish();
			return;
		}
	}
}
