/*
 * Shows one staff member's profile and a list of their service items. onCreate reads the staff id
 * from the launching intent, binds the views and an adapter, then starts two background requests,
 * one for the profile and one for the items, both given the same handler. parseStaffInfo fills the
 * header views from a profile response. When that response lacks a "staff" key, it restarts both
 * requests, up to five times. parseItems turns an item response into beans. Tapping a row opens
 * DetailActivity for that item, and the back button finishes the activity.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.StaffItemAdapter;
import com.cymezo.DuoLaiMeiFa.bean.StaffItemBean;
import com.cymezo.DuoLaiMeiFa.network.StaffDetailRequest;
import com.cymezo.DuoLaiMeiFa.network.StaffItemsRequest;
import com.cymezo.DuoLaiMeiFa.view.ListViewForScrollView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SigleStaffDetail extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ImageButton backButton ;
	private ImageView avatarView;
	private TextView  nameView , categoryView , skillsView , descriptionView;
	private ListViewForScrollView itemListView;

	
	private int staffId ;
	private Context context ;
	/**
	 * Counts the reloads started by parseStaffInfo. It is never reset, so the five-retry limit
	 * covers the whole life of this activity.
	 */
	private int retryCount = 0;
	
	
	StaffItemAdapter adapter ;
	ArrayList<StaffItemBean> items ;

	/**
	 * Created in the field initializer, so it already exists when onCreate hands it to both
	 * request tasks.
	 */
	private Handler handler = new StaffDetailHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_siglestaffdetail);
		
		context = this ;
		// A missing "staff_id" extra gives 0, and the requests are then sent the id string "0".
		staffId = this.getIntent().getIntExtra("staff_id", 0);
		
		initViews();
		loadStaffData();
		
	}
	private void initViews(){
		items = new ArrayList<StaffItemBean>();
		backButton = (ImageButton)this.findViewById(R.id.siglestaff_detail_top_back);
		
		avatarView = (ImageView)this.findViewById(R.id.staff_detail_center_viewpage_iv_img);
		nameView = (TextView)this.findViewById(R.id.staff_detail_center_viewpage_tv_name);
		categoryView = (TextView)this.findViewById(R.id.staff_detail_center_viewpage_tv_category);
		descriptionView = (TextView)this.findViewById(R.id.staff_detail_center_viewpage_tv_description);
		skillsView = (TextView)this.findViewById(R.id.staff_detail_center_viewpage_tv_skills);
	
		itemListView = (ListViewForScrollView)this.findViewById(R.id.siglestaff_detail_bottom_listview);
		
		// The adapter is built over the items field, which starts empty. onItemClick indexes this
		// same list by row position.
		adapter = new StaffItemAdapter(context,items) ;
		itemListView.setAdapter(adapter);
		itemListView .setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		
	}
	
	private void loadStaffData(){

		
		// Each request runs on its own new thread, so the two responses can arrive in either
		// order. Every call, including each retry, starts two more threads.
		Thread thread = new Thread(new StaffDetailRequest(handler, String.valueOf(staffId)));
		thread.start();
		
		thread = new Thread(new StaffItemsRequest(handler, String.valueOf(staffId)));
		thread.start();

	}
	
/**
 * Returns a new list and leaves the items field untouched. Each entry of the "items" array becomes
 * a StaffItemBean from the keys category, name, item_id, period_special, price_period_special and
 * quantity_available, plus the one top-level staff_id that all beans share. An empty array gives a
 * list holding a single null, which onItemClick skips. A failed "items" check or the caught
 * exception gives an empty list.
 */
final ArrayList<StaffItemBean> parseItems(String responseStr){
		
		ArrayList<StaffItemBean> items = new ArrayList<StaffItemBean>();
		try {
			org.a.i json = new org.a.i(responseStr);
			
			  if(json.i("items")&&  !json.k("items")){

	
				  
				/******************
				 * 
				 * 		解析出套餐列表
				 */
				org.a.f item_array = json.e("items");
				int staff_id = json.d("staff_id");
				for(int i = 0 ;i < item_array.a();i++){
					org.a.i item_json = item_array.f(i);
					
					String item_category = item_json.h("category");
					String item_name = item_json.h("name");
					int item_id = item_json.d("item_id");
					String period_special = item_json.h("period_special");
					double price = item_json.c("price_period_special");
					int quantity_available = item_json.d("quantity_available");
					
					StaffItemBean  item = new StaffItemBean(item_name,  item_category,item_id,period_special, price,quantity_available,staff_id);
					items.add(item);
				}
				if(items.size()==0)
					items.add(null);

			     return items ;
				  
			  }
		} catch (org.a.g e) {
			e.printStackTrace();
		}
		return items ;
		
	}

/**
 * Sets view contents directly, so it must run on the main thread.
 */
final void parseStaffInfo( String str  ){
	
	try {
		org.a.i json = new org.a.i(str);
		
     if(json.i("staff")){

  
		
		org.a.i staffInfo = json.f("staff");
		String avatarUrl;
		// An empty or null URL shows the fixed logo. Any other URL is fetched by Picasso, resized
		// to 300 by 300 and center-cropped, with the logo shown until the image loads.
		if(!staffInfo.k("avatar_url"))
			avatarUrl =staffInfo.h("avatar_url");
		else
			avatarUrl = "";
		String skills = staffInfo.h("skills");
		String name = staffInfo.h("name");
		String description = staffInfo.h("description");
		String category = staffInfo.h("category");

		if(avatarUrl!=null&& !avatarUrl.isEmpty())
			Picasso.with(context).load(avatarUrl).placeholder(R.drawable.logo_human).resize(300, 300).centerCrop().into(avatarView);
		else 
			avatarView.setImageResource(R.drawable.logo_human);

		nameView.setText(name);
		String categoryStr = "" ;
		// Maps the category code to a display title. A code not listed here leaves the title
		// empty.
		switch(category){
		case "senior":{
			categoryStr = "高级发型师" ;
			break ;
		}
		case "chief":{
			categoryStr ="首席" ;
			break ;
		}
		case "supervisor":{
			categoryStr = "督导" ;
			break ;
		}
		case "director":{
			categoryStr = "总监" ;
			break ;
		}
		case "manager":{
			categoryStr = "店长" ;
			break ;
		}
		case "hairstylist":{
			categoryStr = "发型师" ;
			break ;
		}
		}
		categoryView.setText(categoryStr);
		// A null description or null skills is shown as empty text, and skills still shows its
		// label prefix.
		if(description == null)
			description = "" ;
		descriptionView.setText(description);

		if(skills == null )
			skills = "";
		skillsView.setText("擅长："+skills);
	

         }else{		
        	 // Example: each of the first five responses without "staff" reloads both requests.
        	 // The sixth only raises retryCount to 6 and stops.
        	 retryCount++;
        	 if(retryCount <= 5)
        		 loadStaffData();
         }
	} catch (org.a.g e) {
		e.printStackTrace();
	}
	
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
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// The position indexes the field list directly. The null placeholder entry is ignored.
	StaffItemBean item = items.get(position);
	if(item == null )
		return;

	Intent intent = new Intent(context,DetailActivity.class);
	intent.putExtra("itemID", String.valueOf(item.getItemId()) );
	intent.putExtra("Validity","sp");  
	// Request code 2 identifies any result that comes back from DetailActivity.
	startActivityForResult(intent, 2); 
}
@Override
public void onClick(View view) {
	
	switch (view.getId()) {
	case R.id.siglestaff_detail_top_back:
		
		finish() ;
		break;

	default:
		break;
	}
	
}

}
