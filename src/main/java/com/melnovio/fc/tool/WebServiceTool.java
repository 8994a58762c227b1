/*
 * Calls SOAP 1.1 services through ksoap2, turns their string replies into JSON objects, and maps
 * JSON arrays of paged reply envelopes onto entity objects by reflection. getJsonArrToBean wraps
 * autoSetHashMapMore, which collects the entity's fields, walks each successful envelope's "obj"
 * array and "object" paging data, and passes every item to getConvertJsonObjKey. That method
 * matches JSON keys to fields case-insensitively, recurses into nested objects and lists by
 * loading model classes named after the key, and sets values through setters via refInvoke, which
 * converts each raw JSON value by the field's type name. Failures are swallowed per key, so a key
 * that cannot be matched or converted leaves its field unset.
 */
package com.melnovio.fc.tool;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.me.JSONException;
import org.json.me.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceTool {

	/**
	 * Synchronized on the instance, so calls through one WebServiceTool run one at a time. It
	 * returns the parsed reply when "success" is true, an object holding only code 404 when it is
	 * false, and null when there is no response or any step throws. The transport timeout is 10000
	 * ms.
	 */
	public synchronized JSONObject getWebService(String service_url,String service_ns,String methodName,LinkedHashMap<String,Object> params) {
		try {
			HttpTransportSE ht = new HttpTransportSE(service_url,10000);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			ht.debug = true;
			SoapObject request = new SoapObject(service_ns, methodName);
			// LinkedHashMap iteration follows insertion order, so SOAP properties are added in the
			// order the caller put them.
			for(String key:params.keySet()){
				request.addProperty(key, params.get(key));
			}
			envelope.bodyOut = request;
			// The SOAP action is the namespace with the method name appended directly, so
			// service_ns must end with its own separator.
			ht.call(service_ns + methodName, envelope);// 调用web服务																					
			
			if (envelope.getResponse() != null) {
				SoapPrimitive msg = (SoapPrimitive) ((SoapObject) envelope.bodyIn).getProperty(0);
				// The first body property is read as a string and its first and last characters
				// are dropped before parsing; for example, a value like [{"success":true}] becomes
				// {"success":true}.
				JSONObject jsonobj = new JSONObject(msg.toString().substring(1,msg.toString().length()-1));
				// A reply without a boolean "success" makes getBoolean throw, which ends in the
				// catch and a null return.
				if (jsonobj.getBoolean("success")) {
					return jsonobj;
				}else{
					JSONObject temp=new JSONObject();
					temp.put("code",404);
					return temp;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static final String net_error="net_error";// 没有网络
	
	@Deprecated
	public static ResultList getJsonArrToBean(
			 org.json.me.JSONArray jr,Class entity){
		 // On any exception the partly filled ResultList is still returned, never null.
		 ResultList rl=new ResultList();
		try{
			rl.setTotal(0);
			 List list=new ArrayList();
			 // subCount 0 means only the entity's own declared fields are mapped, not inherited
			 // ones.
			 ResultList temp=autoSetHashMapMore(jr,entity,0);
			 list.addAll(temp.getList());
			 rl.setIndex(temp.getIndex());
			 rl.setSize(temp.getSize());
			 rl.setTotal(rl.getTotal()+temp.getTotal());

			 rl.setList(list);
		}catch(Exception e){
			try{
			e.printStackTrace();
			}catch(Exception ie){
			}
		}
		return rl;
	}
	
	
	@Deprecated
	public static ResultList autoSetHashMapMore(org.json.me.JSONArray jr,
			Class entity,int subCount) throws InstantiationException,
			IllegalAccessException, JSONException {
		ResultList rl = new ResultList();
		List l = new ArrayList();
		if (jr != null && jr.length() > 0) {
			List<Field> fl = new ArrayList<Field>();
			Field[] fs = entity.getDeclaredFields();
			int i;
			for (i = 0; i < fs.length; i++) {
				fl.add(fs[i]);
			}
			
			// With a positive subCount, the declared fields of the entity's direct superclass are
			// appended as well.
			for(i=0;i<subCount;i++){
			fs = entity.getSuperclass().getDeclaredFields();
			for (int j = 0; j < fs.length; j++) {
				fl.add(fs[j]);
			}
			}
			
			for (int k = 0; k < jr.length(); k++) {
				JSONObject jomsg = jr
						.getJSONObject(k);
				boolean success = jomsg.getBoolean("success");
				// Envelopes with success false are skipped whole, including their paging data.
				if(!success){continue;}
				org.json.me.JSONArray listjr = jomsg.getJSONArray("obj");
				for (i = 0; i < listjr.length(); i++) {
					Object obj = entity.newInstance();
					JSONObject jo = listjr
							.getJSONObject(i);
					getConvertJsonObjKey(jo, fl, entity, obj);
					l.add(obj);
				}
				 try{
	            	  // Each successful envelope overwrites total, size and index, so the last one
	            	  // wins. A missing "object" throws inside this try and leaves the paging
	            	  // values as they were.
	            	  JSONObject pageUtilJo=jomsg.getJSONObject("object");
	            	  if(pageUtilJo!=null){
	            		  rl.setTotal(pageUtilJo.getInt("countTotal"));
						  rl.setSize(pageUtilJo.getInt("pageSize"));
						  rl.setIndex(pageUtilJo.getInt("currentPage"));
	            	  }
	              	}catch(Exception e){}

			}
		}
		rl.setList(l);
		return rl;
	}

	@SuppressWarnings("unchecked")
	private static void getConvertJsonObjKey(org.json.me.JSONObject jo, List<Field> fl,Class entity, Object obj) {

		String key;
		Enumeration<String> uie = jo.keys();
		while (uie.hasMoreElements()) {
			try {
				key = uie.nextElement();
				// Values that are null, blank or the literal text "null" leave the field
				// untouched.
				if (jo.get(key) == null || jo.get(key).toString().trim().isEmpty()|| jo.get(key).toString().equals("null")) {
					continue;
				}

				for (Field f : fl) {
					// Fields are matched ignoring case, and the break below means only the first
					// matching field is set.
					if (f.getName().equalsIgnoreCase(key)) {
						Object o = jo.get(key);
						try {
							List<Field> tempfl = new ArrayList<Field>();
							// The value is first tried as a nested model: the class name comes
							// from the key with its first letter raised. A missing class or a
							// value that is not a JSON object throws into the list branch below.
							Object module = Class.forName("com.melnovio.ws.model." + getResetFirstUpName(key)).newInstance();
							Field[] fs = module.getClass().getDeclaredFields();
							for (int i = 0; i < fs.length; i++) {
								tempfl.add(fs[i]);
							}
							// 加入模型父类的字段
							Class<?> superCls = module.getClass().getSuperclass();
							// Inherited fields are added only while the superclass is still inside
							// the model package, so the walk stops at the first class outside it.
							while(superCls.getName().contains("com.melnovio.ws.model")){
								fs = superCls.getDeclaredFields();
								for (int i = 0; i < fs.length; i++) {
									tempfl.add(fs[i]);
									}
								superCls = superCls.getSuperclass();
							}
							
							getConvertJsonObjKey(jo.getJSONObject(key),tempfl, module.getClass(),module);
							o = module;
						} catch (Exception e) {
							// The list branch applies only when the field's declared type is named
							// List. The item class comes from the key minus its last character, so
							// a key "items" loads class Item, and each array element is converted
							// recursively.
							if (f.getType().getSimpleName().equals(List.class.getSimpleName())) {
								org.json.me.JSONArray jr = jo.getJSONArray(getResetFirstLowerName(key));
								List templist = new ArrayList();
								List<Field> tempfl = new ArrayList<Field>();
								Object itemModule = Class.forName("com.melnovio.ws.model." + getResetFirstUpName(key.substring(0, key.length() - 1))).newInstance();
								Field[] fs = itemModule.getClass().getDeclaredFields();
								for (int i = 0; i < fs.length; i++) {
									tempfl.add(fs[i]);
								}
								// 加入模型父类的字段
								Class<?> superCls = itemModule.getClass().getSuperclass();
								while(superCls.getName().contains("com.melnovio.ws.model")){
									fs = superCls.getDeclaredFields();
									for (int i = 0; i < fs.length; i++) {
										tempfl.add(fs[i]);
										}
									superCls = superCls.getSuperclass();
								}
								for (int k = 0; k < jr.length(); k++) {
									Object item = itemModule.getClass().newInstance();
									org.json.me.JSONObject jomsg = jr
											.getJSONObject(k);
									getConvertJsonObjKey(jomsg, tempfl,
											item.getClass(), item);
									templist.add(item);
								}
								o = templist;
							} 
						}
						// The setter must take exactly the field's declared type; if it is
						// missing, the outer catch skips this key.
						Method setter = entity.getMethod("set" + getResetFirstUpName(key), new Class[] { f.getType() });
						refInvoke(setter, obj, o, f.getType().getSimpleName());
						
						break;
					}
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Lowercases only the first character; an empty string throws StringIndexOutOfBoundsException.
	 */
	public static String getResetFirstLowerName(String name) {
		name = name.substring(0, 1).toLowerCase(Locale.getDefault())+ name.substring(1, name.length());
		return name;
	}
	/**
	 * Raises the first character and lowers the second if it is upper case, so "uName" gives
	 * "Uname" and "userName" gives "UserName". An empty string throws.
	 */
	public static String getResetFirstUpName(String name) {
		name = name.substring(0, 1).toUpperCase(Locale.getDefault())+ name.substring(1, name.length());
		if(name.length()>1){
		char[]cs=name.toCharArray();
		if(Character.isUpperCase(cs[1])){
			cs[1]=Character.toLowerCase(cs[1]);
			name="";
			for(int i=0;i<cs.length;i++){
				name+=cs[i];
			}
		}
		}
		return name;
	}

	
	/**
	 * Chooses a conversion from the field type's simple name, parsing the value's toString(); for
	 * type names it does not list, the value is passed to the setter unchanged.
	 */
	@SuppressLint("UseValueOf")
	public static void refInvoke(Method method, Object entity, Object val, String fname)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, IOException {
        if (fname.equals("Short")) {
            method.invoke(entity, Short.parseShort(val.toString()));
        } else if (fname.equals("String")) {
            method.invoke(entity, val.toString());
        } else if (fname.equals("Long")) {
            method.invoke(entity, new Long(val.toString()));
        } else if (fname.equals("Integer")) {
            method.invoke(entity, new Integer(val.toString()));
        } else if (fname.equals("Date")) {
            // A value containing a colon is parsed with the date-and-time pattern; any other value
            // is parsed with the date-only pattern.
            if (val.toString().indexOf(":") != -1) {
                method.invoke(entity, DateUtil.parseStringToDate(val.toString(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                method.invoke(entity, DateUtil.parseStringToDate(val.toString(), "yyyy-MM-dd"));
            }
        } else if (fname.equals("Byte")) {
            method.invoke(entity, Byte.parseByte(val.toString()));
        } else if (fname.equals("int")) {
            method.invoke(entity, Integer.parseInt(val.toString()));
        } else if (fname.equals("byte[]")) {

            if (val.getClass().getSimpleName().equals("JSONArray")) {
                org.json.me.JSONArray ja = (org.json.me.JSONArray) val;
                // The array's text is stripped of brackets and split on commas, so [1,-2,3]
                // becomes bytes 1, -2 and 3. Each entry must lie in -128..127, or parseByte
                // throws.
                String[] strs = ja.toString().replace("[", "").replace("]", "").split(",");
                byte[] bs = new byte[strs.length];
                for (int i = 0; i < strs.length; i++) {
                    bs[i] = Byte.parseByte(strs[i]);
                }
                method.invoke(entity, new Object[] { bs });
                return;
            } 
                method.invoke(entity, (Byte[]) val);
            
        } else if (fname.equals("BigDecimal")) {
            // The value goes through Long.parseLong, so only whole numbers work: "12" is accepted
            // and "12.5" throws.
            method.invoke(entity, BigDecimal.valueOf(Long.parseLong(val.toString())));
        } else if (fname.equals("Double")) {
            method.invoke(entity, Double.parseDouble(val.toString()));
        } else {
            method.invoke(entity, val);
        }
    }
}
