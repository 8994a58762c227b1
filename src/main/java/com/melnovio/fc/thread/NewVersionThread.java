/*
 * Asks a SOAP service whether a newer app version exists for a given version code and reports the
 * answer to a handler. A single instance is shared, and getInstand replaces its handler on each
 * call. checkVersion runs on the shared thread pool. A JSON reply is parsed into a
 * SysAppVersionLog, its name is stored in MainActivity.newVersionName, and
 * hand_open_newversion_dialog is sent with the log under "object". Any other outcome sends
 * hand_open_newversion_finish instead.
 */
package com.melnovio.fc.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melnovio.fc.doctor.activity.MainActivity;
import com.melnovio.fc.tool.JsonHelp;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.ws.entity.SysAppVersionLog;

import org.json.me.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NewVersionThread {
	Handler handler;
	/**
	 * Created on the first getInstand call and reused by all later calls.
	 */
	private static NewVersionThread newVersionThread;
	private NewVersionThread() {
		
	}
	
	public static NewVersionThread getInstand(Handler handler){
		// Each call binds the caller's handler, so a new main screen (after logout and login) gets the answers.
		if(newVersionThread==null){
			newVersionThread = new NewVersionThread();
		}
		newVersionThread.handler = handler;
		return newVersionThread;
	}
	
	/**
	 * code is sent to the service as arg1. showMsg only travels through to the finish message.
	 */
	public void checkVersion(int code,final int showMsg){
		SessionIo.getInstance().getThreadService().execute(new Runnable(){
			public void run() {
				try {
					// Requests go through a transport with a 10000 ms timeout.
					HttpTransportSE ht = new HttpTransportSE("http://www.clinic.example/ws/phonebusinessservice?wsdl", 10000);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = false;
					ht.debug = true;
					SoapObject soapreq = new SoapObject("http://service.vendor.example/", "checkUpdate");
					soapreq.addProperty("arg1", code);
					soapreq.addProperty("arg2", "1");
					soapreq.addProperty("arg3", "1");
					envelope.bodyOut = soapreq;
					// Called with a null SOAP action; the operation is named by the request
					// object's checkUpdate.
					ht.call(null, envelope);
					if (envelope.getResponse() != null) {
						SoapObject obj = (SoapObject) envelope.bodyIn;
						// The first property of the response body carries the reply as a string,
						// either "latest" or a JSON object.
						String returnJson = obj.getProperty(0).toString();
						// "latest" means no update is available: what=23 below, like a failed check.
						if (!"latest".equals(returnJson)) {
						JSONObject jsonobj = new JSONObject(returnJson);
						SysAppVersionLog log = new SysAppVersionLog();
						JsonHelp.getJsonStrToBean(jsonobj, log);
						Message message = new Message();
						message.what = StaticParams.hand_open_newversion_dialog;
						Bundle bun = new Bundle();
						// Set on the worker thread before the message is sent, so it is already
						// assigned when the dialog message is handled.
						MainActivity.newVersionName = log.getVersionName();
						bun.putSerializable("object", log);
						message.setData(bun);
						handler.sendMessage(message);
						// Returning here means only the dialog message is sent for this call.
						return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// what=23 is sent on "latest", a null response or any exception, and it passes showMsg
				// back to the caller.
				Message message = new Message();
				Bundle bun = new Bundle();
				bun.putInt("showMsg", showMsg);
				message.setData(bun);
				message.what = StaticParams.hand_open_newversion_finish;
				handler.sendMessage(message);
			}
		});
	}
	
}
