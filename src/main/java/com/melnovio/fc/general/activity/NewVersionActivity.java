/*
 * Shows the details of a new app version passed in the launching intent and, on request, downloads
 * the package, polls its progress once a second and hands the finished file to an installer
 * intent. The download button registers a task with the shared DownThreadTool, starts the polling
 * thread and then starts the download. The polling thread reads the tool's progress and status
 * maps, keyed by the version's key id. The check flag ties the parts together: it lets the button
 * start only one download, keeps the poll loop running and keeps finish from closing the screen.
 */
package com.melnovio.fc.general.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.DownThreadTool;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.IntentFileOpenTool;
import com.melnovio.fc.ws.entity.SysAppVersionLog;

import java.util.Arrays;

/**
 * 版本升级提示
 */
public class NewVersionActivity extends BaseActivity
{
	SysAppVersionLog log;
	DownThreadTool downTool;
    TextView up;
    /**
     * True from the moment a download is queued until the poll loop sees it finish or fail; while
     * true, taps on the button are ignored and finish shows a toast instead of closing.
     */
    boolean check = false;
    /**
     * Set when the download is queued and read later by the install step, so both use the same
     * local path.
     */
    String file_path="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_version);
		handler = new Handler();
		log = (SysAppVersionLog) getIntent().getExtras().getSerializable("object");
		TextView txt_name = (TextView) findViewById(R.id.txt_name);
		txt_name.setText(log.getVersionName());
		TextView txt_mark = (TextView) findViewById(R.id.txt_mark);
		txt_mark.setText(log.getRemark());
		TextView txt_size = (TextView) findViewById(R.id.txt_size);

		// The size is stored in bytes and shown in mebibytes with one decimal, e.g. 5242880
		// becomes "5.0M".
		txt_size.setText(String.format("%.1f", Double.parseDouble(log.getSoftSize() + "") / 1048576D)+"M");

		TextView txt_colose = (TextView) findViewById(R.id.txt_colose);
		txt_colose.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NewVersionActivity.this.finish();
			}

		});
		up = (TextView) findViewById(R.id.txt_down);

		up.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!check)
				{
					try
					{
                        // Drops any entries left for this key id, so the status map starts without
                        // a stale finished or failed value.
                        downTool.clearThread(log.getKeyId());
                        
						// Set before polling starts, because the poll loop exits at once while
						// this is false.
						check = true;
					    DownThreadTool.FileInfo msg = downTool.createFileInfo();
					    msg.setId(log.getKeyId());
					    msg.setFileSize(log.getSoftSize() + "");
					    // Keeps only the last segment of the download path, e.g. "/apk/app.apk"
					    // becomes the cache root plus "/app.apk".
					    file_path=FileCacheManage.getRootPath()+"/"+log.getDownloadPath().substring(log.getDownloadPath().lastIndexOf("/")+1, log.getDownloadPath().length());
					    downTool.putDownloadTask("http://www.clinic.example"+log.getDownloadPath(),file_path , msg);//放入任务队列,暂不开始下载
					    // Polling starts before the download; the loop runs on its own thread and
					    // posts every view change through the handler.
					    checkDownJinDu();//打开进度查询
					    downTool.startDownLoad(log.getKeyId());//开始下载
					}
					catch (Exception e)
					{
						// Clearing the flag lets the user tap again and lets the screen close.
						check = false;
						up.setText("立即升级");
					}
				}
			}

		});
		// Assigned after the listeners are set; they only read it when tapped, which happens after
		// onCreate returns.
		downTool=DownThreadTool.getInstand(handler);
		
	}
	/**
	 * 下载进度
	 */
	public void  checkDownJinDu(){
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each pass posts the current progress text, checks the status, then sleeps one
				// second, so the label can trail the download by up to a second.
				while (check)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							up.setText(downTool.getInstand().downJinDu.get(log.getKeyId()));
						}

					});
					/*******判断是否结束**********/
					Integer status = downTool.getInstand().downStatus.get(log.getKeyId());
					// a failed download has cleared its entries: the button offers the download again
					if(status==null)
					{
						check=false;
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								up.setText("重新下载");
							}
						});
					}
					else if(status==2)
					{
						// Status 2 is taken as complete: the loop flag and the tool's entries for
						// this key are cleared before the install step runs on the UI thread.
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								up.setText("正在安装");		
							}
						});
						check=false;//停止循环调用进度条
						downTool.getInstand().clearThread(log.getKeyId());//清理数据
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
							  try
							  {
								  // The file is opened only when its package name matches this app
								  // and its signatures equal the installed ones; otherwise the
								  // user is asked to download again.
								  if(!hasSameSignature(file_path)){
									  Toast.makeText(getApplicationContext(), "安装包校验失败，请重新下载", Toast.LENGTH_SHORT).show();
									  up.setText("重新下载");
									  return;
								  }
								  Intent it=IntentFileOpenTool.openFile(file_path);
								  if(it!=null){
	                                  startActivity(it);
								  }else{
									  Toast.makeText(getApplicationContext(), "未知文件类型，请用系统文件管理器打开", Toast.LENGTH_SHORT).show(); 
									  up.setText("重新下载");
								  }
							   }
							   catch (Exception e)
							   {
								  Toast.makeText(getApplicationContext(), "未知文件类型，请用系统文件管理器打开", Toast.LENGTH_SHORT).show();
								  up.setText("重新下载");
							   }	
							}
						});
						
					}
					try
					{
						Thread.sleep(1000);
					}
					catch (Exception e)
					{
					}
				}

			}

		}).start();
	}

	/**
	 * A missing archive, no signatures, another package name or any exception yields false;
	 * otherwise the installed and archive signature arrays are compared element by element.
	 */
	private boolean hasSameSignature(String path)
	{
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName))
			{
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public void finish()
	{
		// While a download runs the screen stays open, and this also covers the close label, since
		// it calls finish.
		if (check)
		{
			Toast.makeText(getApplicationContext(), "正在下载新版本，请稍候", Toast.LENGTH_SHORT).show();
		}
		else
		{
			super.finish();
		}
	}

}
