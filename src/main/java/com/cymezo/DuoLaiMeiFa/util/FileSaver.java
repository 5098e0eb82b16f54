/*
 * Writes bitmaps as PNG or JPEG, and strings as bytes, into folders named by GlobalState, and
 * prints or logs failures instead of throwing them. Most methods first require mounted external
 * storage and create the target folder with mkdirs, returning early if that fails;
 * saveBitmapToFile skips both steps and expects an existing folder. Names get a yyyyMMdd_HHmmss
 * stamp, except in saveBitmapToDir and saveTextToDir, whose fixed names are overwritten on each
 * call. Static methods report problems through Log, while the instance methods show Toasts through
 * the stored Context, which the shared getInstance object leaves null.
 */
package com.cymezo.DuoLaiMeiFa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileSaver {
	/**
	 * Read only by the Toast calls in the instance save methods, and set only by the Context
	 * constructor.
	 */
	Context context;
	/**
	 * Built eagerly with the no-argument constructor, so it carries no Context.
	 */
	private static FileSaver instance = new FileSaver();

	FileSaver() {
		logTag = "DebugUtil";
	}

	FileSaver(Context context) {
		logTag = "DebugUtil";
		this.context = context;
	}

	/**
	 * Log tag for the directory-creation messages of the instance methods.
	 */
	private final String logTag;

	/**
	 * Null and already recycled bitmaps are skipped, so a second call on the same bitmap does
	 * nothing.
	 */
	public void recycle(Bitmap bmp) {
		if (bmp != null) {
			if (!bmp.isRecycled()) {
				bmp.recycle();
				System.gc();
			}
		}
	}

	public static FileSaver getInstance() {
		return instance;
	}

	// 保存位图
	public static void saveBitmapToFile(Bitmap bitmap, File folder, String fileName) {
		// The stamp has one-second resolution: two saves of the same name within one second get
		// the same path, and the second replaces the first.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
		String date = dateFormat.format(new Date());
		// Unlike the other save methods, this one neither checks nor creates the folder.
		File imageFile = new File(folder.getPath() + File.separator + fileName + "_" + date + ".png");
		FileOutputStream fosPicture = null;
		try {
			fosPicture = new FileOutputStream(imageFile);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fosPicture);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fosPicture.close();
			} catch (Throwable e) {
				// 忽略关闭失败（包括流未能打开的情况）
			}
		}
	}

	public static void saveBitmapToDefaultDir(Bitmap bitmap, String path) {
		try {
			// Any state other than MEDIA_MOUNTED, including read-only storage, only logs an error.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File folder = new File(GlobalState.debugDir);
				if (!folder.exists()) {
					Log.v("creat_path", "Making directory.");
					// mkdirs also creates missing parent folders; when it returns false, nothing
					// is written.
					if (!folder.mkdirs()) {
						Log.e("mkdirs", "can't create folder");
						return;
					}
				}

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd_HHmmss", Locale.getDefault());
				String date = dateFormat.format(new Date());
				// For path "face" the file is face_XXXXX_ followed by the stamp and .png, inside
				// debugDir.
				File picturePath = new File(folder, path + "_XXXXX_" + date + ".png");

				FileOutputStream fosPicture = null;

				try {
					fosPicture = new FileOutputStream(picturePath);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fosPicture);
				} catch (Exception e) {
					// save failed!
					e.printStackTrace();
				} finally {
					try {
						fosPicture.close();
					} catch (Throwable e) {
						// 忽略关闭失败（包括流未能打开的情况）
					}
				}
			} else {
				Log.e("mkdirs", "can't find your storage!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存位图到子目录
	public static void saveBitmapToDir(Bitmap bitmap, String sub, String path) {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The sub name is appended with no separator, so either changeFaceDir must end
				// with one or sub must begin with one.
				File folder = new File(GlobalState.changeFaceDir + sub);
				if (!folder.exists()) {
					Log.v("creat_path", "Making directory.");
					if (!folder.mkdirs()) {
						Log.e("mkdirs", "can't create folder");
						return;
					}
				}

				// No timestamp here, so each save with the same sub and path replaces the previous
				// file.
				File picturePath = new File(folder, path + "_XXXXX_save.png");

				FileOutputStream fosPicture = null;

				try {
					fosPicture = new FileOutputStream(picturePath);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fosPicture);
				} catch (Exception e) {
					// save failed!
					e.printStackTrace();
				} finally {
					try {
						fosPicture.close();
					} catch (Throwable e) {
						// 忽略关闭失败（包括流未能打开的情况）
					}
				}
			} else {
				Log.e("mkdirs", "can't find your storage!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存TEXT到本地
	public void saveTextToDir(String sub, String text) {

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File folder = new File(GlobalState.changeFaceDir + sub);
				if (!folder.exists()) {
					Log.v(logTag, "Making directory.");
					if (!folder.mkdirs()) {
						Toast.makeText(context, "can't create folder",
								Toast.LENGTH_LONG).show();
						return;
					}
				}

				// Fixed name, so each call overwrites the previous text in that folder.
				File textPath = new File(folder, "88poin.txt");
				// Opened before the inner try, so a failure to open falls to the outer catch, and
				// the finally block only ever closes a stream that exists.
				FileOutputStream fosText = new FileOutputStream(textPath);
				try {
					// getBytes uses the platform default charset.
					byte[] bytes = text.getBytes();
					fosText.write(bytes);
				} finally {
					fosText.close();
				}
			} else {
				Toast.makeText(context, "can't find your storage!",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 保存Json到本地
	public void saveJsonToDefaultDir(String text) {

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File folder = new File(GlobalState.debugDir);
				if (!folder.exists()) {
					Log.v(logTag, "Making directory.");
					if (!folder.mkdirs()) {
						Toast.makeText(context, "can't create folder",
								Toast.LENGTH_LONG).show();
						return;
					}
				}

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd_HHmmss", Locale.getDefault());
				String date = dateFormat.format(new Date());
				// The timestamp comes first, so these files sort by save time.
				File jsonFile = new File(folder, date + "_json.txt");

				FileOutputStream fosText = new FileOutputStream(jsonFile);
				try {
					byte[] bytes = text.getBytes();
					fosText.write(bytes);
				} finally {
					fosText.close();
				}
			} else {
				Toast.makeText(context, "can't find your storage!",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 保存Jpeg到本地
	public void saveJpegToDefaultDir(Bitmap bitmap) {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File folder = new File(GlobalState.debugDir);
				if (!folder.exists()) {
					Log.v(logTag, "Making directory.");
					if (!folder.mkdirs()) {
						Toast.makeText(context, "can't create folder",
								Toast.LENGTH_LONG).show();
						return;
					}
				}

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd_HHmmss", Locale.getDefault());
				String date = dateFormat.format(new Date());
				// Stored as JPEG at quality 100, with the same timestamp naming as the JSON files.
				File picturePath = new File(folder, date + "_json.jpeg");

				FileOutputStream fosPicture = new FileOutputStream(picturePath);

				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fosPicture);
				} finally {
					fosPicture.close();
				}
			} else {
				Toast.makeText(context, "can't find your storage!",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
