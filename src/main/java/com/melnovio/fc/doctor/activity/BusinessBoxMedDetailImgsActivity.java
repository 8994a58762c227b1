/*
 * Pages through up to five pictures of one medicine. onCreate collects the non-empty picture paths
 * of the "obj" medicine into the static imgMap, fixes the page count and shows "name（1/n）" in the
 * static txt_mark. It then sets up the ViewPager, whose listener rewrites that label on each page
 * change. SectionsPagerAdapter creates one PlaceholderFragment per page. When a fragment first
 * builds its view, it takes the first path still in imgMap and removes it, so paths go out in the
 * order page views are built. Each picture comes from the local cache file if present, otherwise
 * from the fragment's in-memory map, otherwise from a download on a new thread that posts back
 * through the activity's handler.
 */
package com.melnovio.fc.doctor.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.ws.entity.SysMedicineInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 电子药箱-药品字典 药品图片
 * 
 * 
 */
public class BusinessBoxMedDetailImgsActivity extends BaseActivity {

	/**
	 * Static and shared with the page fragments, and filled afresh when the screen opens. The keys
	 * are picture paths and the values are unused. Insertion order keeps picture1 to picture5, and
	 * duplicate paths count once.
	 */
	public static LinkedHashMap<String, String> imgMap = new LinkedHashMap<String, String>();
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	private SysMedicineInfo med;
	public static TextView txt_mark;
	private int pageTotal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_med_detail_imgs);
		this.med = (SysMedicineInfo) this.getIntent().getExtras().getSerializable("obj");
		imgMap.clear(); // keys the pages of an earlier medicine left unviewed
		if (this.med.getMed_picture1() != null && !this.med.getMed_picture1().isEmpty()) {
			imgMap.put(med.getMed_picture1(), "");
		}
		if (this.med.getMed_picture2() != null && !this.med.getMed_picture2().isEmpty()) {
			imgMap.put(med.getMed_picture2(), "");
		}
		if (this.med.getMed_picture3() != null && !this.med.getMed_picture3().isEmpty()) {
			imgMap.put(med.getMed_picture3(), "");
		}
		if (this.med.getMed_picture4() != null && !this.med.getMed_picture4().isEmpty()) {
			imgMap.put(med.getMed_picture4(), "");
		}
		if (this.med.getMed_picture5() != null && !this.med.getMed_picture5().isEmpty()) {
			imgMap.put(med.getMed_picture5(), "");
		}

		txt_mark = (TextView) this.findViewById(R.id.txt_mark);
		txt_mark.setText(med.getMed_name() + "（" + 1 + "/" + imgMap.size() + "）");

		ImageView back = (ImageView) this.findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessBoxMedDetailImgsActivity.this.finish();
			}
		});

		// Taken now because the fragments empty imgMap as they build their pages; getCount and the
		// page label rely on this fixed total.
		this.pageTotal = imgMap.size();

		this.initViewPage();
	}

	/**
	 * 初始化图片翻页
	 */
	private void initViewPage() {
		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.cr_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position starts at 0, so the second page reads 2/n.
				txt_mark.setText(med.getMed_name() + "（" + (position + 1) + "/" + pageTotal + "）");
			}
		});
	}

	public static class PlaceholderFragment extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";
		private Context context;
		Handler handler;
		FileCacheManage fileCacheManager;

		/**
		 * Caches the built view by section number, so a rebuilt view for this fragment reuses its
		 * picture instead of taking another path from imgMap.
		 */
		public HashMap<Integer, View> viewPageMap = new HashMap<Integer, View>();
		Map<String, Bitmap> imgmap = new HashMap<String, Bitmap>();

		public static PlaceholderFragment newInstance(int sectionNumber, Handler handler, Context context) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			fragment.handler = handler;
			fragment.context = context;
			fragment.fileCacheManager = new FileCacheManage(context);

			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			int tag = getArguments().getInt(ARG_SECTION_NUMBER);
			// Returns null when imgMap is already empty or when building the view threw; in the
			// second case the key stays in the map.
			View rootView = viewPageMap.get(tag);
			if (rootView == null) {
				Iterator<String> iterator = imgMap.keySet().iterator();
				if (iterator.hasNext()) {
					String key = iterator.next();
					try {
						// 初始化内容
						ImageView iv = new ImageView(context);
						iv.setImageResource(R.drawable.akk);
						iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
						setMyViewImage(iv, key);
						rootView = iv;
						viewPageMap.put(tag, rootView);
						imgMap.remove(key);
					} catch (Exception e) {
					}
				}
			}
			return rootView;
		}

		private void setMyViewImage(final ImageView v, final String imgpath) {
			// no_pic replaces the akk image set just before and stays until a real bitmap is set.
			v.setImageResource(R.drawable.no_pic);
			try {
				// The cache file name is the text after the last slash: "img/med/a1.jpg" maps to
				// a1.jpg under the cache root. A name without a dot is not decoded.
				File imgfile = new File(FileCacheManage.getRootPath() + File.separator
						+ imgpath.substring(imgpath.lastIndexOf("/") + 1, imgpath.length()));
				if (imgfile.exists() && imgfile.getName().contains(".")) {
					v.setImageBitmap(BitmapFactory.decodeFile(imgfile.getAbsolutePath()));
					return;
				}
			} catch (Exception e) {
			}
			// Bitmaps this fragment downloaded earlier are reused without starting a thread.
			Bitmap cached = imgmap.get(imgpath);
			if (cached != null) {
				v.setImageBitmap(cached);
			} else {
				new Thread(new Runnable() {
					public void run() {
						try {
							Object obj = imgmap.get(imgpath);
							File f = new File(FileCacheManage.getRootPath() + File.separator
									+ imgpath.substring(imgpath.lastIndexOf("/") + 1, imgpath.length()));
							if (obj == null) {
								// Records the path before the download begins. Only paths
								// containing a dot are downloaded.
								imgmap.put(imgpath, null);
								if (imgpath.contains(".")) {
									// writeSdCard receives the picture path and the cache file and
									// returns the bitmap, which is also kept in imgmap.
									final Bitmap bitmap = FileCacheManage.writeSdCard(imgpath, f);
									imgmap.put(imgpath, bitmap);
									// ImageView changes must happen on the main thread, hence the
									// post through the activity's handler. A null bitmap leaves
									// no_pic showing.
									handler.post(new Runnable() {
										public void run() {
											if (bitmap != null) {
												v.setImageBitmap(bitmap);
											}
										}
									});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}

	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Section numbers start at 1. The fragment receives the activity's handler and the
			// application context.
			return PlaceholderFragment.newInstance(position + 1, handler, getApplicationContext());
		}

		@Override
		public int getCount() {
			// Fixed in onCreate, so later changes to imgMap do not alter the page count.
			return pageTotal;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Pages have no titles.
			return null;
		}
	}
}
