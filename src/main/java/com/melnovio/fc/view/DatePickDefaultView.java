/*
 * Binds a pop-up date picker, laid out in a view the caller supplies, and writes the chosen day
 * into a text field as a year-month-day string. The instance holds dateStr, which all the
 * listeners share. The calendar listener rewrites it on each day change, the "today" button resets
 * it to the current day, and the close button copies it into the field before dismissing. Both
 * showDateWinText overloads also keep a year label and wire previous-year and next-year arrows
 * that move the calendar; showDateWinEdit targets an EditText and has neither. Each call installs
 * fresh listeners on the layout and then shows the popup below parent.
 */
package com.melnovio.fc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.DateUtil;

import java.util.Date;

/**
 * 选择日期的日历控件视图(通用)
 * 
 */
@SuppressLint("NewApi")
public class DatePickDefaultView {
	
	/**
	 * 选择的日期
	 */
	private String dateStr;

	
	public DatePickDefaultView() {
		// %tF formats with zero padding in the same dash-separated shape the calendar listener
		// builds, so the year arrows can split it on "-".
		setDateStr(String.format("%tF", new Date()));
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	/**
	 * 弹出选择日期窗口
	 */
	public void showDateWinText(Context con, final PopupWindow pop, View layout,
			View parent, final TextView tv) {

		final TextView txt_year = (TextView) layout
				.findViewById(R.id.txt_year);
		// The label shows the current year, not the year in dateStr, until a day is picked.
		txt_year.setText(DateUtil.formatDate(new Date(),"yyyy年"));
		// 关闭窗体按钮
		TextView close = (TextView) layout
				.findViewById(R.id.date_pick_default_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commits whatever dateStr holds. If no day was picked, that is the value from
				// construction or from an earlier pick.
				tv.setText(getDateStr());
				pop.dismiss();
			}
		});

		// 今天按钮
		TextView today = (TextView) layout
				.findViewById(R.id.date_pick_default_to_day);
		today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDateStr(String.format("%tF", new Date()));
				tv.setText(getDateStr());
				pop.dismiss();
			}
		});

		// 日历控件
		final CalendarView cv = (CalendarView) layout
				.findViewById(R.id.date_pick_default_calendarview);
		cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year,
					int month, int dayOfMonth) {
				// CalendarView months are zero-based, hence the +1. Month and day get a leading
				// zero below 10; for example, month 8 and day 7 give "-09-07".
				setDateStr(year + "-" + ((month + 1) <= 9 ? "0" : "")
						+ (month + 1) + "-" + (dayOfMonth <= 9 ? "0" : "")
						+ dayOfMonth);
				tv.setText(getDateStr());
				txt_year.setText(year+"年");
			}
		});
		
		ImageView img_pre=(ImageView)layout
				.findViewById(R.id.img_pre);
		img_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the year from the first "-" field of dateStr, not from the calendar, and
				// keeps the month and day.
				Integer year=Integer.parseInt(getDateStr().split("-")[0]);
				year=year-1;
				// Only moves the date the calendar shows; dateStr and tv are not changed here.
				cv.setDate(DateUtil.parseStringToDate(year+"-"+getDateStr().split("-")[1]+"-"+getDateStr().split("-")[2], "yyyy-MM-dd").getTime());
			}
		});
		
		ImageView img_next=(ImageView)layout
				.findViewById(R.id.img_next);
		img_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works like the previous-year arrow, but moves one year forward.
				Integer year=Integer.parseInt(getDateStr().split("-")[0]);
				year=year+1;
				cv.setDate(DateUtil.parseStringToDate(year+"-"+getDateStr().split("-")[1]+"-"+getDateStr().split("-")[2], "yyyy-MM-dd").getTime());
			}
		});
		

		
		
		// Shows the popup as a dropdown anchored under parent.
		pop.showAsDropDown(parent);
	}
	
	/**
	 * 弹出选择日期窗口(关闭后执行 onClose)
	 */
	public void showDateWinText(Context con, final PopupWindow pop, View layout,
			View parent, final TextView tv,final Runnable onClose) {

		final TextView txt_year = (TextView) layout
				.findViewById(R.id.txt_year);
		txt_year.setText(DateUtil.formatDate(new Date(),"yyyy年"));
		// 关闭窗体按钮
		TextView close = (TextView) layout
				.findViewById(R.id.date_pick_default_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setText(getDateStr());
				pop.dismiss();
				// onClose runs after the popup is dismissed. It must be non-null, because both the
				// close and today buttons call it.
				onClose.run();
			}
		});

		// 今天按钮
		TextView today = (TextView) layout
				.findViewById(R.id.date_pick_default_to_day);
		today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDateStr(String.format("%tF", new Date()));
				tv.setText(getDateStr());
				pop.dismiss();
				onClose.run();
			}
		});

		// 日历控件
		final CalendarView cv = (CalendarView) layout
				.findViewById(R.id.date_pick_default_calendarview);
		cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year,
					int month, int dayOfMonth) {
				setDateStr(year + "-" + ((month + 1) <= 9 ? "0" : "")
						+ (month + 1) + "-" + (dayOfMonth <= 9 ? "0" : "")
						+ dayOfMonth);
				tv.setText(getDateStr());
				txt_year.setText(year+"年");
			}
		});
		
		ImageView img_pre=(ImageView)layout
				.findViewById(R.id.img_pre);
		img_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer year=Integer.parseInt(getDateStr().split("-")[0]);
				year=year-1;
				cv.setDate(DateUtil.parseStringToDate(year+"-"+getDateStr().split("-")[1]+"-"+getDateStr().split("-")[2], "yyyy-MM-dd").getTime());
			}
		});
		
		ImageView img_next=(ImageView)layout
				.findViewById(R.id.img_next);
		img_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer year=Integer.parseInt(getDateStr().split("-")[0]);
				year=year+1;
				cv.setDate(DateUtil.parseStringToDate(year+"-"+getDateStr().split("-")[1]+"-"+getDateStr().split("-")[2], "yyyy-MM-dd").getTime());
			}
		});
		

		
		
		pop.showAsDropDown(parent);
	}

	/**
	 * 弹出选择日期窗口(将值，设置到编辑框中)
	 */
	public void showDateWinEdit(Context con, final PopupWindow pop, 
			View layout, View parent, final EditText tv) {

		// 关闭窗体按钮
		TextView close = (TextView) layout
				.findViewById(R.id.date_pick_default_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setText(getDateStr());
				pop.dismiss();
			}
		});

		// 今天按钮
		TextView today = (TextView) layout
				.findViewById(R.id.date_pick_default_to_day);
		today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				setDateStr(String.format("%tF", new Date()));
				tv.setText(getDateStr());
				pop.dismiss();
			}
		});

		// 日历控件
		CalendarView cv = (CalendarView) layout
				.findViewById(R.id.date_pick_default_calendarview);
		// No year label or year arrows are wired here; the calendar updates only dateStr and the
		// EditText.
		cv.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year,
					int month, int dayOfMonth) {
				setDateStr(year + "-" + ((month + 1) <= 9 ? "0" : "")
						+ (month + 1) + "-" + (dayOfMonth <= 9 ? "0" : "")
						+ dayOfMonth);
				tv.setText(getDateStr());
			}
		});
		pop.showAsDropDown(parent);
	}
}
