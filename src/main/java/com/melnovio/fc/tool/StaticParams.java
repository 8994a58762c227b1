/*
 * Holds app-wide constants: the entity instances and indexed column names for the local database
 * tables, integer codes used as Handler message "what" values and activity request codes, service
 * endpoint strings, icon sizes, and enum keys. There is no behavior here beyond static
 * initialization, where the full endpoint strings are built once from their base strings at class
 * load.
 */
package com.melnovio.fc.tool;

import com.melnovio.fc.db.entity.AddressBook;
import com.melnovio.fc.db.entity.CharRoom;
import com.melnovio.fc.ws.entity.OldCnCheck;
import com.melnovio.fc.ws.entity.OldCnCheckDetail;
import com.melnovio.fc.ws.entity.PhCnitems;

import java.util.HashMap;
import java.util.Map;

public class StaticParams {
	//数据库查询的表和字段名
	public static final Object[] DATABASE_TABLES_OBJECT = new Object[]{new CharRoom(),new AddressBook(),new PhCnitems(),new OldCnCheck(),new OldCnCheckDetail()};
	/**
	 * Keyed by entity simple class name and giving the field names to index; only CharRoom and
	 * AddressBook have entries, so lookups for the other three entities in DATABASE_TABLES_OBJECT
	 * return null.
	 */
	public static final Map<String,String[]> DATABASE_TABLES_INDEXS=new HashMap<String,String[]>(){
		// The map is filled by an instance initializer in an anonymous HashMap subclass, and
		// HashMap is Serializable, so the subclass declares its own serialVersionUID.
		private static final long serialVersionUID = 4975064650600162263L;

		{
			put(CharRoom.class.getSimpleName(),new String[]{"recipientId","recipientName","status"});
			put(AddressBook.class.getSimpleName(),new String[]{"uname","uid"});
		}
	};

	/**服务器调用线程结果通知*/
	public static final int 
	hand_address_book_load_done=1,
	hand_address_book_load_error=2,
	hand_main_msg_load_done=3,
	hand_go_char_room=4,   //跳转聊天页面
	hand_go_mark_firend_option=5,
	hand_go_char_room_list=6,
	hand_go_address_team=7,
	hand_go_business_box_dialog=8,  //跳转到对话框页面
	hand_go_business_box_revenue=9, //跳转到收入综合页面
	hand_sign_out=10,           //跳转到登录
	hand_get_org_rqcode=11,    //产生组织关联二维码回调
	hand_go_business_box_health_log=12,      //扩展区的我的日志列表
	hand_case_shared=13,
	hand_open_disease_library = 14, // 疾病库
	hand_open_med_library = 15, // 医疗数据库
	hand_open_pat_manage = 16, // 病人管理
	hand_open_recipe = 17, // 处方单
	hand_open_revenue_synthesize = 18,  //收入tab
	hand_goto_firend=19,   	  //跳转新建连接
	hand_goto_read=20,   	  //跳转消息盒子的消息阅读窗口
	hand_goto_msg_server=21, //跳转到在线服务界面
	hand_open_newversion_dialog=22, //跳转到新版本更新的提示
	hand_open_newversion_finish=23, //新版本更新完成提示
	hand_open_dia_book=24, //专业图书 
	hand_open_my_info_list=25,//个人资料tab
	/**服务器调用线程结果通知*/
	
	//线程Runnable.run()中通信参数
	THREAD_TIMU_POSITION=36,   //跳转到题目Item
	THREAD_TIMU_ITEM_SELECTED=37,  //回答选中题目的某一项
	
	//startActivityForResult的请求码
	RESULT_GENERLAL=1010,        //通用返回
	result_new_friend=1,       //跳转新建连接
	
	msm_default_port=7777,
	msn_retry_times=3,
	
	down_done=9999
	;
	
	/**
	 * msm_default_ip can be overridden at startup with a system property of the same name. The two
	 * *_ws_full_ip values are concatenated from their base strings during class initialization, so
	 * changing a base string also changes its full address.
	 */
	public static final String 
	msm_default_ip=System.getProperty("msm_default_ip", "203.0.113.57"),
	hyscloud_base_id="http://www.cloud-portal.example",
	Not_Osgi_HysWeb_base_ip="http://www.clinic-portal.example",
	Not_Osgi_HysWeb_ws_full_ip=Not_Osgi_HysWeb_base_ip+"/ws/phonebusinessservice?wsdl",
	Not_Osgi_HysWeb_ws_ns="http://service.melnovio.com/",
	hysweb_ws_base_ip="http://www.clinic-portal.example:8082",
	hysweb_ws_full_ip=hysweb_ws_base_ip+"/HyswebService/HyswebService?wsdl",
	hysweb_ws_ns="http://mobile.api.melnovio.com/",
	hysonline_ws_ns="http://clinich.biz.melnovio.com/",
	baseFileName = "MelnovioFamily",
	account_id_gm="82D317C4C26C4595981BE207F491DFF4",
	account_id_server="7409A2BC7F3442F1A37693C9E40614E2"
	; 
	/**
	 * The *_px pair is what UserIconUtils passes as the decode width and height for cached avatars
	 * (120 by 120).
	 */
	public static final int ico_width=40,ico_height=43,ico_width_px=120,ico_height_px=120;

	public static enum board_key{
		cmd_obj,
		msg_obj,
		msm_new,
		msg_new_my,
		public_filter
	};
	/**
	 * The constants' names serve as keys for stored entries, per the inline notes for the
	 * last_id_* ids.
	 */
	public static enum shared_kys{
		shared_key,   //SharedHelper
		login_account,
		login_pwd,
		login_type,
		last_id_healthlog,//日志id
		last_id_case_history, //病例id
		last_id_server,   //通知id
		last_id_dia_book,   //专业图书id
		last_id_blog   //专业博文id
	};
}
