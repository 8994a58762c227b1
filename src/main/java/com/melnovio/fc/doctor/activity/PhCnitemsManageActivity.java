package com.melnovio.fc.doctor.activity;

import com.melnovio.fc.general.activity.BaseActivity;

public class PhCnitemsManageActivity extends BaseActivity {
}
