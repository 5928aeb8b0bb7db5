/*
 * Runs the main menu: it opens the about, settings and ShowWenTuActivity screens, and lets the
 * user pick a gallery image or take a photo from a popup. At startup, and again after each image
 * choice or saved setting, a WenTuThread decodes and scales the image on a background thread. It
 * reads every pixel and posts a Data object to the handler, which copies the sizes and matrices
 * into the shared MyApplication on the main thread. The thread takes its image source and target
 * width from MyApplication, so onActivityResult sets path, isFromCamera and the bitmap field
 * before starting it.
 */
package com.brivolix.wentu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

/**
 * @说明 用于加载画面，菜单，选择图片，关于我
 */

public class MainActivity extends Activity implements View.OnClickListener {

	PopupWindow popupWindow;

	Bitmap bitmap;

	static final int CAMERA_RQCODE = 55;

	public MyApplication ma;

	public WenTuThread wenTuThread;

	private final int REQUEST_CODE = 1;

	public Handler handler = null;

	public int mode = 70;

	public String path;

	public InputStream inputStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wenTuThread = new WenTuThread(MainActivity.this);

		// 获取屏幕宽高
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		ma = (MyApplication) getApplicationContext();
		ma.setDisplayWidth(point.x);
		ma.setDisplayHeight(point.y);

		mode = ma.getMode();

		// Created in onCreate on the main thread, so Data messages from WenTuThread are applied on
		// the UI thread.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Data data = (Data) msg.obj;
				ma = (MyApplication) getApplicationContext();
				ma.setBitmapHeight(data.bitmapHeight);
				ma.setBitmapWidth(data.bitmapWidth);
				// The int[][] overload of setColors stores the brightness sums, while the ARGB
				// pixels go to colors2.
				ma.setColors(data.colorBean);
				ma.setColors2(data.colorsBean);
				return false;
			}
		});

		// The first run happens before any choice is made; with no path and no camera flag, it
		// analyses the bundled test drawable.
		new WenTuThread(this).start();

		setContentView(R.layout.activity_main);
		initView();
	}

	private void initView() {
		findViewById(R.id.show).setOnClickListener(this);
		findViewById(R.id.aboutMe).setOnClickListener(this);
		findViewById(R.id.select).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.main).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show:
			show();
			break;
		case R.id.setting:
			set();
			break;
		case R.id.select:
			showPopupWindow();
			break;
		case R.id.aboutMe:
			aboutMe();
			break;
		case R.id.systemPicture:
			// 选择系统相册图片
			if (popupWindow != null)
				if (popupWindow.isShowing())
					popupWindow.dismiss();
			select();
			break;
		case R.id.camera:
			if (popupWindow != null)
				if (popupWindow.isShowing())
					popupWindow.dismiss();
			selectFromCamera();
			break;
		case R.id.main:
			if (popupWindow != null)
				if (popupWindow.isShowing())
					popupWindow.dismiss();
		default:
			break;
		}
	}

	// 点击了拍照图片
	private void selectFromCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, CAMERA_RQCODE);
	}

	// 弹出pop Window
	private void showPopupWindow() {
		View viewPop = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_main,
				null);
		// One PopupWindow is reused, but its content is a freshly inflated layout on each call, so
		// the click listeners are attached anew every time.
		if (popupWindow == null)
			popupWindow = new PopupWindow(viewPop);
		TextView systemPicture = (TextView) viewPop
				.findViewById(R.id.systemPicture);
		TextView camera = (TextView) viewPop.findViewById(R.id.camera);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(viewPop);
		// 设置监听
		systemPicture.setOnClickListener(this);
		camera.setOnClickListener(this);
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	// 选择文件
	private void select() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_CODE);
	}

	// 关于我
	private void aboutMe() {
		startActivity(new Intent(MainActivity.this, AboutMe.class));
	}

	// 设置
	private void set() {
		startActivityForResult(new Intent(MainActivity.this,
				SettingActivity.class), 5);
	}

	// 显示文兔
	private void show() {
		startActivity(new Intent(MainActivity.this, ShowWenTuActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ma = (MyApplication) getApplicationContext();
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			// 从系统面板获取图片成功后
			Uri uri = data.getData();
			String path = null;
			// A file URI already carries the path; otherwise the path comes from the DATA column
			// of the first row of a MediaStore query.
			if (uri.getScheme().equals("file")) {
				path = uri.getPath();
			} else
			{
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = this.managedQuery(uri, filePathColumn, null,
						null, null);
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(columnIndex);
			}
			// Clearing isFromCamera makes the next WenTuThread decode this path rather than an
			// earlier photo.
			ma.setPath(path);
			ma.setSetImg(true);
			ma.isFromCamera = false;
			new WenTuThread(this).start();
		} else if (requestCode == 5 && resultCode == 999) {
			// 设置成功
			Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
			// Result code 999 comes from SettingActivity after a save; rerunning picks up the new
			// mode with the same image source.
			new WenTuThread(this).start();
		} else if (requestCode == CAMERA_RQCODE && resultCode == RESULT_OK) {
			// 成功拍照获取照片
			bitmap = (Bitmap) data.getParcelableExtra("data");
			// The photo arrives as the bitmap in the "data" extra and is kept in this activity's
			// bitmap field for WenTuThread to read.
			ma.isFromCamera = true;
			Toast.makeText(this, "已获取照片", Toast.LENGTH_SHORT).show();
			new WenTuThread(this).start();
		}
	}

	/**
	 * 
	 * @说明 缩放图片并读取每个像素的亮度和颜色
	 */
	class WenTuThread extends Thread {

		private MyApplication ma;

		private Bitmap bitmap = null;

		private Bitmap aBitmap = null;

		private Data data = null;

		/**
		 * Brightness of each pixel as red plus green plus blue, indexed [x][y], so each value lies
		 * between 0 and 765.
		 */
		private int[][] color;

		/**
		 * Packed ARGB value of each pixel, in the same [x][y] layout.
		 */
		private int[][] colors;

		private int bitmapWidth = 0;

		private int bitmapHeight = 0;

		private Context context;

		public WenTuThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			ma = (MyApplication) getApplicationContext();
			// While isFromCamera is true, the camera bitmap wins over any stored path.
			if (ma.isFromCamera) {
				aBitmap = MainActivity.this.bitmap;
			} else {
				// 未选择图片时使用默认资源图片
				if (ma.getPath() == null) {
					aBitmap = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.test);
				} else
					aBitmap = BitmapFactory.decodeFile(ma.getPath());
			}
			// A file that cannot be read or decoded leaves the last analysis in place.
			if (aBitmap == null)
				return;

			// Uniform scale that makes the width equal mode pixels: mode 60 on a 1200x900 image
			// gives 0.05 and a 60x45 bitmap, and narrower images are enlarged.
			float scale = (float) ma.getMode() / aBitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(),
					aBitmap.getHeight(), matrix, true);

			// 获取图片信息
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();

			color = new int[bitmapWidth][bitmapHeight];

			colors = new int[bitmapWidth][bitmapHeight];

			for (int i = 0; i < bitmapWidth; i++) {
				for (int j = 0; j < bitmapHeight; j++) {
					color[i][j] = Color.red(bitmap.getPixel(i, j))
							+ Color.green(bitmap.getPixel(i, j))
							+ Color.blue(bitmap.getPixel(i, j));
					colors[i][j] = bitmap.getPixel(i, j);
				}
			}
			// The arrays reach the main thread only once they are filled, and each run allocates
			// new ones, so an earlier result is never overwritten in place.
			data = new Data(color, colors, bitmapWidth, bitmapHeight);
			Message message = new Message();
			message.obj = data;
			handler.sendMessage(message);
			super.run();
		}
	}

	/**
	 * Carries one result from WenTuThread to the handler: colorBean holds the brightness sums and
	 * colorsBean the ARGB pixels, both sized bitmapWidth by bitmapHeight.
	 */
	class Data {
		public int bitmapWidth = 0;
		public int bitmapHeight = 0;
		public int[][] colorBean;
		public int[][] colorsBean;

		public Data(int[][] color, int[][] colors, int bitmapWidth,
				int bitmapHeight) {
			this.colorBean = color;
			this.colorsBean = colors;
			this.bitmapHeight = bitmapHeight;
			this.bitmapWidth = bitmapWidth;
		}
	}
}
