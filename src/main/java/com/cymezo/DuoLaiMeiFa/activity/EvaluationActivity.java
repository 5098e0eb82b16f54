/*
 * Shows one finished order and lets the user rate it on four bars, write a comment, attach photos
 * and submit the evaluation. onCreate reads the order id and the saved login token, then queues a
 * FetchOrderTask on the shared executor whose result comes back through resultHandler.
 * fillOrderDetail fills the header from orderDetail and only then makes the order header
 * clickable. The camera or gallery results change photoPaths, the same list the grid adapter was
 * given. submitEvaluation queues a SubmitEvaluationTask that also reports back through
 * resultHandler, and two dialog builders create the upload prompt and the coupon notice without
 * showing them.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.EvaluationGridAdapter;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.payment.FetchOrderTask;
import com.cymezo.DuoLaiMeiFa.task.SubmitEvaluationTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class EvaluationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * All background work runs on the application-wide executor; results return to the UI thread
     * only through resultHandler.
     */
    private ExecutorService executor = MyApplication.getExecutor();
    /**
     * Package-visible so code outside this class can set it before fillOrderDetail reads it; it is
     * cleared again in onDestroy.
     */
    WorkItem orderDetail;
    private int orderId;
    private RelativeLayout orderDescLayout;
    private String itemId;
    private String validity;
    private Button submitButton;
    private ImageButton backButton;
    private TextView titleView;
    private TextView priceView;
    private TextView validityView;
    private TextView useTimeView;
    private TextView salonView;
    private ImageView typeImageView;
    private CheckBox checkBox;
    private LinearLayout checkBoxLayout;
    private RatingBar ratingBarOne;
    private RatingBar ratingBarTwo;
    private RatingBar ratingBarThree;
    private RatingBar ratingBarFour;
    private MyGridView photoGridView;
    private EvaluationGridAdapter photoAdapter;
    private TextWatcher textWatcher = new TextLimitWatcher(this);
    View rootView;
    /**
     * The callback gets this activity, so results from both the order fetch and the submit task
     * are handled against these views on the main thread.
     */
    private Handler resultHandler = new Handler(new EvaluationMessageCallback(this));
    RelativeLayout loadingLayout;
    RelativeLayout popupLayout;
    PopupWindow pickerPopup;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int REQUEST_TAKE_PHOTO = 100;
    private static final int REQUEST_PICK_IMAGE = 101;
    /**
     * Filled in a fixed order by submitEvaluation just before each submit and handed to the task.
     */
    private Double[] scores = new Double[4];

    ScrollView scrollView;
    TextView wordNumView;
    EditText commentEdit;
    /**
     * Shared with photoAdapter; every change here is followed by addPhotos so the grid shows the
     * new list. Empty-string entries are skipped when submitting.
     */
    ArrayList<String> photoPaths = new ArrayList<String>();
    /**
     * Where the camera is told to write its picture; onActivityResult reads it back after the
     * capture.
     */
    private Uri photoUri;
    private String userToken;
    Dialog uploadDialog;
    Dialog couponDialog;
    Context context;
    @Override
    protected void onCreate(Bundle bundle) {
        // Restoring photoUri keeps the camera output path known to onActivityResult if the
        // activity was recreated while the camera app was in front.
        super.onCreate(bundle);
        if (bundle != null) {
            photoUri = bundle.getParcelable("photo_uri");
        }
        setContentView(R.layout.activity_evaluation);
        context = this;
        // Get order id
        Intent intent = getIntent();
        // -1 marks a missing extra and stops the order fetch below.
        orderId = intent.getIntExtra("order_id", -1);
        initViews();
        bindListeners();
        //从SharePrefences中获取用户的个人信息
        SharedPreferences sp = getSharedPreferences("UserToken", MODE_PRIVATE);
        userToken = sp.getString("token",null);

        // The order is fetched only with both a token and a real order id; otherwise only a "not
        // logged in" toast is shown and the header stays unclickable.
        if(userToken != null && orderId != -1){
            executor.execute(new FetchOrderTask(resultHandler, orderId, userToken));
        }else{
            ImageUtils.showToast(context, "你还没有登录！");
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.Evaluation_tvTitlePay);
        priceView = (TextView) findViewById(R.id.Evaluation_tvPrice);
        validityView = (TextView) findViewById(R.id.Evaluation_tvValidity);
        useTimeView = (TextView) findViewById(R.id.Evaluation_tvUseTime);
        salonView = (TextView) findViewById(R.id.Evaluation_tvSalon);
        backButton = (ImageButton) findViewById(R.id.Evaluation_back);
        orderDescLayout = (RelativeLayout) findViewById(R.id.Evaluation_rlOrderdes);
        submitButton = (Button) findViewById(R.id.Evaluation_btnSureEvaluation);
        typeImageView = (ImageView) findViewById(R.id.Evaluation_imgType);
        ratingBarOne = (RatingBar) findViewById(R.id.Evaluation_ratingBar1);
        ratingBarTwo = (RatingBar) findViewById(R.id.Evaluation_ratingBar2);
        ratingBarThree = (RatingBar) findViewById(R.id.Evaluation_ratingBar3);
        ratingBarFour = (RatingBar) findViewById(R.id.Evaluation_ratingBar4);
        checkBoxLayout = (LinearLayout) findViewById(R.id.ll_checkBox_evaluation);
        checkBox = (CheckBox) findViewById(R.id.checkBox_evaluation);
        commentEdit = (EditText) findViewById(R.id.editText_evaluation);
        scrollView = (ScrollView)findViewById(R.id.scrollView_evaluation);
        rootView = findViewById(R.id.activityRoot);
        wordNumView = (TextView) findViewById(R.id.tvWordNum);
        photoGridView = (MyGridView) findViewById(R.id.Evaluation_Gridview);
        // The adapter is given photoPaths itself, not a copy made here, and addPhotos is called
        // again after every change to that list.
        photoAdapter = new EvaluationGridAdapter(context, photoPaths);
        photoGridView.setAdapter(photoAdapter);
        photoAdapter.addPhotos(photoPaths);
        photoGridView.setOnItemClickListener(this);
        initPickerPopup();
        loadingLayout = (RelativeLayout) findViewById(R.id.Evaluation_rl_Loading);
        popupLayout = (RelativeLayout) findViewById(R.id.Evaluation_rl_popup);
        // Both overlays start hidden; loadingLayout appears on submit and popupLayout while the
        // photo picker popup is open.
        loadingLayout.setVisibility(View.GONE);
        popupLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) must come after it;
        // the header stays inert until fillOrderDetail has set itemId and validity.
        orderDescLayout.setOnClickListener(this);
        orderDescLayout.setClickable(false);
        submitButton.setOnClickListener(this);
        checkBoxLayout.setOnClickListener(this);
        // The listener is given this activity and is registered on the root view's global layout
        // events.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        commentEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Requires orderDetail to be non-null. It derives itemId and validity for the detail screen,
     * then fills the header views and picks the service-type icon.
     */
    final void fillOrderDetail(){
        itemId = String.valueOf(orderDetail.getLikeCount());
        // Maps the order's extra value to the validity code sent to DetailActivity, for example
        // "period_b" gives "time2"; an unmatched value leaves validity unchanged.
        switch(orderDetail.getExtra()) { // get validity
            case "period_a":
                validity = "time1";
                break;
            case "period_b":
                validity = "time2";
                break;
            case "period_c":
                validity = "time3";
                break;
            case "period_special":
                validity = "sp";
                break;
            default:
                break;
        }
        // Enabling the click only here means the detail screen never opens with an unset itemId.
        orderDescLayout.setClickable(true);
        titleView.setText(orderDetail.getTitle());
        // The price is shown with "元" appended, so a price of 58 reads "58元".
        priceView.setText(orderDetail.getPrice() + "元");
        validityView.setText(orderDetail.getThumbUrl());
        useTimeView.setText(orderDetail.getDetailUrl());
        salonView.setText(orderDetail.getImageUrl());
        // An unmatched subtitle leaves typeImageView showing whatever image it already has.
        switch (orderDetail.getSubtitle()) {
            case "cut":
                typeImageView.setImageResource(R.drawable.cut_filter);
                break;
            case "care":
                typeImageView.setImageResource(R.drawable.cut_nurse);
                break;
            case "perm":
                typeImageView.setImageResource(R.drawable.cut_perm);
                break;
            case "dye":
                typeImageView.setImageResource(R.drawable.cut_dye);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.Evaluation_back:
                finish();
                break;
            case R.id.Evaluation_rlOrderdes:
                Intent itemIntent = new Intent();
                itemIntent.setClass(context,DetailActivity.class);
                itemIntent.putExtra("itemID", itemId);
                itemIntent.putExtra("Validity", validity);
                startActivity(itemIntent);
                break;
            case R.id.ll_checkBox_evaluation:
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.Evaluation_btnSureEvaluation:
                // With a valid form and more than one entry in photoPaths the evaluation is sent
                // at once; otherwise the user is first shown the photo upload prompt.
                if (canSubmit()){
                    if (photoPaths.size() > 1){
                        submitEvaluation();
                    }else {
                        showUploadDialog("上传美发照片可获得现金券哦", "下次吧", "我要上传");
                        // showUploadDialog only builds the dialog, so it has to be shown here.
                        uploadDialog.show();
                    }
                } else {
                    ImageUtils.showToast(context, "请打分并评价后再提交");
                }
                break;
            case R.id.btn_camrea: //从popWindow中选取照相机
                // The three picker buttons close the popup and its dim layer before acting; the
                // isShowing check keeps a click on an already dismissed popup harmless.
                if (pickerPopup != null && pickerPopup.isShowing()) {
                    pickerPopup.dismiss();
                    popupLayout.setVisibility(View.GONE);
                }
                openCamera();
                break;
            case R.id.btn_gallary://从popWindow中选取图库
                if (pickerPopup != null && pickerPopup.isShowing()) {
                    pickerPopup.dismiss();
                    popupLayout.setVisibility(View.GONE);
                }
                openGallery();
                break;
            case R.id.btn_cancle://从popWindow中点击消失
                if (pickerPopup != null && pickerPopup.isShowing()) {
                    pickerPopup.dismiss();
                    popupLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the four ratings, the share checkbox, the comment text and the non-empty photo paths,
     * queues the submit task, then shows the loading overlay.
     */
    final void submitEvaluation(){
        Double score1 = (double)ratingBarOne.getRating();
        Double score2 = (double)ratingBarTwo.getRating();
        Double score3 = (double)ratingBarThree.getRating();
        Double score4 = (double)ratingBarFour.getRating();
        // The bars are stored out of their on-screen order: bar three goes to slot 0, bar two to
        // slot 1, bar one to slot 2 and bar four to slot 3. Changing this changes which score the
        // task sends for each slot.
        scores[0] = score3;
        scores[1] = score2;
        scores[2] = score1;
        scores[3] = score4;
        boolean isShare = checkBox.isChecked();
        String all_comment = commentEdit.getText().toString();
        ArrayList<String> photoAddr = new ArrayList<>();
        for (int i = 0; i < photoPaths.size(); i++){
            // Empty strings in photoPaths are left out, so only real file paths reach the task.
            if (!photoPaths.get(i).isEmpty()){
                photoAddr.add(photoPaths.get(i));
            }
        }
        executor.execute(new SubmitEvaluationTask(resultHandler, orderId, userToken, isShare, all_comment, photoAddr,scores, this));
        // The overlay is shown after the task is queued.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private boolean canSubmit(){
        // True only if all four ratings are above zero and the comment is non-empty. The
        // non-short-circuit & evaluates every operand, but the result is the same as with &&.
        return (ratingBarOne.getRating() > 0)&(ratingBarTwo.getRating() > 0)&(ratingBarThree.getRating() > 0)&(ratingBarFour.getRating() > 0)&(commentEdit.length() > 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera output URI so onCreate can restore it.
        outState.putParcelable("photo_uri", photoUri);
    }

    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy(){
        orderDetail = null;
        // Replaces the layout with an empty one before the activity is torn down, after dropping
        // the order reference.
        setContentView(R.layout.null_view);
        super.onDestroy();
        System.gc();
    }

    public void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new output URI is made for every capture and stored in photoUri, which
        // onActivityResult later reads back.
        photoUri = ImageUtils.createOutputUri(1);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(openCameraIntent, REQUEST_TAKE_PHOTO);
    }

    public void openGallery() {
        Intent openGalleryIntent  = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(openGalleryIntent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK){
            String filePath = photoUri.toString().replace("file://","");
            ImageUtils.notifyMediaScanner(filePath, context);
            // The first list entry is removed and the new path appended, then the adapter is
            // refreshed from the same list.
            photoPaths.remove(0);
            photoPaths.add(filePath);
            photoAdapter.addPhotos(photoPaths);
        }
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            String filePath = "";
            String dataUri = "";
            if (data.getDataString().contains("file://")) { // file://path format
                dataUri = data.getDataString();
            }else {
                Uri picturePath = null;
                try {
                    picturePath = data.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                if(picturePath != null) {
                    // A null cursor, an empty cursor or a null DATA value all leave filePath
                    // empty, so the photo list is left unchanged.
                    Cursor cursor = getContentResolver().query(picturePath, filePathColumn, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                String path = cursor.getString(columnIndex);
                                if (path != null) {
                                    filePath = path;
                                }
                            }
                        } finally {
                            // The cursor is closed in finally so a failure while reading still
                            // releases it.
                            cursor.close();
                        }
                    }
                }
            }
            if (!dataUri.isEmpty()) {
                filePath = dataUri.replace("file://", "");
            }
            // A pick that yields no path changes nothing; otherwise the list is updated the same
            // way as after a camera capture.
            if (!filePath.isEmpty()) {
                photoPaths.remove(0);
                photoPaths.add(filePath);
                photoAdapter.addPhotos(photoPaths);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a tap on position 0 opens the picker, and only while photoPaths has at most four
        // entries.
        if (photoPaths.size() <= 4){
            if (position == 0){
                // The popup sits at the bottom of rootView, with popupLayout shown behind it as a
                // dim layer and hidden again by the button handlers in onClick.
                pickerPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                popupLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initPickerPopup(){
        // Builds the popup once; its camera, gallery and cancel buttons all report to this
        // activity's onClick, which is why onClick handles those ids.
        View popupView = getLayoutInflater().inflate(R.layout.popview_evaluation_choose_img,null,false);
        pickerPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pickerPopup.setAnimationStyle(R.style.AnimationFade);
        pickerPopup.setOutsideTouchable(true);
        Button camreaButton = (Button) popupView.findViewById(R.id.btn_camrea);
        Button galleryButton = (Button) popupView.findViewById(R.id.btn_gallary);
        Button cancleButton = (Button) popupView.findViewById(R.id.btn_cancle);
        camreaButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        pickerPopup.getContentView().setOnTouchListener(new DismissTouchListener(this));
    }

    /**
     * 提示上传美发照片的Dialog显示界面
     */
    private void showUploadDialog(String info, String btnOkWord, String btnUnwantWord){
        // The first button label goes on button_ok and the second on button_share; each call
        // builds a new dialog and replaces the old uploadDialog reference.
        uploadDialog = new Dialog(this, R.style.GetActivationCodeDialog);
        uploadDialog.setContentView(R.layout.dialog_get_activation_code);
        Button button_ok = (Button)uploadDialog.findViewById(R.id.dialog_button_ok);
        Button button_share = (Button) uploadDialog.findViewById(R.id.dialog_button_share);
        button_ok.setText(btnOkWord);
        button_share.setText(btnUnwantWord);
        button_ok.setOnClickListener(new DialogDismissClickListener(this));
        TextView tv_dialog = (TextView) uploadDialog.findViewById(R.id.tv_dialog);
        tv_dialog.setText(info);
        button_share.setOnClickListener(new PopupShowClickListener(this));
    }

    /**
     * Builds the coupon dialog without showing it; its only button gets a FinishClickListener
     * bound to this activity.
     */
    final void showCouponDialog(String info, String btnDoneWord){
        couponDialog = new Dialog(this, R.style.GetActivationCodeDialog);
        couponDialog.setContentView(R.layout.dialog_get_cash_coupn);
        Button button_ok = (Button) couponDialog.findViewById(R.id.dialog_button_ok);
        button_ok.setText(btnDoneWord);
        button_ok.setOnClickListener(new FinishClickListener(this));
        TextView tv_dialog = (TextView) couponDialog.findViewById(R.id.tv_dialog);
        tv_dialog.setText(info);
    }
}
