/*
 * Binds each list item, a map whose "obj" entry holds a HealthDiary, to a row showing patient
 * name, publish date, diagnosis, up to five pictures and an answered marker. Clicks go back to the
 * caller's Handler as Messages: the row sends the diary with hand_checked_box, and a loaded
 * picture sends its local path, URL and memo with hand_showimg. A picture already in the file
 * cache is shown at once. Otherwise a background thread downloads it and posts the display step
 * through the same Handler, and the view tag plus the shared existsFileMap guard that step.
 */
package com.melnovio.fc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.doctor.activity.BusinessBoxHealthLogActivity;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.PublicMethod;
import com.melnovio.fc.ws.entity.HealthDiary;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HealthLogAdapter extends ArrayAdapter<List> {

	/**
	 * Receives every click Message and runs the post-download display step, so image views are
	 * updated on this Handler's thread.
	 */
	Handler handler = null;
	FileCacheManage filemanage;
	/**
	 * Keyed by full picture URL; download threads and the display step all write it, hence a
	 * concurrent map.
	 */
	ConcurrentHashMap<String, String> existsFileMap = new ConcurrentHashMap<String, String>();

	public HealthLogAdapter(Context context, int textViewResourceId,
			List objects, final Handler handler) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
		this.filemanage = new FileCacheManage(context);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each item must be a Map whose "obj" entry is a HealthDiary, whatever the declared
		// element type; anything else fails the cast.
		Map<Object, Object> map = (Map) this.getItem(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(
					R.layout.business_box_health_log_item, null);
		}

		// Every field is rebound on each call because a recycled convertView still shows its
		// earlier item.
		loadText(map, convertView);
		return convertView;
	}

	public void loadText(Map<Object, Object> map, View view) {
		final HealthDiary diary = (HealthDiary) map.get("obj");

		LinearLayout bus_box_item_div = (LinearLayout) view
				.findViewById(R.id.div_box);
		// The listener is replaced on every bind so that a recycled row reports the diary it shows
		// now.
		bus_box_item_div.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = BusinessBoxHealthLogActivity.hand_checked_box;
				Bundle bun = new Bundle();
				bun.putSerializable("obj", diary);
				msg.setData(bun);
				handler.sendMessage(msg);
			}
		});
		TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
		txt_name.setText(diary.getPatient_name());

		TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
		txt_time.setText(DateUtil.formatDate(diary.getPublish_time(),
				"yyyy年MM月dd日"));

		TextView txt_disgonsis = (TextView) view
				.findViewById(R.id.txt_disgonsis);
		txt_disgonsis.setText(diary.getDiagnosis_name());

		// All five slots are hidden first so a recycled row drops pictures of its earlier diary;
		// each is shown again only when its path is non-null and non-empty.
		ImageView i1 = (ImageView) view.findViewById(R.id.img_i1);
		i1.setVisibility(ImageView.GONE);
		ImageView i2 = (ImageView) view.findViewById(R.id.img_i2);
		i2.setVisibility(ImageView.GONE);
		ImageView i3 = (ImageView) view.findViewById(R.id.img_i3);
		i3.setVisibility(ImageView.GONE);
		ImageView i4 = (ImageView) view.findViewById(R.id.img_i4);
		i4.setVisibility(ImageView.GONE);
		ImageView i5 = (ImageView) view.findViewById(R.id.img_i5);
		i5.setVisibility(ImageView.GONE);
		// Passed as the width argument when each cached file is decoded.
		int width = 80;
		if (diary.getPicture1() != null && !diary.getPicture1().isEmpty()) {
			i1.setVisibility(ImageView.VISIBLE);
			// The stored path is appended to a fixed host prefix; the matching memo later travels
			// in the click message as "mark".
			setMyViewImage(i1, "http://images.example" + diary.getPicture1(),
					width, diary.getMemo1());
		}
		if (diary.getPicture2() != null && !diary.getPicture2().isEmpty()) {
			i2.setVisibility(ImageView.VISIBLE);
			setMyViewImage(i2, "http://images.example" + diary.getPicture2(),
					width, diary.getMemo2());
		}
		if (diary.getPicture3() != null && !diary.getPicture3().isEmpty()) {
			i3.setVisibility(ImageView.VISIBLE);
			setMyViewImage(i3, "http://images.example" + diary.getPicture3(),
					width, diary.getMemo3());
		}
		if (diary.getPicture4() != null && !diary.getPicture4().isEmpty()) {
			i4.setVisibility(ImageView.VISIBLE);
			setMyViewImage(i4, "http://images.example" + diary.getPicture4(),
					width, diary.getMemo4());
		}
		if (diary.getPicture5() != null && !diary.getPicture5().isEmpty()) {
			i5.setVisibility(ImageView.VISIBLE);
			setMyViewImage(i5, "http://images.example" + diary.getPicture5(),
					width, diary.getMemo5());
		}
		TextView txt_status = (TextView) view.findViewById(R.id.txt_status);
		// Shown for an answered diary only; a recycled row may have hidden it.
		if (diary.getFeedback_status() != 1) {
			txt_status.setVisibility(TextView.GONE);
		} else {
			txt_status.setVisibility(TextView.VISIBLE);
		}
	}

	/**
	 * Shows a default picture, then either binds a cached file at once and returns, or starts a
	 * thread that downloads the file and hands display to the Handler.
	 */
	private void setMyViewImage(final ImageView imageView, final String value,
			final int width, final String mark) {
		imageView.setImageResource(R.drawable.aa8);// 设置默认图片
		// The view's current picture: a download that ends after the row is recycled leaves it be.
		imageView.setTag(value);
		final String imgpath = value;
		// 已经下载的文件，直接显示
		try {
			// The cache file is named by the URL's last segment, e.g. ".../pics/b.jpg" gives
			// root/b.jpg; any exception here falls through to the download.
			File imgfile = new File(FileCacheManage.getRootPath()
					+ File.separator
					+ value.substring(value.lastIndexOf("/") + 1,
							value.length()));
			if (imgfile.exists()) {
				// A cached name without a dot is not displayed and goes to the download branch.
				if (imgfile.getName().contains(".")) {
					Bitmap bitmap = PublicMethod.getRevitionImageSize(
							this.getContext().getContentResolver(), null,
							imgfile.getAbsolutePath(), width);
					imageView.setImageBitmap(bitmap);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					final File imgfile1 = imgfile;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.what = BusinessBoxHealthLogActivity.hand_showimg;
							Bundle bun = new Bundle();
							bun.putString("imgFilePath",
									imgfile1.getAbsolutePath());
							bun.putString("httpImgFilePath", imgpath);
							bun.putString("mark", mark);
							msg.setData(bun);
							handler.sendMessage(msg);
						}
					});
					return;
				}
			}

		} catch (Exception e) {
		}
		// 没下载的文件，新开线程下载
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Marks the URL while its download runs, so another bind starts no second one.
					Object obj = existsFileMap.putIfAbsent(imgpath, imgpath);
					// Built before the check so the same path is used for writing.
					final File imgfile = new File(FileCacheManage.getRootPath()
							+ File.separator
							+ value.substring(value.lastIndexOf("/") + 1,
									value.length()));
					if (obj == null) {
						// A URL without a dot is never downloaded and stays marked in the map.
						if(imgpath.contains(".")){
							// a failed download is tried again on a later bind
							if (FileCacheManage.writeSdCard(imgpath, imgfile) == null)
								existsFileMap.remove(imgpath);
							// Posted even after a failed write; the display step then finds no
							// file and the default picture stays.
							handler.post(new Runnable() {
								public void run() {
									try {
										File imgfile = new File(
												FileCacheManage.getRootPath()
														+ File.separator
														+ value.substring(
																value.lastIndexOf("/") + 1,
																value.length()));
										// Both the file and the tag must match, or nothing changes
										// on this view.
										if (imgfile.exists() && value.equals(imageView.getTag())) {
											if (imgfile.getName().contains(".")) {
												// The URL stays marked as downloaded.
												existsFileMap.put(imgpath,imgpath);
												Bitmap bitmap = PublicMethod
														.getRevitionImageSize(
																getContext()
																		.getContentResolver(),
																null,
																imgfile.getAbsolutePath(),
																width);
												imageView
														.setImageBitmap(bitmap);
												imageView
														.setScaleType(ImageView.ScaleType.FIT_CENTER);
												final File imgfile1 = imgfile;
												imageView.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														Message msg = new Message();
														msg.what = BusinessBoxHealthLogActivity.hand_showimg;
														Bundle bun = new Bundle();
														bun.putString(
																"imgFilePath",
																imgfile1.getAbsolutePath());
														bun.putString(
																"httpImgFilePath",
																imgpath);
														bun.putString("mark",
																mark);
														msg.setData(bun);
														handler.sendMessage(msg);
													}
												});
											}
										}
									} catch (Exception e) {
									}

								}
							});
						}
					}
				} catch (Exception e) {
					// Failures are only printed; the view keeps its default picture.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
