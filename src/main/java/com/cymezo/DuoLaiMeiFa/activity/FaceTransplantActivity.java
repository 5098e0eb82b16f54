/*
 * Shows the user's photo beside a composite image and a horizontal strip of recommended style
 * thumbnails that are fetched in the background. onCreate loads the scaled source photo, then
 * either starts FaceTransplantRunnable (first run) or reuses the landmarks stored in GlobalState
 * and submits a HairFeatureTask. Results come back through the Handler, and refreshResults
 * rebuilds the strip from HairStyle.getResults(). Tapping a thumbnail starts a preparation thread,
 * with clickable and afterReady gating further taps and the share and zoom views. Two full-screen
 * popups, zoom and share, route their buttons through the same onClick, and onDestroy joins the
 * preparation thread before recycling bitmaps.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.HairStyle;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.task.HairFeatureTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.ShareHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 换脸功能
 */
public class FaceTransplantActivity extends Activity implements
		View.OnClickListener {
	
	/**
	 * Size of the bitmap allocated by createAfterBitmap; both must be positive before that call,
	 * since Bitmap.createBitmap rejects a zero width or height.
	 */
	int bitmapWidth = 0;//合成图的宽
	int bitmapHeight = 0;//合成图的高
	
	//顶部布局
	ImageView afterImage;						//合成图
	private ImageView beforeImage;				//换脸前的原图
	private ImageButton backButton;				//顶部返回按钮
	private ImageButton shareButton;			//顶部分享按钮
	//中间布局
	private RadioGroup tabGroup;				//单选组
	private RadioButton starRadio;				//明星单选按钮
	private RadioButton modelRadio;				//模特单选按钮
	//底部布局
	private HorizontalScrollView thumbScroll;	//缩略图外框
	private LinearLayout thumbContainer;		//缩略图内容
	private Button tryAgainButton;				//再试一次按钮
	
	private RelativeLayout imgScaleArea;
	RelativeLayout loadingLayout;
	RelativeLayout warnLayout;
	TextView warnText;
	Button warnButton;
	TextView tipsText;
	
    private PopupWindow scalePopup;
    private LayoutInflater scaleInflater;
    private View scaleView;
    private ImageView scaleImage;
    private RelativeLayout mainBaseline;
	private TextView scaleBackText;//大图的返回按钮
	
	private ImageButton scaleShareButton;
	private LayoutInflater shareInflater;
	private View shareView;
	private PopupWindow sharePopup;
	private ImageView shareBeforeImage;
	private ImageView shareAfterImage;
	private ImageButton shareBackButton;
	private RelativeLayout shareCoverLayout;
	
	boolean hasNoResult;//是否无推荐结果
	
	private static final int RESULT_STAR_MODE_VALUE = 1;//只含明星
	private static final int RESULT_MODEL_MODE_VALUE = 2;//只含模特
	private ShareHelper shareHelper;
	int[] imageSize;
	
	//初始值
	private Context context;
	ArrayList<HairStyle> results = null;		//推荐的结果集
	private ArrayList<ImageView> thumbViews;	//当前存在的所有缩略图
	private String imagePath;					//前一个界面传过来的图片的路径
	private Bitmap beforeBitmap = null;			//原图的位图
	private Bitmap shareBitmap = null;
	Bitmap spareBitmap = null;
	Bitmap scratchBitmap = null;
	private Bitmap unusedBitmap = null;
	Bitmap afterBitmap = null;					//合成图的位图
	
	/**
	 * Passed to each HairFeatureTask. Only "model" and "star" are ever assigned here, and
	 * refreshResults picks the no-result warning text by comparing against "star".
	 */
	private String mode = "model";				//推荐的结果的类型，初始值为模特
	/**
	 * Passed to each HairFeatureTask. refreshResults adds each batch's size to it and resets it to
	 * 0 when a later batch comes back empty.
	 */
	private int resultCount = 0;				//已推荐的结果总数
	boolean clickable = true;					//缩略图是否可点击（点击一个时，其他所有的都不能点击）
	/**
	 * restartTasks submits only while this is true and clears it straight away, so repeated taps
	 * on the tabs or the retry buttons do not queue duplicate tasks.
	 */
	boolean needsReload = true;					//是否需要重新进行推荐
	boolean afterReady = false;					//合成图是否准备完毕
	boolean alive = true;						//当前界面是否仍存活
	
	/**
	 * Crop center in afterBitmap used for the share preview and composeShareImage; it starts at
	 * (0,0).
	 */
	int[] cropOffset = new int[2];//图片中心点
	/**
	 * The same 247x330 box sizes the strip thumbnails, the share preview and both tiles drawn by
	 * composeShareImage.
	 */
	int thumbWidth = 247;//缩略图的宽度
	int thumbHeight = 330;//缩略图的高度

    private Thread clickThread = null;

	double[] hairFeatures;						//原图的头发特征
	private ExecutorService executor = MyApplication.getExecutor();
	      

	/**
	 * The callback is a FaceTransplantHandler holding this activity. The Handler is built while
	 * the activity is constructed, so the messages background tasks send are handled on the main
	 * thread.
	 */
	Handler handler = new Handler(new FaceTransplantHandler(this));		//传递消息使用的handler
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_transplant);
		shareHelper = new ShareHelper(this);
		bindViews();
		bindListeners();
		context = this;
		imagePath = getIntent().getStringExtra("img_path");//此图片的路径
		loadBeforeImage(imagePath);
		// On first entry the features still have to be computed by FaceTransplantRunnable. Later
		// entries reuse the landmarks kept in GlobalState and submit at once, clearing needsReload
		// so an immediate tab tap does not resubmit.
		if(GlobalState.isFirstRun()){			//如果是刚进入的界面
			startLoadingTask();
			GlobalState.setFirstRun(false);
		}else {
			hairFeatures=GlobalState.getFaceLandmarks();								//进行推荐
			submitDetectTasks();
			needsReload = false;
		}
	}
	private void startLoadingTask() {			//开始加载
		executor.execute(new FaceTransplantRunnable(this));
	}
	final void submitDetectTasks() {			//提交推荐任务
		// The loop body runs exactly once, so each call submits one task carrying mode,
		// resultCount and hairFeatures as they are at that moment.
		for (int i = 0; i < 1; i++) {
			executor.execute(new HairFeatureTask(handler, mode,
					resultCount, hairFeatures));
		}
	}	
	private void bindViews() {				//绑定布局
		results = new ArrayList<>();
		thumbViews = new ArrayList<>();
		mainBaseline=(RelativeLayout) findViewById(R.id.faceTransplant_main_baseline);
		afterImage = (ImageView) findViewById(R.id.imgAfter_faceTransplant);
		beforeImage = (ImageView) findViewById(R.id.imgBefore_faceTransplant);
		backButton = (ImageButton) findViewById(R.id.imgBtnBack_faceTransplant);
		shareButton = (ImageButton) findViewById(R.id.imgBtnShare_faceTransplant);
		tabGroup = (RadioGroup) findViewById(R.id.rgTab_faceTransplant);
		modelRadio = (RadioButton) findViewById(R.id.rbtnModel_faceTransplant);
		starRadio = (RadioButton) findViewById(R.id.rbtnStart_faceTransplant);
		thumbScroll = (HorizontalScrollView) findViewById(R.id.llImagesScrollView);
		thumbContainer = (LinearLayout) findViewById(R.id.llImagesScrollView_faceTransplant);
		tryAgainButton = (Button) findViewById(R.id.btnTryAgain_faceTransplant);

		imgScaleArea = (RelativeLayout) findViewById(R.id.faceTransplant_img_scale_area);
		loadingLayout = (RelativeLayout) findViewById(R.id.faceTransplant__rl_Loading);
		warnLayout = (RelativeLayout) findViewById(R.id.rlWarn_faceTransplant);
		warnText = (TextView) findViewById(R.id.tvWarn_faceTransplant);
		warnButton = (Button) findViewById(R.id.btnWarn_faceTransplant);
		tipsText=(TextView) findViewById(R.id.faceTransplant_tv_tips);
		
		loadingLayout.setVisibility(View.VISIBLE);//初始化时，显示loading提示，隐藏警告
		warnLayout.setVisibility(View.GONE);
		
		initScalePopup();
		initSharePopup();
	}
	private void bindListeners() {			//绑定监听器
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		tryAgainButton.setOnClickListener(this);
		//模特、明星按钮
		modelRadio.setOnClickListener(this);
		starRadio.setOnClickListener(this);
		//标签切换
		tabGroup.setOnCheckedChangeListener(new FaceTransplantRadioListener(this));
		
		imgScaleArea.setOnClickListener(this);
		warnButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		// This handler also receives the buttons inside both popups, because initScalePopup and
		// initSharePopup register this activity as their listener.
		switch (v.getId()) {
		case R.id.imgBtnBack_faceTransplant:	//顶部返回按钮
			onBackPressed();	
			break;
		case R.id.imgBtnShare_faceTransplant:
			// Share and zoom need afterBitmap allocated and afterReady set, so a tap while a
			// composite is still being prepared does nothing.
			if(afterBitmap != null&&afterReady){
				
				showSharePopup();
			}
			break;
		case R.id.rbtnModel_faceTransplant:
			// A RadioButton's click fires after its checked state has changed, so mode changes
			// only when this button is the one now selected.
			if (modelRadio.isChecked()) {
				mode = "model";					//模特
				restartTasks();
			}
			break;
		case R.id.rbtnStart_faceTransplant:
			if (starRadio.isChecked()) {
				mode = "star";					//明星
				restartTasks();
			}
			break;
		case R.id.faceTransplant_img_scale_area:
			if(afterBitmap != null&&afterReady){
				
				scalePopup.showAsDropDown(mainBaseline, 0, 0);
				scaleImage.setImageBitmap(afterBitmap);
			}
			break;
		case R.id.btnTryAgain_faceTransplant:
			restartTasks();
			break;
		case R.id.btnWarn_faceTransplant:
			// With no results, the button leaves this flow: it finishes
			// MatchScreenActivity.current, opens IntelligentMatchingActivity and closes this
			// screen. Otherwise it retries.
			if (hasNoResult) {					//返回智能搭配界面
				MatchScreenActivity.current.finish();
				startActivity(new Intent(this,IntelligentMatchingActivity.class));
				finish();
			} else
				restartTasks();
			break;
		case R.id.imgbtn_back_share_faceTransplant://分享时候的返回设定 
            // shareBitmap is recycled only here and on the back key, once the popup that shows it
            // has closed.
            if(sharePopup.isShowing()){
            	sharePopup.dismiss();
            	shareBitmap.recycle();
            	shareBitmap = null;
            	System.gc();
            }
			break;
			
		case R.id.ppw_share_face_cover://图片上的分享标识
			shareHelper.shareBitmap(shareBitmap);
			break;
		case R.id.Popup_faceTraceplant_scale_top_back:
			if(scalePopup.isShowing()){
				scalePopup.dismiss();
			}
			break;
		case R.id.Popup_faceTraceplant_scale_top_share:
			if(!sharePopup.isShowing()){
			showSharePopup();
			}
			break;
		default:
			break;
		}
	}
	
	private void showSharePopup() {
		// Fills both preview images, then builds the combined image and hands it to ShareHelper
		// immediately, so opening the popup also starts a share.
		if(!sharePopup.isShowing()){
			sharePopup.showAsDropDown(mainBaseline, 0, 0);
			shareBeforeImage.setImageBitmap(beforeBitmap);
			shareAfterImage.setImageBitmap(ImageUtils.cropAroundPoint(afterBitmap, cropOffset, new int[]{thumbWidth, thumbHeight})); 
			
			shareBitmap = null;
			shareBitmap = composeShareImage();
			shareHelper.shareBitmap(shareBitmap);
		}
	}
	private void restartTasks() {
		if (needsReload) {
			handler.obtainMessage(2).sendToTarget();
			submitDetectTasks();
			needsReload = false;
		}
	}
	/**
	 * Example: a first batch of 10 results sets resultCount to 10. If the next batch is empty,
	 * resultCount goes back to 0 and restartTasks runs; it resubmits only if needsReload is true.
	 * An empty batch while resultCount is already 0 shows the warning and sets hasNoResult, which
	 * changes what the warning button does.
	 */
	final void refreshResults() {
		int count = HairStyle.getResults().size();
		if (count == 0) {
			if (resultCount != 0) {
				resultCount = 0;
				restartTasks();
			} else {
				if (mode.equals("star")) {
					warnText.setText(R.string.txt_warn2_no_result_face_transplat);
				} else {
					warnText.setText(R.string.txt_warn1_no_result_face_transplat);
				}
				warnButton.setText(R.string.btn_warn_no_result_face_transplat);
				warnLayout.setVisibility(View.VISIBLE);
				hasNoResult = true;
			}
		} else {
			resultCount += count;
			warnLayout.setVisibility(View.GONE);
		}
		// The strip is replaced wholesale: pending Picasso loads are cancelled and background
		// bitmaps recycled before the old views are dropped.
		results.clear();
		results.addAll(HairStyle.getResults());
		thumbScroll.scrollTo(0, 0);
		thumbContainer.removeAllViews();
		for (int i = 0; i < thumbViews.size(); ++i) {
			Picasso.with(context).cancelRequest(thumbViews.get(i));
			recycleBackground(thumbViews.get(i));
		}
		thumbViews.clear();
		
		// Each thumbnail is cropped around the point at indices 80 and 81 of its result's
		// landmarks. Its listener keeps i as the index into results.
		for (int i = 0; i < results.size(); i++) {
			View child = createThumbView(results.get(i).getImageUrl(),
					new int[] { results.get(i).getLandmarks()[80], results.get(i).getLandmarks()[81] });
			child.setOnClickListener(new ThumbClickListener(i));
			thumbContainer.addView(child);
		}
	}
	private void recycleBackground(ImageView imageView) {
		// The cast requires any background to be a BitmapDrawable; a view with no background is
		// skipped.
		BitmapDrawable background = (BitmapDrawable) imageView.getBackground();
		if (background != null) {
			Bitmap bitmap = background.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
	private View createThumbView(String url, int[] offset) {
		// Only the inner ImageView goes into thumbViews, while the inflated root is what
		// refreshResults adds to the strip. Picasso shows the placeholder until the download has
		// been cropped by ResizeTransformation.
		View layout = LayoutInflater.from(context).inflate(R.layout.changeface_imgadpter, null);
		RelativeLayout rl=(RelativeLayout) layout.findViewById(R.id.ChangeFace_adpter_main);
		ImageView view = (ImageView) layout.findViewById(R.id.ChangeFace_adpter_img);
		FrameLayout fl=(FrameLayout) layout.findViewById(R.id.ChangeFace_adpter_fl);
		thumbViews.add(view);
		Picasso.with(context)
				.load(url)
				.transform(new ResizeTransformation(offset, new int[] { thumbWidth, thumbHeight}))
				.placeholder(R.drawable.evaluaion_all_zwf).into(view);
		return layout;
	}
	private void loadBeforeImage(String path) {	
		// This one bitmap backs the before view, the share popup's before image and the left tile
		// of composeShareImage; onDestroy recycles it.
		beforeBitmap = ImageUtils.loadScaledBitmap(path, 480, 640);
		beforeImage.setImageBitmap(beforeBitmap);
	}

	//创建合成图大小的位图，用来存放合成的图像
	final void createAfterBitmap() {
		// Recycles the previous composite before allocating an ARGB_8888 bitmap of bitmapWidth by
		// bitmapHeight. At 4 bytes per pixel, a 480x640 composite takes 1,228,800 bytes.
		if (afterBitmap != null && !afterBitmap.isRecycled()) {
			afterBitmap.recycle();
			afterBitmap = null;
			System.gc();
		}
		afterBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
	}
	final double[] getHairFeatures() {
		return MyApplication.hairSdk.JY_HairFeatures();
	}
	class ThumbClickListener implements View.OnClickListener {
		/**
		 * The listener itself is handed to FaceTransplantPrepareTask, so it carries both the outer
		 * activity and the tapped index.
		 */
		final FaceTransplantActivity activity = FaceTransplantActivity.this;
		int index;
		public ThumbClickListener(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			// Only one preparation thread starts per enabled tap, because clickable is cleared
			// after the start. afterReady is cleared first so share and zoom stay disabled
			// meanwhile.
			if (clickable) {
				afterReady = false;
				clickThread = new Thread(new FaceTransplantPrepareTask(this));
				clickThread.start();
				clickable = false;
			}
		}
	}
	/**
	 * Crops each downloaded bitmap around offset to size. Picasso requires the source to be
	 * recycled whenever a new bitmap is returned, so it is recycled only when cropAroundPoint
	 * produced a different object.
	 */
	public class ResizeTransformation implements Transformation {
		private int[] offset;
		private int[] size;
		public ResizeTransformation(int[] offset, int[] size) {
			this.offset = offset;
			this.size = size;
		}
		@Override public String key() {
			return "picasso";
		}
		@Override public Bitmap transform(Bitmap source) {
			Bitmap result = ImageUtils.cropAroundPoint(source, offset, size);
			if (result != source) {
				source.recycle();
			}
			return result;
		}
	}

    
    private void initScalePopup() {
        scaleInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        scaleView = scaleInflater.inflate(
                R.layout.popup_facetransplant_scalebig, null);
        // Full-screen popup inflated from popup_facetransplant_scalebig; onClick shows it below
        // mainBaseline and sets afterBitmap on scaleImage.
        scalePopup =  new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);
        scalePopup.setContentView(scaleView);
        scalePopup.update();
        
        scaleImage = (ImageView) scaleView.findViewById(R.id.Popup_faceTraceplant_scale_img);
        
        scaleBackText = (TextView) scaleView.findViewById(R.id.Popup_faceTraceplant_scale_top_back);
        scaleShareButton = (ImageButton) scaleView.findViewById(R.id.Popup_faceTraceplant_scale_top_share);
        
        scaleBackText.setOnClickListener(this);
        scaleShareButton.setOnClickListener(this);
    }
    private void initSharePopup() {
        shareInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        shareView = shareInflater.inflate(
                R.layout.ppw_share_face_transplant, null);
        sharePopup =  new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setContentView(shareView);
        sharePopup.update();
        
        shareBeforeImage = (ImageView) shareView.findViewById(R.id.img_before_photo_share_faceTransplant);
        
        shareAfterImage = (ImageView) shareView.findViewById(R.id.img_after_photo_share_faceTransplant);
        
        shareBackButton = (ImageButton) shareView.findViewById(R.id.imgbtn_back_share_faceTransplant);
        
        shareCoverLayout = (RelativeLayout) shareView.findViewById(R.id.ppw_share_face_cover);
        
        shareCoverLayout.setOnClickListener(this);
        shareBackButton.setOnClickListener(this);
        
    }
    /**
     * Decodes the drawable named caidan_2 as mutable so a Canvas can draw on it. Then draws a
     * center crop of beforeBitmap at (65, 533) and a crop of afterBitmap around cropOffset at
     * (330, 533), both 247x330. The tiles reach x 312 and 577 and y 863, so the background must be
     * at least 577 by 863 pixels to show them whole.
     */
    private Bitmap composeShareImage() {

		InputStream is = getResources().openRawResource(getResources().getIdentifier("caidan_2", "drawable", getPackageName()));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		// The bitmap is already decoded at this point, so a failure to close the stream is
		// ignored.
		try {
			is.close();
		} catch (IOException e) {
		}

		Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(ImageUtils.centerCrop(beforeBitmap, thumbWidth,thumbHeight), 65,533, new Paint(Paint.FILTER_BITMAP_FLAG));
		Bitmap afterBitmap50 = ImageUtils.cropAroundPoint(afterBitmap,cropOffset,new int[] {thumbWidth, thumbHeight});
			canvas.drawBitmap(afterBitmap50, 330, 533, new Paint(Paint.FILTER_BITMAP_FLAG));

		return bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Joins the preparation thread before any bitmap below is recycled; the join blocks the
		// main thread until that thread ends.
		try {
			if (clickThread != null) {
				clickThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		hairFeatures = null;
		thumbContainer.removeAllViews();
		for (int i = 0; i < thumbViews.size(); i++) {
			Picasso.with(context).cancelRequest(thumbViews.get(i));
			thumbViews.get(i).setImageBitmap(null);
		}
		thumbViews.clear();
		
		alive = false;
		results.clear();
		if (beforeBitmap != null && !beforeBitmap .isRecycled()) {
			beforeBitmap .recycle();
			beforeBitmap =null;
		}
		if (afterBitmap != null && !afterBitmap.isRecycled()) {
			afterBitmap.recycle();
			afterBitmap =null;
		}
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
			shareBitmap =null;
		}
		if (spareBitmap != null && !spareBitmap.isRecycled()) {
			spareBitmap.recycle();
			spareBitmap =null;
		}
		if (scratchBitmap != null && !scratchBitmap.isRecycled()) {
			scratchBitmap.recycle();
			scratchBitmap =null;
		}
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the zoom popup first, then the share popup (recycling its composed image),
		// and leaves the screen only when neither is showing. The key is consumed in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (scalePopup.isShowing()) {
				scalePopup.dismiss();
			}else if (sharePopup.isShowing()) {
				sharePopup.dismiss();
				
				shareBitmap.recycle();
				shareBitmap = null;
				System.gc();
			}else {
				onBackPressed();
			}
			return true;
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
