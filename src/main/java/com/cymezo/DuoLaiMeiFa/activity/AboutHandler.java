/*
 * Turns a background result into the achievements dialog for AboutActivity, but only while its
 * progress dialog is still showing; messages that arrive after it has closed are ignored.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

class AboutHandler implements Handler.Callback{

	final AboutActivity activity;
	
	AboutHandler(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(activity.progressDialog.isShowing())
		switch(msg.what){
		case 1046:
			// msg.obj is read as a flag string: if position 6 is '0' the default text stays;
			// otherwise positions 0–4 list tips 0–4, all five set adds tips[5], and position 5
			// adds tips[6]. For example, "1111111" numbers tips 0 through 6 as 1 to 7.
			char[] flags = msg.obj.toString().toCharArray();
			String message="暂时没获得成就( ・_ゝ・)";
			if(flags[6]!='0'){
			message="";
			int count=1;
			for(int i=0;i<5;i++){
				if(flags[i]=='1'){
					message+=count+"."+activity.tips[i]+"\n";
					count++;
				}
			}
			
			if(count==6){
				message+=count+"."+activity.tips[5]+"\n";
				count++;
			}
			
			if(flags[5]=='1'){
				message+=count+"."+activity.tips[6];
			}
			}
			activity.progressDialog.dismiss();
			activity.dialogBuilder.setTitle("").setMessage(message)
					.setCancelable(false)
					.setPositiveButton("", new DialogCancelListener2(this))
					.setNegativeButton("", new DialogCancelListener(this));
			activity.dialogBuilder.create().show();
			break;
		default:
			activity.progressDialog.dismiss();
			break;
		}
		return false;
	}

}
