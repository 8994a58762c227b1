/*
 * Despite its name, a singleton rather than an Activity that wires up a business home layout. The
 * first getInstand(root, handler, context) stores its arguments and runs initView once. Later
 * calls return the same instance and ignore new arguments until clearOver resets it. Each of five
 * tiles sends a Message with a StaticParams what code to the supplied handler. hasPrivage then
 * checks each tile's tag against the session's privilege list.
 */
package com.melnovio.fc.general.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.ws.entity.Condition;

/**
 * @description 业务平台主页
 */
public class BusinessBoxActivity {
	private Context context;
	private static BusinessBoxActivity businessBoxActivity;
	public static final  String ws_namespace="";
	private Handler handler;
	public View root ;
	/**
	 * Set true by any tile whose privilege matches, and read once all five tiles are checked.
	 */
	boolean havePriv=false;
	private BusinessBoxActivity(){
		
	}
	
	public static void clearOver(){
		businessBoxActivity=null;
	}
	/**
	 * When an instance already exists, root, handler and con are ignored, so callers must call
	 * clearOver before rebinding to a new view.
	 */
	public static BusinessBoxActivity getInstand( View root,Handler handler,Context con ){
		if(businessBoxActivity==null){
			businessBoxActivity=new BusinessBoxActivity();
			businessBoxActivity.root=root;
			businessBoxActivity.context=con;
			businessBoxActivity.handler=handler;
			businessBoxActivity.initView();
		}
		return businessBoxActivity;
	}

	/**
	 * The tile's tag holds the privilege number, compared with each Condition's params1. A null
	 * tag or list throws, is swallowed, and leaves the tile refused.
	 */
	private void hasPrivage(View v){
		boolean refuse=true;
		try {
			String privageNo=v.getTag().toString();
			for(Condition c:SessionIo.getInstance().loginPrivageList)
				if(c.getParams1().equals(privageNo)){
					refuse=false;
					havePriv=true;
					break;
				}
		} catch (Exception e) {
		}
		if(refuse){
			// This replaces the handler-message listener set earlier in initView. That is why
			// hasPrivage runs after each tile's own listener is set.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A bound organisation id means the user lacks this privilege; no binding
					// means no clinic is opened yet.
					if(SessionIo.getInstance().loginAdmin.getBind_org_id()!=null&&
							SessionIo.getInstance().loginAdmin.getBind_org_id().isEmpty()==false)
						Toast.makeText(context, "未授权使用此功能", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(context, "未开通诊所，请先到官方网站开通诊所功能", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	
	/**
	 * Returns null before the first creation or after clearOver.
	 */
	public static BusinessBoxActivity getInstand(){
		return businessBoxActivity;
	}
	
	/**
	 * @description 初始化界面
	 */
	private void initView(){
		LinearLayout diaLog = (LinearLayout)root.findViewById(R.id.bb_txt_dialog);
		diaLog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The what codes must match what the supplied handler expects.
				Message msg=new Message();
				msg.what=StaticParams.hand_go_business_box_dialog;//进入对话
				handler.sendMessage(msg);
			}
		});
		hasPrivage(diaLog);
		//收益明细
		LinearLayout bb_txt_revenue_detail = (LinearLayout)root.findViewById(R.id.bb_txt_revenue_detail);
		bb_txt_revenue_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=StaticParams.hand_go_business_box_revenue;//收益明细
				handler.sendMessage(msg);
			}
		});
		
		hasPrivage(bb_txt_revenue_detail);
				
		//患者管理
		LinearLayout bb_txt_pat_manage = (LinearLayout)root.findViewById(R.id.bb_txt_pat_manage);
		bb_txt_pat_manage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=StaticParams.hand_open_pat_manage;//患者管理
				handler.sendMessage(msg);
			}
		});
		
		hasPrivage(bb_txt_pat_manage);
		
		//药方
		LinearLayout div_recipe = (LinearLayout)root.findViewById(R.id.div_recipe);

		div_recipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=StaticParams.hand_open_recipe;//药方
				handler.sendMessage(msg);
			}
		});
		hasPrivage(div_recipe);
		
		//收益统计
		LinearLayout div_revenue_synthesize = (LinearLayout)root.findViewById(R.id.div_revenue_synthesize);
		div_revenue_synthesize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=StaticParams.hand_open_revenue_synthesize;//收益统计
				handler.sendMessage(msg);
			}
		});
		hasPrivage(div_revenue_synthesize);
		
		// Shown only when none of the five tiles matched a privilege. The text depends on whether
		// an organisation is bound.
		if(havePriv==false){
			LinearLayout div_noprive=(LinearLayout)root.findViewById(R.id.div_noprive);
			div_noprive.setVisibility(LinearLayout.VISIBLE);
			TextView txt_warn=(TextView)root.findViewById(R.id.txt_warn);
			if(SessionIo.getInstance().loginAdmin.getBind_org_id()==null||SessionIo.getInstance().loginAdmin.getBind_org_id().isEmpty())
				txt_warn.setText("未绑定诊所，请先绑定再使用此功能菜单");
			else
				txt_warn.setText("未授权诊所资料调阅功能");
			
		}
		
	}






}
