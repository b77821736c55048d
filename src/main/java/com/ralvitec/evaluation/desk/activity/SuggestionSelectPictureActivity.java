package com.ralvitec.evaluation.desk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.image.ImageOptions;

import java.util.ArrayList;

/**
 * 相册多选: lists the pictures of the album. The pictures the caller already holds come in the
 * bundle "allSelectedPicture"; together with them at most MAX_PICTURES may be held, so only the
 * rest can be ticked here. "完成" returns RESULT_OK with the ticked file paths (ArrayList of
 * String) under "intent_selected_picture"; back returns RESULT_CANCELED.
 */
public class SuggestionSelectPictureActivity extends Activity implements OnClickListener {
	public static final int MAX_PICTURES = 4;

	private ArrayList<String> albumPaths = new ArrayList<String>();
	private ArrayList<String> pickedPaths = new ArrayList<String>();
	private int allowedCount;
	private TextView doneText;
	private PictureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		ArrayList<String> held = getIntent().getStringArrayListExtra("allSelectedPicture");
		allowedCount = MAX_PICTURES - (held == null ? 0 : held.size());

		((TextView) findViewById(R.id.tvTitle)).setText("选择图片");
		findViewById(R.id.llBack).setOnClickListener(this);
		doneText = (TextView) findViewById(R.id.right_name);
		doneText.setVisibility(View.VISIBLE);
		doneText.setOnClickListener(this);
		showPickedCount();

		GridView gridView = (GridView) findViewById(R.id.gv_pictures);
		adapter = new PictureAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				togglePicture(albumPaths.get(position));
			}
		});

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		} else {
			loadAlbum();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadAlbum();
		}
	}

	/** 读取相册图片路径，新的在前 */
	private void loadAlbum() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		albumPaths.clear();
		int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			albumPaths.add(cursor.getString(column));
		}
		cursor.close();
		adapter.notifyDataSetChanged();
	}

	private void togglePicture(String path) {
		if (pickedPaths.contains(path)) {
			pickedPaths.remove(path);
		} else if (pickedPaths.size() >= allowedCount) {
			Toast.makeText(this, "最多只能选择" + MAX_PICTURES + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			pickedPaths.add(path);
		}
		showPickedCount();
		adapter.notifyDataSetChanged();
	}

	private void showPickedCount() {
		doneText.setText("完成(" + pickedPaths.size() + "/" + allowedCount + ")");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llBack) {
			finish();
		} else if (id == R.id.right_name) {
			Intent data = new Intent();
			data.putExtra("intent_selected_picture", pickedPaths);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	class PictureAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(SuggestionSelectPictureActivity.this);

		@Override
		public int getCount() {
			return albumPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return albumPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_picture, parent, false);
			}
			ImageView pictureView = (ImageView) convertView.findViewById(R.id.iv_picture);
			ImageView checkView = (ImageView) convertView.findViewById(R.id.iv_check);
			String path = albumPaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, pictureView, ImageOptions.plainOptions);
			checkView.setSelected(pickedPaths.contains(path));
			return convertView;
		}
	}
}
