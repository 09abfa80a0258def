/*
 * Activity with no members of its own beyond BaseActivity's behaviour.
 */
package com.telvolia.ylcrmapp.ui;

import com.telvolia.ylcrmapp.BaseActivity;

public class RosterStatisticsActivity extends BaseActivity {

}
