/*
 * Shows a pull-to-refresh list of box revenue records with a collapsible search panel that holds
 * date range, payment method, expense type, name and one more text field. BusinessBoxRevenueThread
 * is the data side: the activity writes the filter values and page index into its public fields,
 * calls doList, and gets a hand_data_load message on this activity's handler when its shared
 * listmap is filled. Searching, pull-down and the quick-date chips all reset the index to 1 and
 * clear listmap before calling doList; pull-up only advances the index. Selection state of every
 * chip is kept in its view tag, so layout tags must be non-null.
 */
package com.melnovio.fc.doctor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.BusinessBoxRevenueAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.thread.BusinessBoxRevenueThread;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.view.DatePickDefaultView;

import java.util.Date;

@SuppressLint("ResourceAsColor")
public class BusinessBoxRevenueActivity extends BaseActivity {

    private PullToRefreshListView listview;

    /**
     * Created lazily on the first data load and bound to thread.listmap itself, so later loads
     * only need notifyDataSetChanged.
     */
    private BusinessBoxRevenueAdapter adapter;

    /**
     * Holds the query state (index, dates, payments, name, sfy, status) and the list the adapter
     * shows; every query passes through its fields.
     */
    private BusinessBoxRevenueThread thread;

    /**
     * The panel is open when bbr_img_filter's tag is "1" and closed when it is "0"; both views'
     * listeners and onKeyDown read and write that one tag.
     */
    LinearLayout bbr_filter_div;
    ImageView bbr_img_filter;

    /**
     * Payment chips hold "1" when selected and "0" when not; the date chips found later by tv_date
     * ids hold a range number with a leading "-" when unselected.
     */
    TextView tvDate1,tvDate2, payment1, payment2, payment3, payment4, payment5;
    TextView expense_type1,expense_type2,bbr_txt_do_filter,bbr_txt_clear_filter;
    EditText etName, etSfy;

    /**
     * Message codes read in handleMessage; the adapter gets the same handler as the thread.
     */
    public static final int hand_data_load = 1;
    public static final int hand_clicked_item = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initHandler must run before the thread is built, because the constructor receives the
        // handler field; in the other order the thread would get null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_box_revenue);

        // Initialize Handler
        this.initHandler();

        // Initialize View
        this.initView();


        // Initialize thread
        this.thread = new BusinessBoxRevenueThread(handler);

        // Show Waiting Window
        this.showWaiting(null);

        // 初始化获取数据
        this.thread.doList();

    }

    private void initHandler() {

        // 初始化Handler
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // 接收从 thread 传过来的成功获取的数据
                if (msg.what == hand_data_load) {
                    // The first load builds the adapter on the thread's own list; later loads see
                    // the thread's changes by notifying only.
                    if (adapter == null) {
                        adapter = new BusinessBoxRevenueAdapter(
                                getApplicationContext(),
                                R.layout.business_box_revenue_item,
                                thread.listmap, handler);
                        listview.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Ends the pull animation for either direction before the waiting dialog is
                    // hidden.
                    listview.onRefreshComplete();

                    // 隐藏 waiting 提示框
                    hideWaiting();
                }

                // 子项目被点选
                if (msg.what == hand_clicked_item) {
                    Intent it = new Intent(BusinessBoxRevenueActivity.this,
                            BusinessBoxRevenueDetailActivity.class);
                    // The message's Bundle is forwarded unchanged as the detail activity's extras.
                    it.putExtras(msg.getData());
                    startActivity(it);
                }
            }
        };
    }

    private void initView() {

        // 返回按钮
        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BusinessBoxRevenueActivity.this.finish();
            }
        });

        // 设置 listview
        this.listview = (PullToRefreshListView) this
                .findViewById(R.id.cr_listview);

        this.listview.getRefreshableView().setDivider(null);
        this.listview.getRefreshableView().setSelector(
                android.R.color.transparent);

        // BOTH enables pull-down (reload from page 1) and pull-up (next page) below.
        this.listview.setMode(PullToRefreshBase.Mode.BOTH);

        // getLoadingLayoutProxy(false, true) targets only the pull-up end, so these labels change
        // only the footer.
        this.listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
        this.listview.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在刷新信息");
        this.listview.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松开手势开始刷新");

        this.listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Clearing the list and notifying before doList makes the view empty at
                        // once instead of showing stale rows until the reply arrives.
                        thread.index = 1;
                        thread.listmap.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        thread.doList();
                        showWaiting(null);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Does not clear listmap, so the next page's rows appear after the ones
                        // already shown.
                        thread.index++;
                        thread.doList();
                        showWaiting(null);

                    }
                });

        // 检索条件处理
        bbr_img_filter = (ImageView) findViewById(R.id.bbr_img_filter);
        bbr_filter_div = (LinearLayout) findViewById(R.id.bbr_filter_div);
        // Starts hidden; the image tag from the layout must then read "0" or the first tap will
        // try to hide it again.
        bbr_filter_div.setVisibility(View.GONE);

        // Tapping the open panel itself also toggles it, using the image's tag as the shared open
        // flag.
        bbr_filter_div.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bbr_img_filter.getTag().toString().equals("1")) {
                    bbr_filter_div.setVisibility(View.GONE);
                    bbr_img_filter.setTag("0");
                } else {
                    bbr_filter_div.setVisibility(View.VISIBLE);
                    bbr_img_filter.setTag("1");
                }

            }
        });
        bbr_img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().toString().equals("1")) {
                    bbr_filter_div.setVisibility(View.GONE);
                    v.setTag("0");
                } else {
                    bbr_filter_div.setVisibility(View.VISIBLE);
                    v.setTag("1");
                }

            }
        });

        //时间点击事件
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Final so the anonymous click listeners can capture the size and pass it to getPopupWin.
        final int screenWidth  = dm.widthPixels;
        final int screenHeight = dm.heightPixels;

        tvDate1=(TextView)findViewById(R.id.bbr_tv_day1);
        tvDate2=(TextView)findViewById(R.id.bbr_tv_day2);
        tvDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickDefaultView d=new DatePickDefaultView();
                View divDate=getLayoutInflater().inflate(R.layout.date_pick_default, null);

                // The tapped TextView is passed both as the anchor and as the target that gets the
                // picked date.
                d.showDateWinText(BusinessBoxRevenueActivity.this,getPopupWin(divDate,screenWidth,screenHeight),divDate,v,(TextView)v);
            }
        });
        tvDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickDefaultView d=new DatePickDefaultView();
                View divDate=getLayoutInflater().inflate(R.layout.date_pick_default, null);

                d.showDateWinText(BusinessBoxRevenueActivity.this,getPopupWin(divDate,screenWidth,screenHeight),divDate,v,(TextView)v);
            }
        });

        //支付方式选择事件
        payment1=(TextView)findViewById(R.id.bbr_txt_payment1);
        payment2=(TextView)findViewById(R.id.bbr_txt_payment2);
        payment3=(TextView)findViewById(R.id.bbr_txt_payment3);
        payment4=(TextView)findViewById(R.id.bbr_txt_payment4);
        payment5=(TextView)findViewById(R.id.bbr_txt_payment5);

        // Each payment chip toggles on its own, so any number can be selected at once.
        hightRight(payment1);
        hightRight(payment2);
        hightRight(payment3);
        hightRight(payment4);
        hightRight(payment5);

        //搜索条件
        etName = (EditText) this.findViewById(R.id.bbr_et_uname);
        etSfy = (EditText) this.findViewById(R.id.bbr_et_sfy);

        expense_type1=(TextView)findViewById(R.id.bbr_txt_expense_type1);
        expense_type2=(TextView)findViewById(R.id.bbr_txt_expense_type2);

        expense_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting one expense type always clears the other, so at most one of the two
                // ever carries a tag without "-".
                expense_type2.setBackgroundResource(R.drawable.border_radius_gray_litter);
                expense_type2.setTag("-2");
                expense_type2.setTextColor(getResources().getColor(R.color.black33));
                if(expense_type1.getTag().toString().equals("1"))
                {
                    expense_type1.setBackgroundResource(R.drawable.border_radius_gray_litter);
                    expense_type1.setTag("-1");
                    expense_type1.setTextColor(getResources().getColor(R.color.black33));

                }
                else {
                    expense_type1.setBackgroundResource(R.drawable.border_radius_blue_small);
                    expense_type1.setTag("1");
                    expense_type1.setTextColor(Color.WHITE);
                }


            }
        });
        // Runs the listener once at start so both chips get their look from code; type1 ends
        // selected unless its layout tag was already "1". type2's listener is not set yet, but
        // this click only restyles it.
        expense_type1.callOnClick();

        expense_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expense_type1.setBackgroundResource(R.drawable.border_radius_gray_litter);
                expense_type1.setTag("-1");
                expense_type1.setTextColor(getResources().getColor(R.color.black33));
                if(expense_type2.getTag().toString().equals("2"))
                {
                    expense_type2.setBackgroundResource(R.drawable.border_radius_gray_litter);
                    expense_type2.setTag("-2");
                    expense_type2.setTextColor(getResources().getColor(R.color.black33));
                }
                else {
                    expense_type2.setBackgroundResource(R.drawable.border_radius_blue_small);
                    expense_type2.setTag("2");
                    expense_type2.setTextColor(Color.WHITE);
                }

            }
        });


        bbr_txt_do_filter=(TextView)findViewById(R.id.bbr_txt_do_filter);
        bbr_txt_do_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date d1,d2;
                // Dates are compared only when both are filled; with one or none the query runs
                // with the raw text, empty strings included.
                if (!tvDate1.getText().toString().isEmpty() && !tvDate2.getText().toString().isEmpty()) {
                    d1=DateUtil.parseStringToDate(tvDate1.getText().toString(),"yyyy-MM-dd");
                    d2=DateUtil.parseStringToDate(tvDate2.getText().toString(),"yyyy-MM-dd");

                    // When compare_date returns 1 a toast is shown and nothing is sent, so the
                    // panel stays open.
                    if( DateUtil.compare_date(d1,d2)==1)
                    {
                        Toast.makeText(getApplicationContext(), "起始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

                thread.date1 = tvDate1.getText().toString();
                thread.date2 = tvDate2.getText().toString();

                // A selected chip sends its visible text; an unselected one sends "".
                thread.payment1 = payment1.getTag().toString().equals("1") ? payment1.getText().toString() : "";
                thread.payment2 = payment2.getTag().toString().equals("1") ? payment2.getText().toString() : "";
                thread.payment3 = payment3.getTag().toString().equals("1") ? payment3.getText().toString() : "";
                thread.payment4 = payment4.getTag().toString().equals("1") ? payment4.getText().toString() : "";
                thread.payment5 = payment5.getTag().toString().equals("1") ? payment5.getText().toString() : "";
                thread.name = etName.getText().toString();
                thread.sfy = etSfy.getText().toString();

                // A tag without "-" means selected; type1 is checked last, so it would win if both
                // were set. With neither selected, status is not assigned here and keeps its
                // previous value.
                if(expense_type2.getTag().toString().indexOf("-")==-1)
                    thread.status="1";
                if(expense_type1.getTag().toString().indexOf("-")==-1)
                    thread.status="0";


                // Closes the panel and sets the image tag to "0" so the next tap on the image
                // opens it again.
                bbr_filter_div.setVisibility(View.GONE);
                bbr_img_filter.setTag("0");

                v.setTag("0");
                // Same reset as pull-down: page 1, empty list, view refreshed, then the query.
                thread.index = 1;
                thread.listmap.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                thread.doList();
                showWaiting(null);



            }
        });

        bbr_txt_clear_filter=(TextView)findViewById(R.id.bbr_txt_clear_filter);
        bbr_txt_clear_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the thread's filter values and the panel's inputs but runs no new query;
                // the list keeps its rows until the next search or refresh.
                thread.cleanCondition();
                etName.setText("");
                etSfy.setText("");

                tvDate1.setText("");
                tvDate2.setText("");


                resetParams(payment1);
                resetParams(payment2);
                resetParams(payment3);
                resetParams(payment4);
                resetParams(payment5);


                TextView tv_date0=(TextView)findViewById(R.id.tv_date0),
                        tv_date1=(TextView)findViewById(R.id.tv_date1),
                        tv_date2=(TextView)findViewById(R.id.tv_date2),
                        tv_date3=(TextView)findViewById(R.id.tv_date3),
                        tv_date4=(TextView)findViewById(R.id.tv_date4);

                // resetDate keeps each chip's range number and marks it unselected, so the
                // quick-date ranges still work after clearing.
                resetDate(tv_date0);
                resetDate(tv_date1);
                resetDate(tv_date2);
                resetDate(tv_date3);
                resetDate(tv_date4);

                // Neither expense type is selected after clearing, which is a state the start-up
                // callOnClick never leaves.
                expense_type2.setBackgroundResource(R.drawable.border_radius_gray_small);
                expense_type2.setTag("-2");
                expense_type2.setTextColor(getResources().getColor(R.color.black33));


                expense_type1.setBackgroundResource(R.drawable.border_radius_gray_small);
                expense_type1.setTag("-1");
                expense_type1.setTextColor(getResources().getColor(R.color.black33));






            }
        });
        TextView tv_date0=(TextView)findViewById(R.id.tv_date0),
                tv_date1=(TextView)findViewById(R.id.tv_date1),
                tv_date2=(TextView)findViewById(R.id.tv_date2),
                tv_date3=(TextView)findViewById(R.id.tv_date3),
                tv_date4=(TextView)findViewById(R.id.tv_date4);
        // Each call wires one chip into the five-chip group with this activity's changeDate named
        // by string, so renaming that method must be matched here.
        radioCheck(new  TextView[]{tv_date0,tv_date1,tv_date2,tv_date3,tv_date4},tv_date0,this,"changeDate",tv_date0);
        radioCheck(new  TextView[]{tv_date0,tv_date1,tv_date2,tv_date3,tv_date4},tv_date1,this,"changeDate",tv_date1);
        radioCheck(new  TextView[]{tv_date0,tv_date1,tv_date2,tv_date3,tv_date4},tv_date2,this,"changeDate",tv_date2);
        radioCheck(new  TextView[]{tv_date0,tv_date1,tv_date2,tv_date3,tv_date4},tv_date3,this,"changeDate",tv_date3);
        radioCheck(new  TextView[]{tv_date0,tv_date1,tv_date2,tv_date3,tv_date4},tv_date4,this,"changeDate",tv_date4);


    }
    public void changeDate(TextView tv)
    {
        // Math.abs strips the "-" of an unselected tag: "-3" parses to -3, becomes 3 and picks 30
        // days back; "-0" parses to 0, meaning today.
        int tag = Math.abs(Integer.parseInt(tv.getTag().toString()));
        switch (tag) {
            case 0:
                tvDate1.setText(String.format("%tF", new Date()));
                break;
            case 1:
                tvDate1.setText(String.format("%tF", DateUtil.getDateBefore(new Date(),3)));
                break;
            case 2:
                tvDate1.setText(String.format("%tF", DateUtil.getDateBefore(new Date(),7)));
                break;
            case 3:
                tvDate1.setText(String.format("%tF", DateUtil.getDateBefore(new Date(),30)));
                break;
            case 4:
                tvDate1.setText(String.format("%tF", DateUtil.getDateBefore(new Date(),90)));
                break;
        }
        // The end date is always today; a tag outside 0 to 4 leaves the start date unchanged but
        // still sets this.
        tvDate2.setText(String.format("%tF", new Date()));

        TextView  bbr_txt_do_filter=(TextView)findViewById(R.id.bbr_txt_do_filter);
        // %tF writes yyyy-MM-dd, the pattern the filter parses, so the click runs the same check
        // and query as a manual search with these dates.
        bbr_txt_do_filter.callOnClick();


    }
    private void hightRight(final TextView txt)
    {
        // Flips a chip between "0" and "1"; any tag other than "0", including one missing from
        // layout text, counts as selected and is turned off.
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt.getTag().toString().equals("0")) {
                    txt.setBackgroundResource(R.drawable.border_radius_blue_small);
                    txt.setTag("1");
                    txt.setTextColor(Color.WHITE);
                } else {
                    txt.setBackgroundResource(R.drawable.border_radius_gray_litter);
                    txt.setTag("0");
                    txt.setTextColor(getResources().getColor(R.color.black33));
                }

            }
        });
    }

    private void resetParams(TextView txt)
    {
        // Uses the gray_small background, while a deselect by click uses gray_litter.
        txt.setBackgroundResource(R.drawable.border_radius_gray_small);
        txt.setTag("0");
        txt.setTextColor(getResources().getColor(R.color.black33));
    }

    /**
     * A quick-date chip keeps its range number in the tag; a leading "-" marks it unselected.
     */
    private void resetDate(TextView txt)
    {
        // The range is read before resetParams overwrites the tag with "0"; for "-3" or "3" the
        // result is "3" and the tag ends as "-3".
        String range = txt.getTag().toString().replace("-", "");
        resetParams(txt);
        txt.setTag("-" + range);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 拦截back键,关闭查询条件界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the panel open, Back closes it through the image's click and is consumed;
            // otherwise Back behaves as usual.
            if (bbr_img_filter.getTag().toString().equals("1")) {
                bbr_img_filter.callOnClick();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
