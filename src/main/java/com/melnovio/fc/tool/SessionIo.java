/*
 * Process-wide singleton, created lazily, that holds the logged-in user, organisation, privileges,
 * open activities, the current patient and a cached thread pool for background work. It also has
 * two hand-off slots: params for the next screen and notiParams for the chat a notification click
 * opens. MyService.sendNotificationMSM fills notiParams, and MyBroadcastReceiver copies it into
 * params before starting the chat screen. Apart from activityMap and the volatile waiting flag,
 * the fields are plain and unsynchronised.
 */
package com.melnovio.fc.tool;

import android.app.Activity;

import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.HysOrganizations;
import com.melnovio.fc.ws.entity.HysUserInfo;
import com.melnovio.fc.ws.entity.SysPersonalInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the state of the logged-in session for the whole process: the user, the clinic, the
 * privileges, the open activities and the parameters handed from one screen to the next.
 */
public class SessionIo {

	/**
	 * Created on the first getInstance call and never reset here.
	 */
	private static SessionIo instance;

	/** 当前登录的用户 */
	public HysUserInfo loginAdmin;

	/** 当前用户绑定的机构 */
	public HysOrganizations loginOrgInfo;

	/** Open activities by key; entries are removed while other threads iterate, hence concurrent. */
	public Map<Long, Activity> activityMap = new ConcurrentHashMap<Long, Activity>();

	/** 当前用户的权限 */
	public List<Condition> loginPrivageList = new ArrayList<Condition>();

	/** Whether the shared local database is currently open. */
	public boolean DATA_BASE_OPEN_STATUS = false;

	/** True while the waiting screen should stay up; polled from another thread. */
	public volatile boolean showingWaiting = false;

	/** The patient whose records are being worked on. */
	private SysPersonalInfo personalInfo;

	private Params params;

	private Params notiParams;

	/**
	 * A cached pool creates threads as tasks arrive and reuses idle ones, so the number of threads
	 * has no fixed limit.
	 */
	private ExecutorService threadService = Executors.newCachedThreadPool();

	private SessionIo() {
	}

	/**
	 * synchronized so that two threads asking at once get the same instance.
	 */
	public static synchronized SessionIo getInstance() {
		if (instance == null) {
			instance = new SessionIo();
		}
		return instance;
	}

	/** 后台任务的线程池 */
	public ExecutorService getThreadService() {
		return threadService;
	}

	/**
	 * Returns a new empty holder; nothing stores it until setParams or setNotiParams is called.
	 */
	public Params createParams() {
		return new Params();
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	/** Parameters of the chat opened from a notification. */
	public Params getNotiParams() {
		return notiParams;
	}

	public void setNotiParams(Params notiParams) {
		this.notiParams = notiParams;
	}

	public SysPersonalInfo getPersonalInfo() {
		return personalInfo;
	}

	public void setPersonalInfo(SysPersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	/**
	 * 页面之间传递的参数
	 */
	public static class Params {

		private Object obj;

		public Object getObj() {
			return obj;
		}

		public void setObj(Object obj) {
			this.obj = obj;
		}
	}
}
