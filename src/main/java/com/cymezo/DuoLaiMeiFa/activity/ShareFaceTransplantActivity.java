/*
 * Builds and shares a side-by-side before/after image. onCreate reads two Bitmap extras and shows
 * them in two ImageViews. showImages then composes them onto a drawable background and passes the
 * result to ShareHelper at once. Tapping the cover shares the same composed bitmap again, and the
 * back button acts like the system back key.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

public class ShareFaceTransplantActivity extends Activity implements View.OnClickListener{

	private ImageView beforeView,afterView;
	private ImageButton backButton;
	private RelativeLayout coverLayout;
	private com.cymezo.DuoLaiMeiFa.util.ShareHelper shareHelper;
	private Bitmap shareBitmap = null;
	/**
	 * Both come from the launching intent as Parcelable extras, "before_bitmap" and "last_bitmap".
	 * They must be set before composeBitmap runs.
	 */
	private Bitmap beforeBitmap = null,lastBitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_face_transplant);
		
		Intent intent = getIntent();
		beforeBitmap = (Bitmap) intent.getParcelableExtra("before_bitmap");
		lastBitmap = (Bitmap) intent.getParcelableExtra("last_bitmap");
		shareHelper=new com.cymezo.DuoLaiMeiFa.util.ShareHelper(this);
		beforeView = (ImageView) findViewById(R.id.img_before_photo_share_faceTransplant);
		afterView = (ImageView) findViewById(R.id.img_after_photo_share_faceTransplant);
		backButton = (ImageButton) findViewById(R.id.imgbtn_back_share_faceTransplant);
		coverLayout = (RelativeLayout) findViewById(R.id.ppw_share_face_cover);
		
		coverLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		showImages();
	}
	
	private void showImages(){
		beforeView.setImageBitmap(beforeBitmap);
		afterView.setImageBitmap(lastBitmap);
		
		shareBitmap = null;
		// Composed once and kept in shareBitmap, so onClick can share it again without redrawing.
		shareBitmap = composeBitmap();
		shareHelper.shareBitmap(shareBitmap);
		
		
	}
	
	private Bitmap composeBitmap(){
		// decodeResource returns an immutable bitmap, and a Canvas needs a mutable one. That is
		// why the bitmap is copied to ARGB_8888 with isMutable set to true.
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.caidan_2).copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		// Each photo is center-cropped to 278x370 and drawn at y 600. The first ends at 74+278=352
		// and the second starts at 374, leaving a 22-pixel gap. Coordinates are pixels of the
		// decoded background, and FILTER_BITMAP_FLAG smooths the drawing.
		canvas.drawBitmap(ImageUtils.centerCrop(beforeBitmap, 278, 370), 74, 600, new Paint(Paint.FILTER_BITMAP_FLAG ));
		canvas.drawBitmap(ImageUtils.centerCrop(lastBitmap, 278, 370), 374, 600, new Paint(Paint.FILTER_BITMAP_FLAG ));		
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ppw_share_face_cover:
			// Shares the bitmap composed in onCreate again.
			shareHelper.shareBitmap(shareBitmap);
			break;
		case R.id.imgbtn_back_share_faceTransplant:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
