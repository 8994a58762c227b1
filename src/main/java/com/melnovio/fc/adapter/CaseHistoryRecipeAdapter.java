/*
 * Builds the list rows for prescriptions. Each adapter item is a LinkedHashMap from a group key to
 * a group map holding a "recipe" map, a "paymentName" value and a "list" of DiaRecipeDetailInfo
 * rows. getView inflates the item layout into a fresh LinearLayout. For each group it then
 * inflates a group layout, adds one inflated row per detail entry and appends the group to
 * chrg_div_detailx. The header is filled after the loop from values read during it. Built views
 * are cached per position in viewMap and returned as they are, so convertView is never returned or
 * recycled.
 */
package com.melnovio.fc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.ws.entity.DiaRecipeDetailInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 处方单ListView适配器
 */
@SuppressWarnings("rawtypes")
public class CaseHistoryRecipeAdapter extends ArrayAdapter<List> {

    /**
     * Row views keyed by list position. Nothing here ever removes an entry, so a position that has
     * been shown keeps its first view even if its data changes.
     */
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();
    /**
     * Layout inflated whole as each row's container. It must contain chrg_div_detailx,
     * chrg_txt_recipe_type, chrg_txt_recipe_no and chrg_txt_paymentName.
     */
    private int itemId;


    public CaseHistoryRecipeAdapter(Context context, int textViewResourceId, List objects, Handler handler) {
        super(context, textViewResourceId, objects);
        // The id passed as textViewResourceId is inflated in full by getView, not bound as a
        // single text view in the way ArrayAdapter's own getView would bind it.
        this.itemId=textViewResourceId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
         LinearLayout div =null;
        // views are built once per position and cached
        if (viewMap.get(position) != null) {
            view = viewMap.get(position);
            return view;
        }
         div = new LinearLayout(getContext());
        final LayoutInflater ifter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // div is always new, so the item layout has to be inflated into it
        ifter.inflate(itemId, div);


        // The item must really be a LinkedHashMap, whose insertion order sets the group display
        // order. Any other map type throws ClassCastException here, outside the per-group try.
        final Map<String, Map<String, Object>>listmap = (LinkedHashMap<String, Map<String, Object>>) getItem(position);
        if (listmap != null && listmap.size() > 0) {

            // Each group overwrites these values, so the header shows what was last assigned. If
            // every group fails before they are set, recipe_no stays empty and type 0 falls to the
            // default label.
            String recipe_no = "";
            int recipe_type = 0;

            String paymentName="";
            for (final String groupKey : listmap.keySet()) {
                // Any exception inside a group is printed and that group is dropped, because it is
                // only added to the row at the end of the try. The other groups still render.
                try {
                    Map<String, Object> detail = listmap.get(groupKey);

                    Map<String, Object> recipes = (Map<String, Object>) detail.get("recipe");

                    recipe_no = (String) recipes.get("recipe_no");
                    // Unboxing throws if recipe_type is missing, which drops the group.
                    recipe_type = (Integer) recipes.get("recipe_type");
                    paymentName=detail.get("paymentName").toString();
                    String ts = "";//serve days
                    String pl = "";
                    String yf = "";

                    final LinearLayout group = new LinearLayout(getContext());
                    ifter.inflate(R.layout.case_history_recipe_group_item, group);

                    final LinearLayout detailDiv = (LinearLayout) group.findViewById(R.id.chrgi_div_detail);
                    detailDiv.removeAllViews();

                    List<DiaRecipeDetailInfo> recipelist = (List<DiaRecipeDetailInfo>) detail.get("list");
                    if (recipelist != null && recipelist.size() > 0) {

                        for (int i = 0; i < recipelist.size(); i++) {
                            DiaRecipeDetailInfo o = recipelist.get(i);
                            final LinearLayout listdiv = new LinearLayout(getContext());
                            ifter.inflate(R.layout.case_history_recipe_group_item_list_item, listdiv);

                            TextView txtMedName = (TextView) listdiv.findViewById(R.id.chrgili_txt_med_name);
                            txtMedName.setText(o.getMed_name());
                            TextView txtSingleAmount = (TextView) listdiv.findViewById(R.id.chrgili_txt_single_amount);
                            // Amount and unit are joined, and each is left out when null: 2 and
                            // "mg" give "2mg", while a null amount with "mg" gives "mg".
                            String mcl = (o.getSingle_amount() != null ? o.getSingle_amount().toString() : "") + (o.getSingle_unit() != null ? o.getSingle_unit() : "");
                            txtSingleAmount.setText(mcl);
                            TextView txtTotalAmount = (TextView) listdiv.findViewById(R.id.chrgili_txt_total_amount);
                            // For type 3 the total column shows the notification text in place of
                            // the total amount and unit.
                            if(recipe_type==3){
                                txtTotalAmount.setText(o.getNotification());
                            }else {
                                txtTotalAmount.setText(o.getTotal_amount().toString() + o.getTotal_unit());
                            }

                            TextView txtSpec = (TextView) listdiv.findViewById(R.id.chrgili_txt_spec);
                            txtSpec.setText(o.getSpecification());
                            TextView txtMedFactory = (TextView) listdiv.findViewById(R.id.chrgili_txt_med_factory);
                            txtMedFactory.setText(o.getMed_factory());
                            // INVISIBLE rather than GONE, so the hidden label still takes up its
                            // space when the manufacturer is blank.
                            if(StringUtils.isBlank(o.getMed_factory())){
                                TextView txt1 = (TextView) listdiv.findViewById(R.id.chrgili_txt_1);
                                txt1.setVisibility(View.INVISIBLE);
                            }

                            detailDiv.addView(listdiv);

                            // ts, pl and yf are overwritten for every row, so the group footer
                            // uses the last row's values. An empty list leaves all three empty.
                            if (o.getG_days() != null) {
                                ts = o.getG_days().intValue() + "";
                            } else {
                                ts = "";
                            }

                            pl = o.getG_frequency();
                            yf = o.getG_usage();
                        }
                    }
                    TextView chrgi_txt_groupNo = (TextView) group.findViewById(R.id.chrgi_txt_groupNo);
                    // A groupKey of "2" gives "第2组".
                    chrgi_txt_groupNo.setText("第" + groupKey + "组");


                    TextView txtUsage = (TextView) group.findViewById(R.id.chrgi_txt_usage);
                    TextView txt1 = (TextView) group.findViewById(R.id.chrgi_txt_1);
                    TextView txtDays = (TextView) group.findViewById(R.id.chrgi_txt_days);

                    // The type 3 footer comes from the recipe map's cn_qty and cn_usage, not from
                    // the rows: a cn_qty of 5 gives "配5付 ", and the label txt1 is hidden.
                    if (recipe_type == 3 ) {
                        Integer cn_qty = (Integer) recipes.get("cn_qty");
                        String cn_usage = (String) recipes.get("cn_usage");
                        if (cn_qty != null) {
                            txtUsage.setText("配" + cn_qty + "付 ");
                        }
                        txt1.setVisibility(View.INVISIBLE);
                        if (StringUtils.isNotBlank(cn_usage)) {
                            txtDays.setText(cn_usage);
                        }
                    } else {
                        String usage = "";
                        // yf and pl are combined: "A" and "B" give "A：B", only "A" gives "A", and
                        // only "B" gives "B". When both are blank, the usage text and its label
                        // are removed with GONE.
                        if (StringUtils.isNotBlank(yf)) {

                            usage = yf;
                        }
                        if (StringUtils.isNotBlank(yf) && StringUtils.isNotBlank(pl)) {
                            usage = usage + "：" + pl;

                        } else if (StringUtils.isNotBlank(pl)) {
                            usage = pl;
                        }
                        if (StringUtils.isNotBlank(usage)) {
                            txtUsage.setText(usage);

                        } else {
                            txt1.setVisibility(View.GONE);
                            txtUsage.setVisibility(View.GONE);
                        }
                        // A ts of "7" gives "x 7天". When ts is blank, txtDays keeps the text from
                        // its layout.
                        if (StringUtils.isNotBlank(ts)) {
                            txtDays.setText("x " + ts + "天");
                        }

                    }
                    LinearLayout indiv = (LinearLayout) div.findViewById(R.id.chrg_div_detailx);
                    indiv.addView(group);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            TextView chrg_txt_recipe_type = (TextView) div.findViewById(R.id.chrg_txt_recipe_type);
            // Uses the recipe_type assigned last. Values 1 to 4 map to fixed labels, and any other
            // value shows "其他".
            switch (recipe_type) {
                case 1:
                    chrg_txt_recipe_type.setText("西药处方");
                    break;
                case 2:
                    chrg_txt_recipe_type.setText("含中成药处方");
                    break;
                case 3:
                    chrg_txt_recipe_type.setText("中药处方");
                    break;
                case 4:
                    chrg_txt_recipe_type.setText("处置单");
                    break;
                default:
                    chrg_txt_recipe_type.setText("其他");
                    break;
            }
            TextView chrg_txt_recipe_no = (TextView) div.findViewById(R.id.chrg_txt_recipe_no);
            chrg_txt_recipe_no.setText(recipe_no);

            TextView chrg_txt_paymentName = (TextView) div.findViewById(R.id.chrg_txt_paymentName);

            chrg_txt_paymentName.setText(paymentName);

        }
        // The view is cached even when the item was null or empty; in that case only the inflated
        // layout is stored.
        viewMap.put(position, div);
        view = div;
        return view;
    }

}
