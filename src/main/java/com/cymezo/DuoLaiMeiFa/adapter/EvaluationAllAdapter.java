/*
 * Feeds a list of evaluations into list rows, each showing the author or an anonymous label, the
 * date, an overall rating, the text and up to four square thumbnails. getView inflates or recycles
 * a row and stores its views in a holder, and bindView then fills that holder from the item at the
 * position. A null item turns the row into an end-of-list footer instead. Tapping a thumbnail
 * opens the image viewer through ImageClickListener, which reads this adapter's context and items
 * directly.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.EvaluationItem;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EvaluationAllAdapter extends BaseAdapter{
      
    /**
     * Package-visible, like items, because ImageClickListener reads both to start the viewer and
     * build its caption.
     */
    Context context;
    ArrayList<EvaluationItem> items;
    private LayoutInflater inflater; 
    /**
     * Side in pixels of each square thumbnail, computed once in the constructor from the screen
     * width.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Row currently being bound: getView assigns it and bindView reads it, so bindView must only
     * run right after getView sets it.
     */
    private ViewHolder holder;
    public EvaluationAllAdapter(Context context,ArrayList<EvaluationItem> items){
    	this.context=context;
    	this.items=items;
    	inflater=LayoutInflater.from(this.context);
    	WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    	itemWidth = wm.getDefaultDisplay().getWidth();
    	itemHeight=wm.getDefaultDisplay().getHeight();
    	// Four thumbnails share the width left after 70dp; e.g. a 1080-pixel screen where dpToPx
    	// returns 210 gives (1080-210)/4 = 217 with integer division.
    	itemWidth=(itemWidth-ImageUtils.dpToPx(context, 70))/4;

    }
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list reference, not its contents, then asks the list view to rebind its visible
	 * rows.
	 */
	public void setData(ArrayList<EvaluationItem> items){
		this.items=items;
		this.notifyDataSetChanged();

	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A new row is inflated and its views looked up once; recycled rows take the same views
	    // back from the tag.
	    if(convertView==null)
        {
            holder=new ViewHolder();    
            convertView=inflater.inflate(R.layout.evaluation_all_listview_adapter, null);
            
            holder.mainLayout=(RelativeLayout)convertView.findViewById(R.id.Evaluation_all_listview_adapter_main);
            holder.topLayout=(RelativeLayout)convertView.findViewById(R.id.Evaluation_all_listview_adapter_top);
            holder.nameText=(TextView)convertView.findViewById(R.id.Evaluation_all_listview_adapter_name);
            holder.dateText=(TextView)convertView.findViewById(R.id.Evaluation_all_listview_adapter_date);
            holder.ratingBar=(RatingBar)convertView.findViewById(R.id.Evaluation_all_listview_adapter_rateBar);
            holder.contentText=(TextView)convertView.findViewById(R.id.Evaluation_all_listview_adapter_content);
            holder.bottomLayout=(LinearLayout)convertView.findViewById(R.id.Evaluation_all_listview_adapter_bottom);
            holder.imageLayout1=(RelativeLayout)convertView.findViewById(R.id.Evaluation_all_listview_adapter_rl_img1);
            holder.imageLayout2=(RelativeLayout)convertView.findViewById(R.id.Evaluation_all_listview_adapter_rl_img2);
            holder.imageLayout3=(RelativeLayout)convertView.findViewById(R.id.Evaluation_all_listview_adapter_rl_img3);
            holder.imageLayout4=(RelativeLayout)convertView.findViewById(R.id.Evaluation_all_listview_adapter_rl_img4);
            // The arrays let bindView address the four slots by image index.
            holder.imageLayouts=new RelativeLayout[]{holder.imageLayout1,holder.imageLayout2,holder.imageLayout3,holder.imageLayout4};
            holder.imageView1=(ImageView)convertView.findViewById(R.id.Evaluation_all_listview_adapter_img1);
            holder.imageView2=(ImageView)convertView.findViewById(R.id.Evaluation_all_listview_adapter_img2);
            holder.imageView3=(ImageView)convertView.findViewById(R.id.Evaluation_all_listview_adapter_img3);
            holder.imageView4=(ImageView)convertView.findViewById(R.id.Evaluation_all_listview_adapter_img4);
            holder.imageViews=new ImageView[]{holder.imageView1,holder.imageView2,holder.imageView3,holder.imageView4};
            holder.bottomLineLayout=(RelativeLayout)convertView.findViewById(R.id.Evaluation_all_listview_adapter_bottom_line);
            holder.noMoreLayout=(RelativeLayout)convertView.findViewById(R.id.Evaluation_all_listview_adapter_bottom_nomore);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        // Must follow the holder assignment above, since bindView works on the holder field rather
        // than on convertView.
        bindView(position);    
       return convertView;  
	}

    class ViewHolder  
    {  
		public RelativeLayout mainLayout;
		public RelativeLayout topLayout;
		public TextView nameText;
		public TextView dateText;
		public RatingBar ratingBar;
		public TextView contentText;
		public LinearLayout bottomLayout;
		public RelativeLayout imageLayout1;
		public RelativeLayout imageLayout2;
		public RelativeLayout imageLayout3;
		public RelativeLayout imageLayout4;
		public ImageView imageView1;
		public ImageView imageView2;
		public ImageView imageView3;
		public ImageView imageView4;
		public RelativeLayout[] imageLayouts;
		public ImageView[] imageViews;
		public RelativeLayout noMoreLayout;
		public RelativeLayout bottomLineLayout;
    }  

    private void bindView(int position){
    	// A null entry stands for the end of the list and is drawn as the no-more footer in the
    	// else branch.
    	EvaluationItem item=items.get(position);
    	if(item!=null){
    		// A recycled row may have been a footer, so every part hidden there is shown again
    		// here.
    		this.holder.noMoreLayout.setVisibility(View.GONE);
    		this.holder.topLayout.setVisibility(View.VISIBLE);
    		this.holder.contentText.setVisibility(View.VISIBLE);
    		this.holder.bottomLineLayout.setVisibility(View.VISIBLE);
    		if(item.isAnonymous())
    			holder.nameText.setText("匿名用户");
    		else
    			holder.nameText.setText(item.getNickname());
    		holder.dateText.setText(item.getDate());
    		// With no "comprehensive" score the bar is cleared to zero.
    		if(item.getScores().containsKey("comprehensive")){
    			float score=(float) item.getScores().get("comprehensive").doubleValue();
    			holder.ratingBar.setRating(score);
    		}
    		else
    			holder.ratingBar.setRating(0);
    		holder.contentText.setText(item.getContent());
    		ArrayList<String> images = item.getImages();
    		// With no images the whole thumbnail strip is hidden.
    		if(images.size()==0)
    			holder.bottomLayout.setVisibility(View.GONE);
    		else{
    			holder.bottomLayout.setVisibility(View.VISIBLE);
    			// All four slots are hidden first so a recycled row does not keep thumbnails from
    			// an earlier item that had more images.
    			for(int i=0;i<4;i++)
    				holder.imageLayouts[i].setVisibility(View.INVISIBLE);
    		    // all image paths joined with "#%#" for the image viewer
    		    String imgPath="";
    		    // E.g. images a, b and c give a#%#b#%#c; only the last path gets no separator.
    		    for(int i=0;i<item.getImages().size();i++){
    				if(i!=item.getImages().size()-1)
    					imgPath+=item.getImages().get(i)+"#%#";
    				else
    					imgPath+=item.getImages().get(i);
    			}
    		    // Slot i shows image i, so a single image fills only the first slot and the other
    		    // three stay invisible.
    		    for(int i=0;i<images.size();i++){
    				holder.imageLayouts[i].setVisibility(View.VISIBLE);
    				int margin=ImageUtils.dpToPx(context, 5);
    				// Each thumbnail is a square of itemWidth with a 5dp margin on every side.
    				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(itemWidth,itemWidth);
    				lp.setMargins(margin, margin, margin, margin);
    				holder.imageViews[i].setLayoutParams(lp);
    				// Picasso crops the picture to 150 by 150 and shows the placeholder until
    				// loading finishes.
    				Picasso.with(context).load(images.get(i)).centerCrop().resize(150, 150).placeholder(R.drawable.evaluaion_all_zwf).into(holder.imageViews[i]);
    				// Every thumbnail gets the same joined path string plus this row and its own
    				// slot index, so the viewer can open at the tapped image.
    				holder.imageLayouts[i].setOnClickListener(new ImageClickListener(this, imgPath, position, i));
    			}
    		}
    		
    		
    	}
    	else{
    		this.holder.topLayout.setVisibility(View.GONE);
    		this.holder.bottomLayout.setVisibility(View.GONE);
    		this.holder.contentText.setVisibility(View.GONE);
    		this.holder.bottomLineLayout.setVisibility(View.GONE);
    		this.holder.noMoreLayout.setVisibility(View.VISIBLE);
    	}
    }
}
