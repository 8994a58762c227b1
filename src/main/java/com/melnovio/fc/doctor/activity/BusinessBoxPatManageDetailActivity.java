/*
 * Declares an activity with no behaviour beyond what BaseActivity provides.
 */
package com.melnovio.fc.doctor.activity;

import com.melnovio.fc.general.activity.BaseActivity;

public class BusinessBoxPatManageDetailActivity extends BaseActivity {

}
