/*
 * Builds the lists that drive the main tab bar and a fixed menu list. getMainTab turns a
 * comma-separated string of codes into MainTab entries, and getListData returns five HomeBean
 * entries in a set order. Each entry pairs a drawable with a title read from string resources
 * through MyApplication's application context, and tabs also carry a fragment class. Every call
 * creates new objects, so callers can modify the returned lists freely. The application context
 * must exist before either list is built, because each title lookup goes through it.
 */
package com.callerix.colorcloud.upgrade.tools;

import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.bookcity.BookCityFragment;
import com.callerix.colorcloud.upgrade.activity.bookshelf.BookshelfFragment;
import com.callerix.colorcloud.upgrade.activity.home.HomeFragment;
import com.callerix.colorcloud.upgrade.activity.nearby.NearbyFragment;
import com.callerix.colorcloud.upgrade.bean.HomeBean;
import com.callerix.colorcloud.upgrade.bean.MainTab;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {

	/**
	 * Tabs come out in input order. Example: "1, 3" splits into "1" and " 3", the spaces are
	 * stripped, and the result is a Home tab followed by a Nearby tab. A repeated code gives a
	 * repeated tab, and codes outside 1–4 (such as 5) are skipped. A token that is not a number
	 * makes parseInt throw NumberFormatException; this includes an empty token from "1,,2" or an
	 * empty module string, because "".split(",") yields one empty token.
	 */
	public List<MainTab> getMainTab(String module) {

		List<MainTab> data = new ArrayList<MainTab>();
		String[] mProject = module.split(",");
		int mListSize = mProject.length;
		for (int i = 0; i < mListSize; i++) {
			// Only plain spaces are removed, so a tab or newline left around a code still makes
			// parseInt throw.
			String s = mProject[i].replaceAll(" ", "");
			switch (Integer.parseInt(s)) {
			case 1:
				data.add(setHome());
				break;
			case 2:
				data.add(setBookCity());
				break;
			case 3:
				data.add(setNearby());
				break;
			case 4:
				data.add(setBookshelf());

				break;
			default:
				break;
			}

		}

		return data;

	}

	/**
	 * Code 1 maps to the home fragment and menu01; the other three builders follow the same
	 * pattern with their own fragment, drawable and title.
	 */
	private MainTab setHome() {

		MainTab mainTab = new MainTab();
		mainTab.setFragment(HomeFragment.class);
		mainTab.setImgID(R.drawable.menu01);
		mainTab.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.maintab_home));
		return mainTab;

	}

	private MainTab setBookCity() {

		MainTab mainTab = new MainTab();
		mainTab.setFragment(BookCityFragment.class);
		mainTab.setImgID(R.drawable.menu02);
		mainTab.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.maintab_bookcity));
		return mainTab;

	}

	private MainTab setNearby() {

		MainTab mainTab = new MainTab();
		mainTab.setFragment(NearbyFragment.class);
		mainTab.setImgID(R.drawable.menu03);
		mainTab.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.maintab_nearby));
		return mainTab;
	}

	private MainTab setBookshelf() {

		MainTab mainTab = new MainTab();
		mainTab.setFragment(BookshelfFragment.class);
		mainTab.setImgID(R.drawable.menu04);
		mainTab.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.maintab_bookshelf));
		return mainTab;
	}

	/**
	 * The order of these adds is the order in which the list shows the entries: personal data,
	 * book review, feedback, clear cache and log out.
	 */
	public List<HomeBean> getListData() {

		List<HomeBean> data = new ArrayList<HomeBean>();
		data.add(setPersonal_data());
		data.add(setBook_review());
		data.add(setFeedback());
		data.add(setClear_cache());
		data.add(setLogout());
		return data;
	}

	/**
	 * Every HomeBean builder sets only an icon and a title string; none of them sets a fragment or
	 * an action.
	 */
	private HomeBean setPersonal_data() {
		HomeBean homeBean = new HomeBean();
		homeBean.setImgID(R.drawable.ico01);
		homeBean.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.tv_personal_data));

		return homeBean;
	}

	private HomeBean setBook_review() {
		HomeBean homeBean = new HomeBean();
		homeBean.setImgID(R.drawable.ico02);
		homeBean.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.tv_book_review));

		return homeBean;
	}

	private HomeBean setMy_info() {
		HomeBean homeBean = new HomeBean();
		homeBean.setImgID(R.drawable.ico03);
		homeBean.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.tv_my_info));

		return homeBean;
	}

	private HomeBean setMy_attention() {
		HomeBean homeBean = new HomeBean();
		homeBean.setImgID(R.drawable.ico04);
		homeBean.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.tv_my_attention));

		return homeBean;
	}

	private HomeBean setFeedback() {
		HomeBean homeBean = new HomeBean();
		homeBean.setImgID(R.drawable.ico05);
		homeBean.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.tv_feedback));

		return homeBean;
	}

	private HomeBean setClear_cache() {
		HomeBean homeBean = new HomeBean();
		homeBean.setImgID(R.drawable.ico06);
		homeBean.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.tv_clear_cache));

		return homeBean;
	}

	private HomeBean setLogout() {
		HomeBean homeBean = new HomeBean();
		homeBean.setImgID(R.drawable.ico07);
		homeBean.setTitleName(MyApplication.getAppContext().getResources().getString(R.string.tv_log_out));

		return homeBean;
	}

}
