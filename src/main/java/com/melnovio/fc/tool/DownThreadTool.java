/*
 * Downloads files on a fixed pool of 20 threads and tracks each task in static maps keyed by its
 * FileInfo id. putDownloadTask gives each task a message number, records its runnable, status,
 * info, number and progress text, and submits it. After each read the worker sleeps while the
 * status is 0, so startDownLoad must set it to 1 before any data is written, and stopDownload
 * pauses the task again. On completion the status becomes 2 and the handler gets down_done plus
 * the task's number. On failure, every entry for the id is removed.
 */
package com.melnovio.fc.tool;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownThreadTool {
	/**
	 * Base for the completion message codes. For example, task number 101 finishes with what =
	 * 1111 + 101 = 1212.
	 */
	private int down_done = 1111;
	/**
	 * Incremented once per task, so the first task gets 101 and the second gets 102.
	 */
	private int hand_response_value = 100;//线程序号开始
	
	private ExecutorService threadService = Executors.newFixedThreadPool(20);//固定大小的下载线程池
	
	public static Map<String, Runnable> threadPoolMap = Collections.synchronizedMap(new LinkedHashMap<String, Runnable>());//下载任务线程保存
	public static Map<String, Integer> downStatus = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());//下载状态线程保存
	public static Map<String, FileInfo> downInfo = Collections.synchronizedMap(new LinkedHashMap<String, FileInfo>());//下载文档保存
	public static Map<String, Integer> downHand = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());//下载消息序号
	public static Map<String, String> downJinDu = Collections.synchronizedMap(new LinkedHashMap<String, String>());//下载进度
	
	private static DownThreadTool downThread;
	public Handler handler;
	
	private DownThreadTool() {};
	
	/**
	 * Returns null until getInstand(Handler) has run at least once.
	 */
	public static DownThreadTool getInstand() {
		return downThread;
	}
	
	public static DownThreadTool getInstand(Handler handler){
		if(downThread==null){
			downThread = new DownThreadTool();
		}
		downThread.handler = handler;
		return downThread;
	}
	
	/**
	 * 添加下载任务并交给线程池执行
	 * @param url 下载地址
	 * @param filePath 保存路径
	 * @param msg 文件信息
	 */
	public void putDownloadTask(final String url,final String filePath,final FileInfo msg){
		// The id keys every map, so a repeated id replaces the earlier task's entries.
		final String uuid = msg.getId();
		hand_response_value++;
		final int what = hand_response_value;
		
		threadPoolMap.put(uuid, new Runnable(){
			public void run() {
				httpDownload(url, filePath,what,uuid);
			}
		});
		downStatus.put(uuid, 0);//初始为暂停状态，需调用startDownLoad
		threadService.execute(threadPoolMap.get(uuid));
		downInfo.put(uuid, msg);
		downHand.put(uuid, what);
		downJinDu.put(uuid, "0.0%");
	}
	
	/**
	 * Only removes the tracking entries; a thread that is already running is not interrupted.
	 */
	public void clearThread(String id){
		try{
			threadPoolMap.remove(id);
			downStatus.remove(id);
			downInfo.remove(id);
			downHand.remove(id);
			downJinDu.remove(id);
		}catch(Exception e){}
	}
	
	public void stopDownload(String id){
		try{
			// put also adds an entry for an id that is not in the map, unlike startDownLoad.
			downStatus.put(id, 0);//停止
		}catch(Exception e){}
	}
	
	public void startDownLoad(String id){
		try{
			// a task whose download has already failed was cleared: it is not started again
			synchronized (downStatus) {
				if (downStatus.containsKey(id))
					downStatus.put(id, 1);//启动
			}
		}catch(Exception e){}
	}
	
	/**
	 * @param httpUrl 下载地址
	 * @param saveFile 保存路径
	 * @param what 消息序号
	 * @param uuid 任务id
	 * @return 是否下载成功
	 */
	public boolean httpDownload(String httpUrl, String saveFile,int what,String uuid) {
		// 下载函数
		System.out.println("thread:"+what);
		URL url = null;
		// 下载的URL
		try {
			url = new URL(httpUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			clearThread(uuid);
			return false;
		}
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			// 获得连接
			inStream = url.openConnection().getInputStream();
			// 文件所在目录
			File f1 = new File(saveFile.substring(0, saveFile.lastIndexOf(File.separatorChar)));
			// 不存在则创建文件夹
			if (!f1.exists())
				f1.mkdirs();
			File f = new File(saveFile);
			// 不存在文件创建文件
			if (!f.exists())
				f.createNewFile();
			fs = new FileOutputStream(saveFile);
			Long i = 0L;
			// The file size is parsed from the FileInfo decimal string and divided into KiB, and
			// progress counts buffer reads against it. For a 1,024,000-byte file this gives 1000,
			// so 500 reads show 500/1000 × 100 = 50.00%.
			Long fileSize = Long.parseLong(downInfo.get(uuid).getFileSize())/1024;
			byte[] buffer = new byte[1024];
			while (true) {
				int byteread = inStream.read(buffer);
				if (byteread == -1) {
					break;
				}
				// The pause check runs after a read and before the write, so a paused task holds
				// one buffer that has not been written yet.
				while(downStatus.get(uuid)==0)//手动停止下载
				{
					try {
						Thread.sleep(2000);
					} catch (Exception e) {}
				}
				i++;
				fs.write(buffer, 0, byteread);
				Double d = (i.doubleValue()/fileSize.doubleValue())*100.00;
				DecimalFormat df = new DecimalFormat("#.00");
				String msg = df.format(d) + "%";
				// Progress is capped at 99.99% here; only a completed loop sets the final "完成"
				// text.
				if(d>=100.0)msg = "99.99%";
				downJinDu.put(uuid, msg);
			}
			fs.close();
			inStream.close();
			downStatus.put(uuid, 2);//完成
			downJinDu.put(uuid, "完成");
			Message msg2 = new Message();
			// The number sent to the handler is the completion code described for down_done.
			msg2.what = (down_done+what);
			
			handler.sendMessage(msg2);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fs != null) fs.close();
				if (inStream != null) inStream.close();
			} catch (Exception ignore) {}
			// After a failure the id disappears from every map, and no message is sent to the
			// handler.
			clearThread(uuid);
			return false;
		}
		return true;
	}
	
	/**
	 * An inner class, so an instance needs an enclosing DownThreadTool; createFileInfo supplies
	 * one. fileSize must be a decimal byte count, because it is parsed with Long.parseLong.
	 */
	public class FileInfo {
		private String fileSize;
		private String id;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getFileSize() {
			return fileSize;
		}
		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}
	}
	
	public FileInfo createFileInfo(){
		return new FileInfo();
	}
}
