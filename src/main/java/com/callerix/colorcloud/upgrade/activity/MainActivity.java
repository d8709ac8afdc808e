/*
 * Builds the main screen as a FragmentTabHost whose tabs come from the saved module string, which
 * DataUtils turns into MainTab entries. Each entry gets an inflated indicator with its icon and
 * title. The host creates the entry's fragment class when that tab is shown. After every tab is
 * added, it calls setVersion(0) from BaseActivity.
 */
package com.callerix.colorcloud.upgrade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.MainTab;
import com.callerix.colorcloud.upgrade.tools.DataUtils;

import java.util.List;

/**
 * Main screen: one tab per module code saved at login, then a silent update check.
 */
public class MainActivity extends BaseActivity {
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// setup must run before any addTab call, and the tab fragments are placed into the
		// realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
		// When no module string was stored, the preference falls back to "1".
		List<MainTab> tabs = new DataUtils().getMainTab(sp.getString("module", "1"));
		for (MainTab tab : tabs) {
			View indicator = getLayoutInflater().inflate(R.layout.tab_indicator, null);
			((ImageView) indicator.findViewById(R.id.iv_img)).setImageResource(tab.getImgID());
			((TextView) indicator.findViewById(R.id.tv_title)).setText(tab.getTitleName());
			// The title is also the tab's tag, so titles need to be unique among the tabs.
			mTabHost.addTab(mTabHost.newTabSpec(tab.getTitleName()).setIndicator(indicator), tab.getFragment(), null);
		}
		setVersion(0);
	}
}
