/*
 * A tab fragment that inflates its layout and sets the shared title bar text to the nearby string;
 * it has no other content or state.
 */
package com.callerix.colorcloud.upgrade.activity.nearby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.BaseFragment;
import com.callerix.colorcloud.upgrade.R;

public class NearbyFragment extends BaseFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.activity_main_nearby, null);
		((TextView) view.findViewById(R.id.tv_bar)).setText(R.string.maintab_nearby);
		return view;
	}
}
