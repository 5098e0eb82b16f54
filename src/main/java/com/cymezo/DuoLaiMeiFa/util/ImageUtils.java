/*
 * Static Android helpers, mostly for getting images into usable sizes. The loaders read the image
 * bounds first to choose an inSampleSize, decode, and then rotate, resize or crop with Matrix and
 * Canvas; some return Base64 text or fetch over a URL. readExifRotation feeds loadScaledBitmap,
 * readStreamToBytes feeds downloadScaledBitmap, and notifyMediaScanner hands off to
 * MediaScanHelper. The rest formats timestamps and doubles into display strings, shows toasts (two
 * methods share one static Toast), builds timestamped output paths, reads region names from
 * SharedPreferences and clears GlobalState caches. Many failures are printed and turned into null,
 * an empty string or a default rather than thrown.
 */
package com.cymezo.DuoLaiMeiFa.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ImageUtils {
    /**
     * The one toast shared by both reusable-toast methods; it is created lazily with whatever
     * context the first call passed, and afterwards only its text and duration change.
     */
    private static Toast toast = null;

    /**
     * Multiplies by the display density and adds 0.5 before truncating, so positive values round
     * to nearest: with density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, returned as 21.
     */
    public static int dpToPx(Context ctx, float dp) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same half-up rounding: density 3.0 and 100px give 33.33 + 0.5 =
     * 33.83, returned as 33.
     */
    public static int pxToDp(Context ctx, float px) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    //保存拍照存放的文件
    public static String createCameraFilePath(Context context, String mDir) {
        // Builds a timestamped "camera_…jpeg" name and appends it directly to mDir, so mDir must
        // already end with a path separator. The directory is created if missing, but neither
        // unmounted storage nor a failed mkdirs stops the method; each only shows a toast. If
        // anything in the try throws, mDir alone is returned, and two calls in the same second
        // yield the same path.
        String fileName = "";
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "can't find your storage!", Toast.LENGTH_LONG).show();
        }
        try {
            File myPath = new File(mDir);
            if (!myPath.exists()) {
                Log.v("takePicture", "Making directory.");
                boolean status = myPath.mkdirs();
                if (!status) {
                    Toast.makeText(context, "can't create folder", Toast.LENGTH_LONG).show();
                }
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            fileName = "camera_" + formatter.format(new Date()) + ".jpeg";
        } catch (Exception e) {
        }
        return mDir + fileName;
    }

    //单个版本加载图片
    public static Bitmap loadBitmap(String filepath) {
        // Decodes the whole file at full resolution in ARGB_8888 with no sampling. An IOException
        // is printed and null is returned, and decodeStream itself can also return null for data
        // it cannot decode.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        Bitmap bitmap = null;
        try {
            FileInputStream inputStream = new FileInputStream(filepath);
            bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
            inputStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return bitmap;
    }

    //读取内存上图片的宽高
    public static int[] readImageSize(String mSelectdPath) {
        // Reads only the image header (inJustDecodeBounds), so no pixel memory is allocated, and
        // returns {width, height}. If the file cannot be opened, input stays null, the decode is
        // skipped and {0, 0} comes back.
        int[] size = new int[2];
        File mFile = new File(mSelectdPath);
        FileInputStream input = null;
        BufferedInputStream buf = null;
        try {
            input = new FileInputStream(mFile);
            buf = new BufferedInputStream(input);
        } catch (Exception e) {
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (input != null) {
            try {
                // A bounds-only decode from the file descriptor fills outWidth and outHeight and
                // returns no bitmap.
                BitmapFactory.decodeFileDescriptor(input.getFD(), null, options);
                size[0] = options.outWidth;
                size[1] = options.outHeight;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    buf.close();
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Downsamples while decoding, rotates by the EXIF orientation, then shrinks proportionally so
     * the result fits within w x h. Returns null when the file cannot be opened or decoded.
     */
    public static Bitmap loadScaledBitmap(String path, int w, int h) {
        File mFile = new File(path);
        FileInputStream input = null;
        BufferedInputStream buf = null;
        try {
            input = new FileInputStream(mFile);
            buf = new BufferedInputStream(input);
        } catch (Exception e) {
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap result = null;
        if (input != null) {
            try {
                BitmapFactory.decodeFileDescriptor(input.getFD(), null, options);
                int width = options.outWidth;
                int height = options.outHeight;
                // Both operands are int, so these ratios are truncated before they are stored: a
                // 1300x700 image with w=h=640 gives ww=2 and hh=1, which selects inSampleSize 2.
                double hh = height / h;
                double ww = width / w;
                options.inSampleSize = 1;
                // Sampling is used only when one side is at least twice the target. The larger
                // ratio is floored, and BitmapFactory rounds it down further to a power of two, so
                // the decoded image can still exceed w x h; the resize below finishes the job.
                if (ww >= 2 || hh >= 2) {
                    int sampleSize;
                    if (hh > ww) {
                        sampleSize = (int) Math.floor(hh);
                    } else {
                        sampleSize = (int) Math.floor(ww);
                    }
                    options.inSampleSize = sampleSize;
                }
                options.inJustDecodeBounds = false;
                // The bounds pass read through the file descriptor; this second pass decodes the
                // pixels from the buffered stream over the same file, using the chosen sample
                // size.
                result = BitmapFactory.decodeStream(buf, null, options);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    buf.close();
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (result == null) {
            return null;
        }
        // Rotation is applied before the fit check, so for a 90 or 270 degree photo the swapped
        // width and height are the ones compared against w and h.
        int degree = ImageUtils.readExifRotation(path);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            int bmpWidth = result.getWidth();
            int bmpHeight = result.getHeight();
            matrix.postRotate(degree); /* 按EXIF角度旋转 */
            result = Bitmap.createBitmap(result, 0, 0, bmpWidth, bmpHeight, matrix, true);
        }
        if (result.getWidth() > w || result.getHeight() > h) {
            double rate;
            // These ratios keep fractions. A 1300x700 result with w=h=640 gives rate 2.03125
            // and ends up 640x344.
            rate = (double) result.getHeight() / h;
            if (rate < (double) result.getWidth() / w)
                rate = (double) result.getWidth() / w;
            int newW = (int) (result.getWidth() / rate);
            int newH = (int) (result.getHeight() / rate);
            Rect rect = new Rect(0, 0, newW, newH);
            Rect source = new Rect(0, 0, result.getWidth(), result.getHeight());
            Bitmap bmp1 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas(bmp1);
            cas.drawBitmap(result, source, rect, new Paint(Paint.FILTER_BITMAP_FLAG));
            // The pre-resize bitmap is recycled once it has been drawn into bmp1, so only the
            // resized copy survives and is returned.
            result.recycle();
            System.gc();
            result = bmp1;
        }
        return result;
    }

    /**
     * Scales by the larger of the two view/source ratios so the image covers the whole view, then
     * cuts the centred view-sized window from the overflowing axis. Example: a 400x200 source into
     * a 100x100 view gives scaleW 0.25 and scaleH 0.5; scale 0.5 produces 200x100, and the source
     * rect is x 50..150, y 0..100. The caller's source bitmap is left untouched.
     */
    public static Bitmap centerCrop(Bitmap source, int view_width, int view_height) {
        int wh = source.getWidth();
        int ht = source.getHeight();

        Matrix m = new Matrix();
        //建立一个矩阵。
        float scaleW = (float) view_width / wh;
        float scaleH = (float) view_height / ht;
        float scale = scaleW >= scaleH ? scaleW : scaleH;
        //设置一个比例值根据长或宽
        m.postScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, wh, ht, m, true);
        //创建符合矩阵的图片
        Rect des = new Rect(0, 0, view_width, view_height);
        //创建你需要显示的大小。
        Rect src = scaleW >= scaleH ? new Rect(0, Math.abs((scaled.getHeight() - view_height) / 2), scaled.getWidth(), Math.abs((scaled.getHeight() - view_height) / 2) + view_height) :
                new Rect(Math.abs((scaled.getWidth() - view_width) / 2), 0, Math.abs((scaled.getWidth() - view_width) / 2) + view_width, scaled.getHeight());
        //然后截取。
        Bitmap result = Bitmap.createBitmap(view_width, view_height, Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(result);
        //重新创建画布。
        cas.drawBitmap(scaled, src, des, null);
        // Bitmap.createBitmap can hand back the source object itself when the matrix changes
        // nothing, so the intermediate is recycled only when it is a distinct bitmap.
        if (scaled != source) {
            scaled.recycle();
        }
        System.gc();
        return result;
    }


    //读取图片的旋转的角度
    public static int readExifRotation(String path) {
        // Maps only the three pure rotation orientations to 90, 180 or 270. Normal, missing,
        // flipped or transposed orientations all yield 0, and so does any IOException.
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }

    //通知图库图片改变
    public static void notifyMediaScanner(String path, Context ctx) {
        // Asks for a gallery rescan of the file in two ways: a scan-file broadcast for the file
        // URI, and a MediaScanHelper that connects to the scanner service and scans the path
        // itself.
        Uri contentUri = Uri.fromFile(new File(path));
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        ctx.sendBroadcast(mediaScanIntent);
        // The helper is not stored; it opens its connection in the constructor and disconnects
        // itself when the scan finishes.
        new MediaScanHelper(ctx, path);
    }

    // Show Toast
    public static void showToast(Context context, String toastMsg) {
        // Builds a fresh short toast on every call, unlike the reusable variants, which keep
        // replacing the text of one shared toast.
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Format iso-8601 format
     *
     * @param dateTime in iso-8601 format string
     * @return formatted date such as "2014-09-19 20:07"
     */
    public static String formatDateTime(String dateTime) {
        // Parses a timestamp whose offset has the "+0800" form the Z pattern requires, and
        // reformats it as year-month-day hour:minute in the device's default time zone, not the
        // input's offset. A ParseException is printed and an empty string is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String formattedDate = "";
        Date date;
        try {
            date = format.parse(dateTime);
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Format iso-8601 format to chinese format, one day before the given date
     *
     * @param dateTime in iso-8601 format string
     * @return formatted date in chinese "2014年09月19日"
     */
    public static String formatYesterdayChinese(String dateTime) {
        // Parses the same way as formatDateTime, then steps back exactly 24 hours of milliseconds
        // and formats the day in a Chinese year/month/day pattern. Unparseable input gives an
        // empty string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String formattedDate = "";
        Date date;
        Date yesterday;
        try {
            date = format.parse(dateTime);
            // The long cast applies to the first factor, so the whole product is computed in long
            // arithmetic; 86,400,000 ms is one day.
            yesterday = new Date(date.getTime() - (long) 24 * 60 * 60 * 1000);
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            formattedDate = targetFormat.format(yesterday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * @param dateTime in iso-8601 format string
     * @return yesterday's date
     */
    public static String formatYesterdayDate(String dateTime) {
        // Returns the day 24 hours before the parsed instant as yyyy-MM-dd, or an empty string
        // when parsing fails.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String formattedDate = "";
        Date date;
        Date yesterday;
        try {
            date = format.parse(dateTime);
            yesterday = new Date(date.getTime() - (long) 24 * 60 * 60 * 1000);
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            formattedDate = targetFormat.format(yesterday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * @param dateTime in iso-8601 format string
     * @return yesterday's date in 2014/09/19 format
     */
    public static String formatYesterdaySlash(String dateTime) {
        // Same as formatYesterdayDate, but with slash separators.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String formattedDate = "";
        Date date;
        Date yesterday;
        try {
            date = format.parse(dateTime);
            yesterday = new Date(date.getTime() - (long) 24 * 60 * 60 * 1000);
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            formattedDate = targetFormat.format(yesterday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * @param dateTime in iso-8601 format string
     * @return formatted 2014/09/19 format
     */
    public static String formatDateSlash(String dateTime) {
        // Reformats the parsed instant as a slash-separated date in the default time zone, with no
        // day shift. Returns an empty string on parse failure.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String formattedDate = "";
        Date date;
        try {
            date = format.parse(dateTime);
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * @param value double value
     * @return double value with one decimal
     */
    public static String formatDoubleOneDecimal(Double value) {
        // BigDecimal.valueOf uses the shortest decimal form of the double, so 0.15 rounds to 0.2.
        BigDecimal a = BigDecimal.valueOf(value);
        // Rounds half-up to one place and prints the result through a double, so whole numbers
        // keep a trailing ".0" (3 gives "3.0") and 2.25 gives "2.3". A null argument fails with
        // NullPointerException when it is unboxed.
        return String.valueOf(a.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 3.0 gives "3" and
     * 2.50 gives "2.5". DecimalFormat rounds half-even by default and uses the default locale's
     * decimal separator.
     */
    public static String formatDoubleTwoDecimals(Double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(value);
    }

    /**
     * Uses the same half-up rounding as formatDoubleOneDecimal but returns the number, e.g. 4.46
     * becomes 4.5.
     */
    public static Double roundOneDecimal(Double value) {
        BigDecimal a = BigDecimal.valueOf(value);
        return a.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * format to string with 1 decimal
     *
     * @param value double string
     * @return string with one decimal
     */
    public static String formatStringOneDecimal(String value) {
        // Parses the string first, so non-numeric text throws NumberFormatException out of this
        // method; "7.25" yields "7.3".
        Double doubleValue = Double.valueOf(value);
        BigDecimal a = BigDecimal.valueOf(doubleValue);
        return String.valueOf(a.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
    }


    /**
     * Show an reusable toast with custom duration
     *
     * @param context  application context
     * @param message  text to display
     * @param length   duration of toast display
     */
    public static void showReusableToastWithDuration(Context context, String message, int length) {
        // Reusing one toast means rapid calls update the visible message instead of queuing a
        // separate toast for each call.
        if (toast == null) {
            toast = Toast.makeText(context, message, length);
        } else {
            toast.setText(message);
            toast.setDuration(length);
        }
        toast.show();
    }

    /**
     * Show an reusable toast
     *
     * @param context  application context
     * @param message  text to display
     */
    public static void showReusableToast(Context context, String message) {
        // Shares the static toast with showReusableToastWithDuration and resets its duration to
        // short on each reuse.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * RESET cached state
     */
    public static void resetCachedState() {
        // Staff data is cleared unconditionally. Special items are cleared only when present and
        // non-empty, and the photo list only when it is non-null.
        if (GlobalState.getSpecialItems() != null && !GlobalState.getSpecialItems().isEmpty()) {
            GlobalState.clearSpecialItems();
        }
        GlobalState.clearStaffs();
        if (GlobalState.getPhotoList() != null) {
            GlobalState.clearPhotoList();
        }
    }

    /**
     * check whether now is before the cutoff date
     *
     * @return true if now is before 2015-01-31 00:00 (+0800), otherwise false
     */
    public static Boolean isBeforeCutoffDate() {
        // Compares the current clock with a fixed instant parsed from the literal. The result is
        // true only while that instant is strictly in the future; a parse failure leaves diffDate
        // at 0, which gives false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());//"2015-01-31T00:00:00+0800" is 2015.01.31 00:00
        Date feb;
        Date present;
        long diffDate = 0;
        try {
            feb = format.parse("2015-01-31T00:00:00+0800");
            present = new Date();
            diffDate = feb.getTime() - present.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (diffDate <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rebuilds a code-to-name map on every call from the "name_display" entry of the "region"
     * preferences, then looks up regionLabel. The stored value is a list of "code-->name" pairs
     * separated by "%#%". An entry lacking "-->" makes split()[1] throw
     * ArrayIndexOutOfBoundsException, and a repeated code keeps its last name. A missing
     * preference or an unknown label returns the fixed fallback text.
     */
    public static String lookupRegionName(Context context, String regionLabel) {
        HashMap<String, String> regionNames = new HashMap<>();//将编码和名称放入map中
        String region_string;
        SharedPreferences shd = context.getSharedPreferences("region", 0);
        region_string = shd.getString("name_display", "出错了");
        // The default passed to getString acts as a sentinel: when the key is absent, no parsing
        // happens and the map stays empty.
        if (!region_string.equals("出错了")) {
            String[] region_array = region_string.split("%#%");
            for (int k = 0; k < region_array.length; k++) {
                regionNames.put(region_array[k].split("-->")[0], region_array[k].split("-->")[1]);
            }
        }
        if (regionNames.containsKey(regionLabel)) {
            return regionNames.get(regionLabel);
        } else {
            return "未知区域";
        }
    }


    /**
     * Output kinds accepted by createOutputUri; any other value makes createOutputFile return
     * null.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Wraps the file from createOutputFile in a file URI. Callers must pass a valid type and a
     * directory that can be created, since createOutputFile returns null otherwise.
     */
    public static Uri createOutputUri(int outputType) {
        return Uri.fromFile(createOutputFile(outputType));
    }

    /**
     * initDirs() runs first, so evaluationDir is read after it. The directory is created if
     * missing, and null is returned when mkdirs fails. Names are IMG_ or VID_ plus a timestamp to
     * the second, so two calls in the same second produce the same name. The file itself is not
     * created here.
     */
    private static File createOutputFile(int outputType) {
        File mediaStorageDir = null;
        GlobalState.initDirs();
        mediaStorageDir = new File(GlobalState.evaluationDir);
        //check if dir exists
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("createEvaluationPath", "failed to create directory");
                return null;
            }
        }

        // create a media file
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = null;
        if (outputType == TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        } else if (outputType == TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    //加载本地图片的缩略图
    public static Bitmap loadThumbnail(String filePath, int width, int height) {
        // Takes the smaller of the two integer size ratios as the sample size so that, apart from
        // power-of-two rounding, the decoded bitmap still covers the requested box. ThumbnailUtils
        // then centre-crops it to exactly width x height and recycles the intermediate. Example:
        // 4000x3000 into 200x200 gives ratios 20 and 15, so size 15, applied as 8, decodes to
        // 500x375, which is then cropped to 200x200.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns null and only fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;

        int size = 0;
        w /= width;
        h /= height;
        size = w < h ? w : h;
        if (size <= 0)
            size = 1;
        opts.inSampleSize = size;
        bitmap = BitmapFactory.decodeFile(filePath, opts);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Reads the entire file into memory and returns it Base64-encoded. Base64.DEFAULT wraps lines,
     * so the text contains newlines. Any I/O error propagates to the caller.
     */
    public static String encodeFileToBase64(String fileName) throws Exception {
        Log.e("wenjianliu", fileName);
        // We just have to read the file
        FileInputStream fileInputStream = new FileInputStream(fileName);
        // Store it in a byte array since we have no further use of the stream
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int bytesRead;
        while (-1 != (bytesRead = fileInputStream.read(buffer))) {
            baos.write(buffer, 0, bytesRead);
        }
        baos.close();
        fileInputStream.close();

        // Actually return the base64 encoded contents of the file
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /* 载入图片并根据最大宽高640计算出合适的采样系数，返回JPEG的Base64编码 */
    public static String loadImageAsBase64(String filePath) {
        // Decodes the image with a sample size chosen against a 640x640 bound, recompresses it as
        // JPEG at quality 100 and returns that as Base64. If the file cannot be opened, base64
        // keeps its initial value.
        String base64 = "";
        File mFile;
        FileInputStream input = null;
        BufferedInputStream buf = null;

        try {
            mFile = new File(filePath);
            input = new FileInputStream(mFile);
            buf = new BufferedInputStream(input);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 首先获取图片的宽高，这时的options.outWidth里面不包含图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap result = null;
        ByteArrayOutputStream baos = null;
        if (input != null) {
            try {
                result = BitmapFactory.decodeFileDescriptor(input.getFD(), null, options);
                int width = options.outWidth;
                int height = options.outHeight;

                // 根据定义的最大分辨率得出缩放比例
                int maxWidth = 640;
                int maxHeight = 640;
                // Unlike loadScaledBitmap, these ratios use float division. A 2000x1500 image
                // gives ww 3.125 and hh 2.34, so sampleSize is 3, applied as 2, and decodes at
                // 1000x750. There is no further resize, so the output can exceed 640.
                double hh = height / (float) maxHeight;
                double ww = width / (float) maxWidth;

                options.inSampleSize = 1;
                if (ww >= 2 || hh >= 2) {
                    int sampleSize;
                    if (hh > ww) {
                        sampleSize = (int) Math.floor(hh);
                    } else {
                        sampleSize = (int) Math.floor(ww);
                    }
                    options.inSampleSize = sampleSize;
                }

                options.inJustDecodeBounds = false;
                result = BitmapFactory.decodeStream(buf, null, options);

                baos = new ByteArrayOutputStream();
                // A null decode leaves baos empty, so the encoded string is empty too.
                if (result != null) {
                    result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                }
                byte[] datas = baos.toByteArray();
                base64 = Base64.encodeToString(datas, 0);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    buf.close();
                    input.close();
                    baos.close();

                    // Recycling releases the decoded pixels once the JPEG bytes exist. A null
                    // result throws inside this try, the exception is printed, and the method
                    // still returns.
                    result.recycle();
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return base64;
    }



    //下载网络图片
    public static Bitmap downloadBitmap(String url) {
        // Decodes the URL's full stream at original size with blocking network I/O, so it must not
        // run on the main thread. Any exception yields null.
        Bitmap result = null;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new URL(url).openStream(), 1024);
            result = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    //下载网络图片的缩略图
    public static Bitmap downloadScaledBitmap(String url, int width, int height) {
        // Downloads the image, decodes it with a sample size, then shrinks it proportionally to
        // fit inside width x height. Any exception yields null; this covers network failure, a
        // zero width or height (integer division by zero) and an undecodable image, whose null
        // result fails at getWidth.
        Bitmap result = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new URL(url).openStream(), 1024);
            // The whole response is buffered into a byte array because it is decoded twice, once
            // for bounds and once for pixels, and a network stream cannot be rewound.
            byte[] imageByteArray = readStreamToBytes(bufferedInputStream);
            // get the dimensions of the image without allocating the memory for it
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            // scaling down if too large
            int size = 1;
            int ww = imageWidth / width;
            int hh = imageHeight / height;
            // Taking the smaller ratio keeps the decoded image at least as large as the target on
            // one axis and leaves the exact fit to the matrix below. Example: 1600x1200 into
            // 400x400 gives ww 4 and hh 3, so size 3, applied as 2, decodes to 800x600.
            size = ww < hh ? ww : hh;
            if (size <= 0){
                size = 1;
            }
            //decoding the image
            options.inJustDecodeBounds = false;
            options.inSampleSize = size;
            result = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length, options);
            bufferedInputStream.close();
            // scaling down to desired size
            int bmpWidth = result.getWidth();
            int bmpHeight = result.getHeight();
            float rateWidth = ((float) width) / bmpWidth;
            float rateHeight = ((float) height) / bmpHeight;
            // The smaller rate fits both sides inside the box: continuing the example, rates 0.5
            // and 0.667 give 0.5 and a 400x300 result. Images that are already smaller are never
            // enlarged, because scaling happens only when rate < 1.
            float rate = (rateWidth>rateHeight)?rateHeight:rateWidth;
            if(rate<1){
                Matrix matrix = new Matrix();
                matrix.postScale(rate, rate); /* 缩放 */
                Log.e("wwhh",rateWidth+"--"+rateHeight+"--"+rate);
                result = Bitmap.createBitmap(result, 0, 0, bmpWidth, bmpHeight, matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /* 从输入流中读取字节 */
    public static byte[] readStreamToBytes(InputStream inputStream) throws IOException {

        // Reads to end of stream in 1 KB chunks and returns all the bytes. The input stream is not
        // closed, so the caller keeps ownership of it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int bytesRead;
        while (-1 != (bytesRead = inputStream.read(buffer))) {
            baos.write(buffer, 0, bytesRead);
        }
        baos.close();

        return baos.toByteArray();
    }

    /* 从输入流复制字节到输出流 */

    private static void copyStream(InputStream inputStream, OutputStream outputStream ) throws IOException {
        // Copies until the end of input without flushing or closing either stream; both remain the
        // caller's responsibility.
        int bytesRead;
        byte[] buffer = new byte[1024];
        while (-1 != (bytesRead = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    /* 以传入的坐标为中心按照传入的大小裁切图片*/
    public static Bitmap cropAroundPoint(Bitmap source,int[] coord, int[] size){
        // coord is a point in source pixels and size is the output {width, height}. Picks the
        // largest region with the target aspect ratio that spans either the full height (when the
        // source is relatively wider) or the full width. It slides that region along the other
        // axis so it contains the point where possible, clamps it inside the bitmap, then scales
        // it to exactly size. The source is not recycled.
        int w = source.getWidth();
        int h = source.getHeight();
        int iw = size[0];
        int ih = size[1];
        int x = coord[0];
        int y = coord[1];
        //如果实际长宽与显示长宽不一致，根据实际情况重新计算
        int top;
        int height;
        int left;
        int width;
        // Example: 1000x500 source, size 200x200, x=800. Since 5 > 2.5, width = 200*2.5 = 500 and
        // height = 500. Because x is in the right half, left = min(999, 1050) - 500 = 499, giving
        // the region 499..999.
        if((double)w/iw>(double)h/ih){
            //高度延伸至上下边缘
            width = (int)(iw*((double)h/ih));
            top = 0;
            height = h;
            if(x<(w/2)){
                left = Math.max(0,x-width/2);
            }else {
                left = Math.min(w-1,x+width/2)-width;
            }
            //修改top,left,width,height
        }else {
            //宽度延伸至左右边缘
            height = (int)(ih*((double)w/iw));
            left = 0;
            width = w;
            if(y<(h/2)){
                top = Math.max(0,y-height/2);
            }else {
                top = Math.min(h-1,y+height/2)-height;
            }
            //修改top,left,width,height
        }
        //为了以防万一添加判断
        if(top<0){
            top = 0;
        }
        if((top+height)>h){
            top = h-height;
        }
        if(left<0){
            left = 0;
        }
        if((left+width)>w){
            left = w-width;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect dstRect = new Rect(0, 0, width, height);
        Rect srcRect = new Rect(left,top,left+width,top+height);
        canvas.drawBitmap(source, srcRect, dstRect, null);
        int bmpWidth = result.getWidth();
        int bmpHeight = result.getHeight();
        Matrix matrix = new Matrix();
        // Separate x and y scale factors map the cropped region onto exactly iw x ih. The aspect
        // ratio is already matched, so any distortion comes only from rounding in the int casts.
        matrix.postScale((float) iw / bmpWidth, (float) ih / bmpHeight); /* 缩放 */
        Bitmap bmp = Bitmap.createBitmap(result, 0, 0, bmpWidth, bmpHeight, matrix, true);
        result.recycle();
        System.gc();
        return bmp;
    }


}
