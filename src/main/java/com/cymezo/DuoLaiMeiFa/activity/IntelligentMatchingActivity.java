/*
 * Runs a custom camera screen that captures a photo, or takes one from the gallery, and uses face
 * detection on it to pick the next screen. The surface callbacks drive the camera: surfaceCreated
 * picks the front and back ids and opens one, and surfaceChanged applies sizes and orientation and
 * starts the preview. applyCameraParameters then posts a message so that adjustLayout resizes the
 * bottom bar on the main thread. A shutter press runs takePicture, onPictureTaken (rotate, mirror,
 * save JPEG), processImage and handleCapturedFace, while a gallery pick reaches handleCapturedFace
 * through onActivityResult. The shared canCapture flag blocks a second capture until a result lets
 * the user retry.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.f.OrientationTracker;
import com.cymezo.DuoLaiMeiFa.f.ScreenStateMonitor;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.view.CameraPreView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for autofocus, JPEG capture, the preview surface, clicks,
 * preview touches and layout passes, so every camera and UI callback lands in the methods below
 * and shares the fields declared here.
 */
public class IntelligentMatchingActivity extends Activity implements AutoFocusCallback, PictureCallback, SurfaceHolder.Callback, OnClickListener, OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Null after releaseCamera and until a later open succeeds; the focus task, onTouch,
     * takePicture and the preview helpers check it before use.
     */
    private Camera camera;
    private CameraPreView cameraPreView;
    private SurfaceHolder surfaceHolder;

    private FrameLayout bottomLayout;
    private RelativeLayout topLayout, autoFocusLayout;
    private ImageButton backButton, switchButton, photoButton;
    private TextView albumButton;
    private OrientationTracker orientationHelper;

    private Context context;

    private ImageView focusImage;

    //futrue configurable options
    private static final int MAX_PREVIEW_WIDTH = 1200;
    /**
     * Both limits cap the width that selectBestSize accepts: with 1200, a 1280x960 size is skipped
     * and 1024x768 can be chosen.
     */
    private static final int MAX_PICTURE_WIDTH = 1200;

    // states and settings
    private int cameraId = -1, backCameraId = -1, frontCameraId = -1;

    /**
     * True only until chooseCameraIds first runs, so the front-or-back choice is made once and
     * later surface recreations keep the camera the user toggled to.
     */
    private boolean needSelectCamera = true;
    private boolean previewRunning = false;
    /**
     * While true, both the periodic focus task and touch focus skip autoFocus.
     */
    private boolean frontCameraActive = false;

    /**
     * Request code of the gallery pick intent, matched again in onActivityResult.
     */
    private int pickRequestCode = 1;

    //message ids
    private final static int MSG_UPDATE_LAYOUT = 0;
    private static String TAG = "Match_takePhotoFragment";
    private ScreenStateMonitor screenMonitor;
    /**
     * Cleared when a picture is requested; see takePicture for when it is set again.
     */
    private boolean canCapture = true;

    /* ------------------------------------
        Android Lifecycle
       ------------------------------------ */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_matching_takephoto);
        context = this;
        screenMonitor = new ScreenStateMonitor(this);
        startScreenMonitor();

        orientationHelper = new OrientationTracker(this);

        initViews();

        surfaceHolder = cameraPreView.getHolder();
        // deprecated setting
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    /**
     * When set, onResume resumes the preview once and clears the flag.
     */
    boolean pendingPreview = false;

    @Override
    protected void onResume() {
        super.onResume();
        // firstFrame stays true until adjustLayout first runs, so on the first resume the surface
        // callbacks open the camera and this direct resume is skipped.
        if (!firstFrame) {
            resumePreview();
        }

        canCapture = true;
        // Orientation tracking runs only while the screen is visible; onPause disables it.
        orientationHelper.enable();
        startScreenMonitor();

        if (pendingPreview) {
            resumePreview();
            pendingPreview = false;
        }

        MobclickAgent.onResume(this);
    }

    private void initViews() {
        autoFocusLayout = (RelativeLayout) findViewById(R.id.Match_TackePhoto_autoFocus);
        backButton = (ImageButton) findViewById(R.id.Match_TackePhoto_top_back);
        switchButton = (ImageButton) findViewById(R.id.Match_TackePhoto_top_switch);
        photoButton = (ImageButton) findViewById(R.id.Match_TackePhoto_bottom_photo);
        albumButton = (TextView) findViewById(R.id.Match_TackePhoto_bottom_album);


        bottomLayout = (FrameLayout) findViewById(R.id.Match_TackePhoto_bottom);
        // Every layout pass of the bottom bar calls onGlobalLayout, which queues
        // MSG_UPDATE_LAYOUT; onDestroy removes this listener.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.Match_TackePhoto_top);
        cameraPreView = (CameraPreView) findViewById(R.id.Match_TackePhoto_cameraview);
        hintText = (TextView) findViewById(R.id.tvHint_takephoto);

        // The focus indicator is created in code, added to the focus overlay and starts fully
        // transparent; showFocusIndicator makes it opaque at the touch point and onAutoFocus hides
        // it again.
        focusImage = new ImageView(this);
        focusImage.setImageResource(R.drawable.camera_focus);
        focusImage.setAlpha(0f);
        autoFocusLayout.addView(focusImage);

        backButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cameraPreView.setOnTouchListener(this);
        focusTask = createFocusTask();
        // A daemon timer runs the focus task at once and then every 3000 ms on its own background
        // thread; onPause cancels it.
        timer = new Timer(true);
        timer.schedule(focusTask, 0, 3000);
    }

    // 定时自动聚焦
    private TimerTask createFocusTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Any exception from autoFocus is discarded inside run, because an exception
                // escaping a TimerTask ends the Timer thread and stops all later focus runs.
                if (camera != null) {
                    try {
                        if (!frontCameraActive)
                            camera.autoFocus(IntelligentMatchingActivity.this);
                    } catch (Exception e) {

                    }

                }

            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview is stopped but the camera is kept; surfaceDestroyed releases it if the
        // surface goes away.
        pausePreview();
        timer.cancel();

        orientationHelper.disable();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swaps in a placeholder layout before the listeners and monitor are torn down.
        setContentView(R.layout.null_view);
        screenMonitor.stopMonitoring();
        // Only removeGlobalOnLayoutListener exists before API 16, so newer levels call
        // removeOnGlobalLayoutListener and catch NoSuchMethodError if it is missing at runtime.
        if (Build.VERSION.SDK_INT < 16) {
            bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            // remove global layout listener deprecated on new platform
            try {
                bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }

        System.gc();
    }

    /* ------------------------------------
         GUI Interactions
          ------------------------------------*/

    //点击聚焦
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch focus needs an open back camera. Returning true consumes every touch event, so
        // each down, move and up on the preview starts another focus and moves the indicator.
        try {
            if (camera != null && !frontCameraActive) {
                focusOnTouch(event);

            }
        }

        catch (Exception e) {

        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Match_TackePhoto_top_back:
                onBackPressed();
                break;
            case R.id.Match_TackePhoto_top_switch:
                toggleCamera();
                break;
            case R.id.Match_TackePhoto_bottom_photo:
                takePicture();
                MobclickAgent.onEvent(context,"TakePhoto");
                break;
            case R.id.Match_TackePhoto_bottom_album:
                // Screen monitoring stops while the picker is in front; onResume starts it again.
                screenMonitor.stopMonitoring();
                pickImageFromAlbum();
                break;
        }
    }

    /* ------------------------------------
         Android Camera Callbacks
          ------------------------------------*/

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped first because the preview size is applied next, and the camera
        // must not be previewing while its preview size changes.
        if (previewRunning)
            camera.stopPreview();

        // Each of the three steps has its own catch so a failure in one still lets the next run;
        // previewRunning is set true afterwards in every case.
        try {
            applyCameraParameters();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.d("camera", "Error starting camera preview: " + e.getMessage());
        }

        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        previewRunning = true;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Releases any camera still held before opening the chosen id, since a camera can be open
        // by only one client.
        chooseCameraIds();
        releaseCamera();
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                // when select camera id failed, try to choose the default one
                try {
                    // Camera.open() with no id opens the first back-facing camera, so cameraId is
                    // reset to 0 as its assumed id; if that fails too, a toast asks about the
                    // camera permission and camera stays null.
                    camera = Camera.open();
                    cameraId = 0; // default Camera ID
                } catch (Exception e2) {
                    ImageUtils.showReusableToastWithDuration(context, "相机打开失败，请检查您是否禁用了拍照权限", 1000);
                }

            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so the next surfaceChanged does not stop a preview on a released camera.
        previewRunning = false;
        releaseCamera();
    }

    /* ------------------------------------
         Key Camera Access Functions
          ------------------------------------*/

    /* select two camera Ids included in this mobile phone (front & back) */
    private void chooseCameraIds() {
        // Search for the front facing camera
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        // The -1 checks keep only the first front and first back camera; later calls find both ids
        // already set and change nothing.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            Log.v(TAG, "Camera " + i + ": " + info.facing);
            if (frontCameraId == -1 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
            } else if (backCameraId == -1 && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                backCameraId = i;
        }

        Log.d(TAG, "Front Camera: " + frontCameraId);
        Log.d(TAG, "Back Camera: " + backCameraId);

        // Example: with back camera 0 and front camera 1 the screen starts on 1 with
        // frontCameraActive true, while a phone with only a back camera starts on that one.
        if (needSelectCamera) {
            if (frontCameraId == -1) {
                cameraId = backCameraId;
            } else {
                cameraId = frontCameraId;
                frontCameraActive = true;
            }
            needSelectCamera = false;
        }

    }

    /* set parameters for camera object (also update orientation) */
    private void applyCameraParameters() {
        if (camera != null) {
            // Sizes come from the camera's supported lists, then orientation is set and a layout
            // update is posted.
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size previewSize = pickPreviewSize(parameters);
            Camera.Size picSize = pickPictureSize(parameters);

            Log.d(TAG, "Preview Size: " + previewSize.width + "x" + previewSize.height);
            Log.d(TAG, "Picture Size: " + picSize.width + "x" + picSize.height);

            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(picSize.width, picSize.height);
            camera.setParameters(parameters);

            // Orientation errors are only logged so the layout message below is still sent.
            try {
                setCameraOrientation(this, cameraId, camera);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Goes through the handler so adjustLayout runs on the main thread after the current
            // callback returns.
            handler.obtainMessage(MSG_UPDATE_LAYOUT).sendToTarget();
        }
    }

    // corrected the weird orient problem of custom camera
    private void setCameraOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Display rotation in degrees; ROTATION_0 leaves the offset at 0.
        int rotationOffset = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: rotationOffset = 90; break;
            case Surface.ROTATION_180: rotationOffset = 180; break;
            case Surface.ROTATION_270: rotationOffset = 270; break;
        };

        int result;
        // Example: front camera with orientation 270 and display rotation 0 gives (270+0)%360 =
        // 270, then (360-270)%360 = 90; a back camera with orientation 90 and rotation 90 gives
        // (90-90+360)%360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotationOffset) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - rotationOffset + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }


    // handle with preview layout
    boolean firstFrame = true;
    TimerTask focusTask;
    Timer timer;
    TextView hintText;
    int hintIndex = 0;
    int[] hintResIds = {R.string.takephoto_hint_1, R.string.takephoto_hint_2, R.string.takephoto_hint_3};
    /**
     * Created with the no-looper constructor while the activity is built on the main thread, so
     * messages and adjustLayout run there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_LAYOUT)
                adjustLayout();
            return true;
        }
    });

    final void adjustLayout() {
        // Height covered by the top bar plus the preview.
        float phoneHeight = cameraPreView.getHeight() + topLayout.getHeight();
        // If the bottom bar starts below that height it grows by the gap plus 70 dp: top 120 +
        // preview 1440 = 1560, Y at 1700 and 70 dp as 210 px give 140 + 210 = 350 px.
        if (bottomLayout.getY() > phoneHeight) {
            ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
            float bottomPaddingPx = ImageUtils.dpToPx(this, 70f);
            lp.height = (int) (bottomLayout.getY() - phoneHeight + bottomPaddingPx);
            bottomLayout.setLayoutParams(lp);
            bottomLayout.invalidate();

        }

        // On the first pass only, MainFragmentActivity's static popup is dismissed if showing;
        // clearing firstFrame lets later onResume calls resume the preview directly.
        if (firstFrame) {
            if (MainFragmentActivity.popupWindow != null && MainFragmentActivity.popupWindow.isShowing()) {
                MainFragmentActivity.popupWindow.dismiss();
            }
            firstFrame = false;
        }

        // showHint has an empty body, so this and every other hint call has no effect.
        showHint("ok");
    }


    private Size pickPreviewSize(Camera.Parameters parameters) {
        int maxWidth = MAX_PREVIEW_WIDTH;
        List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
        return selectBestSize(supportedSizes, maxWidth);
    }


    private Size pickPictureSize(Camera.Parameters parameters) {
        int maxWidth = MAX_PICTURE_WIDTH;
        List<Camera.Size> supportedSizes = parameters.getSupportedPictureSizes();
        return selectBestSize(supportedSizes, maxWidth);
    }

    /**
     * Keeps the widest 4:3 size within the limit. The ratio test compares integer quarters and
     * thirds: 1200x900 gives 300 == 300 and passes, 1280x720 gives 320 vs 240 and fails, and
     * 1203x900 also passes because 1203/4 truncates to 300.
     */
    private Size selectBestSize(List<Size> supportedSizes, int screenLimit) {
        Camera.Size bestSize = null;
        for (Camera.Size curSize: supportedSizes) {
            boolean aspectRatioFit = curSize.width / 4 == curSize.height / 3; // 4:3 aspect ratio
            boolean bestFit = bestSize == null || (curSize.width > bestSize.width);
            boolean screenFit = curSize.width <= screenLimit;
            if (aspectRatioFit && screenFit && bestFit)
                bestSize = curSize;
        }

        // With no matching size the first supported entry is used whatever its ratio or width.
        if (bestSize == null) {
            Log.w(TAG, "Cannot get best size.");
            bestSize = supportedSizes.get(0); // use the 1st supported choice
        }

        return bestSize;
    }

    private void toggleCamera() {
        // Without a front camera only a toast is shown. frontCameraActive is updated after the new
        // camera opens, so the focus code follows the switch.
        if (frontCameraId == -1) {
            Toast.makeText(this, "您的手机没有前置摄像头！", Toast.LENGTH_SHORT).show();
        } else {
            int switchId = -1;
            if (cameraId == frontCameraId) {
                switchId = backCameraId;
                switchCamera(switchId);
                frontCameraActive = false;
            } else {
                switchId = frontCameraId;
                switchCamera(switchId);
                frontCameraActive = true;
            }
        }
    }

    private void switchCamera(int cameraId) {
        // Release before reopen; the parameter shadows the field, so this.cameraId stores the new
        // id used by openCamera.
        releaseCamera();
        this.cameraId = cameraId;
        openCamera();
    }


    private void pausePreview() {
        if (camera != null)
            camera.stopPreview();
    }


    /**
     * A released camera is reopened, which also starts the preview through openCamera.
     */
    public void resumePreview() {
        if (camera != null) {
            camera.startPreview();
        } else {
            openCamera();
        }
    }


    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before stop and release, and the field is nulled so
            // later null checks lead to a reopen.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release(); //release it
            camera = null;
        }
    }

    // open camera and start preview
    private void openCamera() {
        // Opening also starts the preview on the activity's surfaceHolder; on failure it falls
        // back to the default camera the same way surfaceCreated does.
        try {
            camera = Camera.open(cameraId);
            startPreview();
        } catch (RuntimeException e) {
            // when select camera id failed, try to choose the default one
            try {
                camera = Camera.open();
                cameraId = 0;
                startPreview();
            } catch (Exception e2) {
                ImageUtils.showReusableToastWithDuration(context, "相机打开失败，请检查您是否禁用了拍照权限", 1000);
            }

        }

    }
    public void startPreview() {
        // applyCameraParameters does nothing without a camera and posts the layout message
        // otherwise; the rest checks camera again, and an IOException from setPreviewDisplay is
        // only logged.
        applyCameraParameters();
        try {
            if (camera != null) {
                setCameraOrientation(this, cameraId, camera);
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // auto focus
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Both outcomes hide the indicator; success has no other effect.
        if (success) {
            hideFocusIndicator();
        } else {
            hideFocusIndicator();
        }
    }

    public void focusOnTouch(MotionEvent event) {
        // The caller must ensure an open camera, as onTouch does. Focus runs on the camera's own
        // area, and the indicator is placed at the touch coordinates in the preview view.
        camera.autoFocus(this);
        showFocusIndicator(event.getX(), event.getY());
    }

    //处理点击 未使用
    private Rect calculateFocusArea(float x, float y, float coefficient) {
        // Maps a touch into camera focus coordinates from -1000 to 1000 using the preview size.
        // With coefficient 1 the square is 300; x = 600 on width 1200 gives centerX 0, left -150
        // and right 150, while x = 0 gives centerX -1000, left clamped to -1000 and right -700.
        int focusAreaSize = Float.valueOf(300.0F * coefficient).intValue();
        int centerX = (int) (x / getPreviewSize().width * 2000.0F - 1000.0F);
        int centerY = (int) (y / getPreviewSize().height * 2000.0F - 1000.0F);
        int left = clamp(centerX - focusAreaSize / 2, -1000, 1000);
        int right = clamp(left + focusAreaSize, -1000, 1000);
        int top = clamp(centerY - focusAreaSize / 2, -1000, 1000);
        int bottom = clamp(top + focusAreaSize, -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    public Size getPreviewSize() {
        // Reads the current parameters on each call, so it needs an open camera.
        return camera.getParameters().getPreviewSize();
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }

        if (x < min) {
            return min;
        }

        return x;
    }

    private void showFocusIndicator(float x, float y) {
        int height = focusImage.getHeight();
        int width = focusImage.getWidth();
        // Offsets by half the indicator's size so its center sits on the touch point.
        focusImage.setX(x - width / 2);
        focusImage.setY(y - height / 2);
        focusImage.setAlpha(1.f);
    }

    private void hideFocusIndicator() {
        focusImage.setAlpha(0.f);
    }


    /* take picture, auto focus and rotate image */
    private void takePicture() {
        // the picture will have orientation according to phone orientation
        // When visiting the Camera.Parameters class, by calling the
        // Parameters.setRotation(int) method and giving it a suitable rotation value.
        // Giving it a value of 0, 90, 180, or 270 will result in the picture being rotated
        // accordingly.However, be aware that some devices only support fixed values,
        // usually 90 multiples.
        orientationHelper.lockOrientation(); // lock orientation
        // canCapture is cleared after the first press until face handling resets it. This blocks a
        // second takePicture while one is pending. It is reset in onResume, when saving fails and
        // on the side-face, no-face and none-of-these results.
        if (camera != null && canCapture) {
            // Shutter and raw callbacks are null, so onPictureTaken receives only the JPEG bytes.
            camera.takePicture(null, null, this);
            canCapture = false;
        }

    }



    // the key solution for rotate image
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Decodes the JPEG and looks up the facing and mounting orientation of the camera that
        // took it.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // apply rotation
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        // Uses the degree value that orientationHelper locked in takePicture. Example: a back
        // camera with orientation 90 and locked 0 rotates 90; a front camera with 270 and locked
        // 90 gives (270-90+360)%360 = 180.
        int displayDegree = orientationHelper.getLockedOrientation();
        int orientation = 0;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (info.orientation - displayDegree + 360) % 360;
        } else {  // back-facing
            orientation = (displayDegree + info.orientation) % 360;
        }

        // adjust the rotated captured bitmap
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }

        // mirror the bitmap if using the front camera
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);

            Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            bitmap.recycle();
            bitmap = flipped;
        }

        GlobalState.initDirs();
        String fileDir = GlobalState.rootDir;
        try {
            // Saved at JPEG quality 100. The full bitmap is recycled after writing because
            // processImage reads the file back at a smaller size.
            String filename = ImageUtils.createCameraFilePath(this, fileDir);
            FileOutputStream out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            bitmap.recycle();
            System.gc(); // release bitmap memory

            /* process the image file */
            File file = new File(filename);
            // Face processing happens only when the file is really on disk.
            if (file.exists()) {
                processImage(filename);
            }

        } catch (FileNotFoundException e1) {
            // On a save failure the preview restarts and canCapture is set again so the user can
            // retry.
            e1.printStackTrace();
            ImageUtils.showReusableToast(context, "保存失败！");
            resumePreview();
            canCapture = true;
        } catch (IOException e1) {
            e1.printStackTrace();
            ImageUtils.showReusableToast(context, "保存失败！");
            resumePreview();
            canCapture = true;
        }

    }


    /* read the image file and obtain face info */
    private void processImage(String fileName) {
        // 480 and 640 are passed as the width and height bounds. The scaled bitmap is recycled as
        // soon as handleCapturedFace returns, so that method must finish all bitmap use
        // synchronously.
        int maxSize = 480;
        int width = maxSize;
        int height = 640;

        Bitmap bitmap = ImageUtils.loadScaledBitmap(fileName, width, height);
        handleCapturedFace(fileName, bitmap, true);
        bitmap.recycle();
        System.gc();
    }

    /* export face info again */
    private void handleCapturedFace(String fileName, Bitmap bitmap, Boolean isCaptured) {
        // Stores the size of the analyzed, scaled bitmap in GlobalState for later screens.
        GlobalState.imageWidth = bitmap.getWidth();
        GlobalState.imageHeight = bitmap.getHeight();
        int[] faceDetection = MyApplication.hairSdk.JY_Facedetection(bitmap);//1一张人脸，-1一张侧脸，0没脸，2多张人脸，3都不是
        GlobalState.setFirstRun(true);
        // Result codes as the SDK comment lists them: -1 side face, 0 no face, 1 one face, 2
        // several faces, 3 none of these. Only -1, 0 and 3 restart the preview and re-enable capture.
        switch (faceDetection[0]) { //测完脸，根据测脸的返回值给用户反馈
            // For -1 and 0 the file is deleted only when isCaptured is true, so gallery images are
            // never removed; deleteFile's result only feeds showHint.
            case -1: //一张侧脸
                ImageUtils.showReusableToastWithDuration(context, "检测到侧脸，来一张正面玉照吧~", Toast.LENGTH_SHORT);
                resumePreview();
                if(isCaptured)
                    if(deleteFile(fileName))
                        showHint("原图已删除！");

                canCapture = true;
                break;
            case 0: //没脸
                ImageUtils.showReusableToastWithDuration(context, "没有检测到人脸", Toast.LENGTH_SHORT);
                resumePreview();
                if(isCaptured)
                    if(deleteFile(fileName))
                        showHint("原图已删除！");
                canCapture = true;
                break;
            // Cases 1 and 2 leave canCapture false and open another screen; onResume sets it again
            // when the user comes back.
            case 1: {  //一张人脸
                showHint("一张人脸");
                ImageUtils.notifyMediaScanner(fileName, context);
                // faceDetection[1] and faceDetection[2] are read only for a single face, so at least
                // three entries are expected in that case.
                int face = faceDetection[1];
                int face2 = faceDetection[2];
                // Indexes 0 to 4 are read, so the SDK must return at least five values. The whole
                // arrays travel as extras along with the picture path.
                double[] faceValues = MyApplication.hairSdk.JY_FaceShapeFeatures();
                showHint(face+"--"+face2+"--"+faceValues[0]+"--"+faceValues[1]+"--"+faceValues[2]+"--"+faceValues[3]+"--"+faceValues[4]);

                // Three match tags, all with the same value, passed as the "mtag" extra.
                String[] matchTags =new String[3];
                matchTags[0] ="全部";
                matchTags[1] ="全部";
                matchTags[2] ="全部";

                Intent matchIntent = new Intent();
                matchIntent.setClass(context, MatchScreenActivity.class);
                matchIntent.putExtra("picturePath", fileName);
                matchIntent.putExtra("faceDetection", faceDetection);
                matchIntent.putExtra("faceValue", faceValues);
                matchIntent.putExtra("mtag",matchTags);
                startActivity(matchIntent);
                MobclickAgent.onEvent(context,"TakePhoto_success");
                break;
            }
            case 2: {  //多个人脸
                ImageUtils.notifyMediaScanner(fileName, context);
                Intent stingerIntent = new Intent(this, StingerOfGayFriendsActivity.class);
                stingerIntent.putExtra("img_path",fileName);
                // face_num is always 2 for any multi-face result. Width and height are those of
                // the scaled bitmap, read before the caller recycles it.
                stingerIntent.putExtra("face_num",2);
                stingerIntent.putExtra("width", bitmap.getWidth());
                stingerIntent.putExtra("height", bitmap.getHeight());
                startActivity(stingerIntent);


                break;
            }
            // Restarts the preview and re-enables capture like -1 and 0, but keeps the file.
            case 3: {  //都不是
                ImageUtils.showReusableToast(context, "3个没人脸");
                resumePreview();
                canCapture = true;
                break;
            }
        }



    }

    // 移除原图
    @Override
    public boolean deleteFile(String fileName) {
        // Overrides Context.deleteFile, which normally takes a name in the app's private files
        // directory; here it takes a full path, deletes only an existing regular file and returns
        // false for directories and missing paths.
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }


    // debug hint, currently disabled
    private void showHint(String hint) {
    }

    private void startScreenMonitor() {
        // Screen off marks the preview for a restart, which onResume then does.
        screenMonitor.startMonitoring(new IntelligentMatchingListener(this));
    }

    //go to album
    public void pickImageFromAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*"); // 选择本地图片
        startActivityForResult(intent, pickRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String fileName = "";
                int maxSize = 480;
                Log.e(TAG, data.getData().toString());
                if(data.getDataString()!=null && !data.getDataString().isEmpty()) {
                    //获取相册
                    String dataStr = "";
                    if (data.getDataString().contains("file://")) {
                        dataStr = data.getDataString();
                    } else {
                        Uri selectedImage = null;
                        try {
                            selectedImage = data.getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        if (selectedImage != null) {
                            Cursor cursor = getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            // The column is read only when the query returned a cursor with at
                            // least one row.
                            if (cursor != null && cursor.moveToFirst()) {
                                // The cursor is closed whether or not a row was found, and a null
                                // path leaves fileName empty.
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                String path = cursor.getString(columnIndex);
                                if (path != null)
                                    fileName = path;
                            }
                            if (cursor != null)
                                cursor.close();
                        }

                    }

                    if (!dataStr.isEmpty())
                        fileName = dataStr.replace("file://", "");

                    // If neither route produced a path, nothing further happens and no toast is
                    // shown.
                    if (!fileName.isEmpty()) {
                        System.out.println(fileName);
                        int width = maxSize;
                        int height = 640;
                        showHint(fileName);

                        // A bitmap that fails to load shows a toast and stops. isCaptured is
                        // false, so the gallery original is never deleted.
                        Bitmap bitmap = ImageUtils.loadScaledBitmap(fileName, width, height);
                        if (bitmap == null) {
                            ImageUtils.showReusableToast(context, "加载失败！");
                            return;
                        }
                        handleCapturedFace(fileName, bitmap, false);
                        bitmap.recycle();
                        System.gc();

                    }
                }else {
                    ImageUtils.showReusableToast(context, "加载失败！");
                }


            }
        }
    }

    @Override
    public void onGlobalLayout() {
        bottomLayout.getHeight();
        // Runs on every layout pass of the bottom bar, each time queuing another adjustLayout on
        // the main thread.
        handler.obtainMessage(MSG_UPDATE_LAYOUT).sendToTarget();
    }
}
