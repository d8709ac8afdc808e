/*
 * Static helpers for inflating layouts, showing alert dialogs with a single confirm button, and
 * showing toasts built from the shared R.layout.toast view. The dialog helpers all go through
 * callDialogMsgPositiveButton, which resolves the message from a string resource id. The toast
 * helpers differ in where the text comes from (a resource id or a String), where the toast appears
 * (centered, or 50 px above the bottom) and how long it shows. Every toast layout must contain a
 * TextView with id message.
 */
package com.callerix.colorcloud.upgrade.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.colorcloud.upgrade.R;

public class UIs {

	/**
	 * If viewgroup is non-null, LayoutInflater attaches the inflated view to it and returns
	 * viewgroup itself. If viewgroup is null, it returns the inflated root.
	 */
	public static View inflate(Context context, int res, ViewGroup viewgroup) {

		return LayoutInflater.from(context).inflate(res, viewgroup);
	}

	/**
	 * A null context does nothing. An id whose string is empty also does nothing, and an unknown
	 * id makes getString throw Resources.NotFoundException.
	 */
	public static void callDialogMsgPositiveButton(final Context activity, int id, DialogInterface.OnClickListener listener) {
		if (activity != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			String message = activity.getResources().getString(id);
			if (!"".equals(message)) {
				AlertDialog dialog = builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.dialog_title).setMessage(message).setPositiveButton(R.string.confirm, listener)
						.create();
				dialog.show();
			}

		}
	}

	public static void showDialog(Context activity, int id, final EditText mEditText) {

		// When the user confirms, focus moves back to the given EditText so the user can correct
		// the input the message refers to.
		callDialogMsgPositiveButton(activity, id, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				mEditText.requestFocus();

			}
		});

	}

	public static void showDialogNull(Context activity, int id) {

		// With a null listener, the confirm button only dismisses the dialog.
		callDialogMsgPositiveButton(activity, id, null);

	}

	public static void ShowNetWorkErr(Activity ctx) {

		showToast(ctx, R.string.network_not_available, 0);

	}

	public static void showToast(Activity ctx, int id, int time) {

		int duration;
		// Only 0 selects the short duration; any other value, including a negative one, gives
		// LENGTH_LONG.
		if (time == 0) {
			duration = Toast.LENGTH_SHORT;
		} else {
			duration = Toast.LENGTH_LONG;
		}

		// The layout is inflated without a parent because the Toast owns the view through setView.
		View toastRoot = ctx.getLayoutInflater().inflate(R.layout.toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		message.setText(ctx.getResources().getString(id));
		Toast toastStart = new Toast(ctx);
		toastStart.setGravity(Gravity.CENTER, 0, 0);
		toastStart.setDuration(duration);
		toastStart.setView(toastRoot);
		toastStart.show();

	}

	/**
	 * This is the same as the resource-id overload except that the text is used directly as given.
	 */
	public static void showToast(Activity ctx, String Message, int time) {

		int duration;
		if (time == 0) {
			duration = Toast.LENGTH_SHORT;
		} else {
			duration = Toast.LENGTH_LONG;
		}

		View toastRoot = ctx.getLayoutInflater().inflate(R.layout.toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		message.setText(Message);
		Toast toastStart = new Toast(ctx);
		toastStart.setGravity(Gravity.CENTER, 0, 0);
		toastStart.setDuration(duration);
		toastStart.setView(toastRoot);
		toastStart.show();

	}

	public static void showToast_bottom(Activity ctx, int id) {

		int duration = Toast.LENGTH_SHORT;
		View toastRoot = ctx.getLayoutInflater().inflate(R.layout.toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		message.setText(ctx.getResources().getString(id));
		Toast toastStart = new Toast(ctx);
		// The toast is placed at the bottom and raised by 50 px, and it always shows for the short
		// duration.
		toastStart.setGravity(Gravity.BOTTOM, 0, 50);
		toastStart.setDuration(duration);
		toastStart.setView(toastRoot);
		toastStart.show();

	}

	/**
	 * This is the same as the resource-id bottom toast except that the text is used directly as
	 * given.
	 */
	public static void showToast_bottom(Activity ctx, String Message) {
		int duration = Toast.LENGTH_SHORT;
		View toastRoot = ctx.getLayoutInflater().inflate(R.layout.toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		message.setText(Message);
		Toast toastStart = new Toast(ctx);
		toastStart.setGravity(Gravity.BOTTOM, 0, 50);
		toastStart.setDuration(duration);
		toastStart.setView(toastRoot);
		toastStart.show();

	}
}
