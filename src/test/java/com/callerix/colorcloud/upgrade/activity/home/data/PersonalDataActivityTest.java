/*
 * Checks PersonalDataActivity, opened from home row 0: it shows the reader's name, code, sex,
 * credit, phone and address, and its fields are read-only until iv_edit is tapped. A save writes
 * the phone and the postal address to the server, hides tv_save, shows iv_edit again and locks the
 * fields. A new home tab then carries the saved values into the screen. A save against a stopped
 * server shows the network toast and keeps edit mode.
 */
package com.callerix.colorcloud.upgrade.activity.home.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.MainActivity;
import com.callerix.colorcloud.upgrade.activity.home.HomeFragmentTest;

import org.junit.Test;

/** Personal data shown, edited and saved; the home tab passes the saved values next time. */
public class PersonalDataActivityTest extends AppTestBase {

	private static String text(PersonalDataActivity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	@Test
	public void editedPhoneAndAddressAreSaved() {
		MainActivity main = HomeFragmentTest.home(loginAs("A0010001", "123456"));
		PersonalDataActivity data = HomeFragmentTest.openRow(main, 0, PersonalDataActivity.class);
		assertEquals("张三 A0010001 男 100 13800000001 昆明市五华区一号", text(data, R.id.tv_reader_name) + " "
				+ text(data, R.id.tv_reader_code) + " " + text(data, R.id.tv_reader_sex) + " " + text(data, R.id.tv_credit)
				+ " " + text(data, R.id.tv_reader_phone) + " " + text(data, R.id.tv_reader_address));
		EditText phone = (EditText) data.findViewById(R.id.tv_reader_phone);
		// The fields start read-only; tapping iv_edit is what makes them focusable.
		assertFalse(phone.isFocusable());

		data.findViewById(R.id.iv_edit).performClick();
		assertTrue(phone.isFocusable());
		phone.setText("13912345678");
		((EditText) data.findViewById(R.id.tv_reader_address)).setText("昆明市官渡区九号");
		data.findViewById(R.id.tv_save).performClick();
		waitFor(() -> "保存成功".equals(lastToast()));
		// A successful save swaps tv_save back to iv_edit and makes the fields read-only again.
		assertEquals(View.VISIBLE, data.findViewById(R.id.iv_edit).getVisibility());
		assertEquals(View.GONE, data.findViewById(R.id.tv_save).getVisibility());
		assertFalse(phone.isFocusable());
		assertEquals("13912345678", server.readerField("A0010001", "phone"));
		// The server keeps the address under the field name postaddr.
		assertEquals("昆明市官渡区九号", server.readerField("A0010001", "postaddr"));

		// The new MainActivity must pass home again so that the reader reply carrying the saved
		// values is in before the row is opened.
		MainActivity again = HomeFragmentTest.home(start(MainActivity.class));
		PersonalDataActivity shown = HomeFragmentTest.openRow(again, 0, PersonalDataActivity.class);
		assertEquals("13912345678 昆明市官渡区九号", text(shown, R.id.tv_reader_phone) + " " + text(shown, R.id.tv_reader_address));
	}

	@Test
	public void failedSaveKeepsEditing() {
		loginAs("A0010001", "123456");
		PersonalDataActivity data = start(PersonalDataActivity.class);
		data.findViewById(R.id.iv_edit).performClick();
		server.stop();
		// With the server stopped the save fails, and the screen must stay in edit mode: tv_save
		// visible and the phone still focusable.
		data.findViewById(R.id.tv_save).performClick();
		waitFor(() -> data.getString(R.string.network_not_available).equals(lastToast()));
		assertEquals(View.VISIBLE, data.findViewById(R.id.tv_save).getVisibility());
		assertTrue(data.findViewById(R.id.tv_reader_phone).isFocusable());
	}
}
