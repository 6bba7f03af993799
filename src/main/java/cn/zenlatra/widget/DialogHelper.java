/*
 * Every dialog except the view dialog is built by create from a layout and the DialogStyle theme,
 * with an optional title. The public methods then fill the layout, wire the click handlers and
 * show it. Button and list dialogs close on each handled click before the listener runs, so a
 * listener can open a new dialog without the old one in the way. showViewDialog instead returns
 * the dialog to the caller. The layouts must contain every id looked up here, or findViewById
 * returns null and the next call on it throws.
 */
package cn.zenlatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlatra.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app's dialogs (style DialogStyle) and reports the user's choice to the listener.
 * A button or a list pick dismisses the dialog before the listener runs.
 */
public class DialogHelper {

	/**
	 * Used by the message dialogs; in the one-button dialog only onConfirm is ever called.
	 */
	public interface DialogClickListener {
		void onConfirm();

		void onCancel();
	}

	/**
	 * The handlers call this listener without a null check, so callers must pass one.
	 */
	public interface ItemClickListener {
		void onItemClick(String item, int index);

		/** The Confirm button closed the list without a pick (Cancel just closes it). */
		void onConfirm();
	}

	/**
	 * As with the item list, the listener is called without a null check and must not be null.
	 */
	public interface MultiItemClickListener {
		/** Checked indexes and their texts in list order; text is null when nothing is checked. */
		void onItemsSelected(Integer[] which, CharSequence[] text);

		void onCancel();
	}

	/**
	 * SINGLE allows one checked row and MULTI any number; both report through onItemsSelected.
	 */
	public enum ListType {
		SINGLE, MULTI
	}

	/**
	 * Every layout passed here needs a TextView with id title; an empty or null title hides it
	 * instead of showing a blank line.
	 */
	private static Dialog create(Context context, int layoutId, String title) {
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(layoutId);
		TextView titleView = (TextView) dialog.findViewById(R.id.title);
		if (TextUtils.isEmpty(title))
			titleView.setVisibility(View.GONE);
		else
			titleView.setText(title);
		return dialog;
	}

	/** Message with Confirm and Cancel. */
	public static void showMessageDialog(Context context, String message, DialogClickListener listener) {
		// Null labels make showButtonDialog use the default confirm and cancel strings.
		showConfirmCancelDialog(context, message, null, null, listener);
	}

	/** Message with only the OK button; listener may be null. */
	public static void showOkDialog(Context context, String message, DialogClickListener listener) {
		// withCancel false switches to the single ok button.
		showButtonDialog(context, message, null, null, false, listener);
	}

	/** Message with Confirm and Cancel under the given labels; empty labels keep the default ones. */
	public static void showConfirmCancelDialog(Context context, String message, String confirmText, String cancelText,
			DialogClickListener listener) {
		showButtonDialog(context, message, confirmText, cancelText, true, listener);
	}

	/** Two buttons: cancel and confirm; one button: ok, the full-width button the layout keeps hidden. */
	private static void showButtonDialog(Context context, String message, String confirmText, String cancelText,
			boolean withCancel, final DialogClickListener listener) {
		final Dialog dialog = create(context, R.layout.widget_dialog, context.getString(R.string.dialog_tips));
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		// With cancel, the labelled confirm button sits beside cancel. Without it, the ok view
		// carries the label, and the layout's confirm, cancel and first divider are hidden below.
		TextView okButton = (TextView) dialog.findViewById(withCancel ? R.id.confirm : R.id.ok);
		TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
		okButton.setText(TextUtils.isEmpty(confirmText) ? context.getString(R.string.dialog_confirm) : confirmText);
		cancelButton.setText(TextUtils.isEmpty(cancelText) ? context.getString(R.string.dialog_cancel) : cancelText);
		if (!withCancel) {
			cancelButton.setVisibility(View.GONE);
			dialog.findViewById(R.id.divider1).setVisibility(View.GONE);
			dialog.findViewById(R.id.confirm).setVisibility(View.GONE);
			// The ok view is hidden in the layout, so it has to be made visible here.
			okButton.setVisibility(View.VISIBLE);
		}
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first closes the dialog even when the listener is null or throws.
				dialog.dismiss();
				if (listener == null)
					return;
				// One handler serves every button, so the view id decides: only cancel maps to
				// onCancel, and both ok and confirm map to onConfirm.
				if (v.getId() == R.id.cancel)
					listener.onCancel();
				else
					listener.onConfirm();
			}
		};
		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		dialog.show();
	}

	/** List of items; a tap closes it and reports the item and its index. */
	public static void showItemListDialog(Context context, String title, final String[] items,
			final ItemClickListener listener) {
		final Dialog dialog = create(context, R.layout.widget_dialog_radio, title);
		ListView listView = (ListView) dialog.findViewById(R.id.dialog_listView);
		// Each row uses the widget_listitem layout; no header rows are added, so the adapter
		// position equals the array index.
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.widget_listitem, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// position indexes items directly because the adapter wraps the same array.
				listener.onItemClick(items[position], position);
			}
		});
		dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onConfirm();
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the listener hears nothing.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Checkable list (one or several checks) with Confirm and Cancel. */
	public static void showMultiChoiceDialog(Context context, String title, final String[] items, ListType type,
			final MultiItemClickListener listener) {
		final Dialog dialog = create(context, R.layout.widget_dialog_multichoose, title);
		final ListView listView = (ListView) dialog.findViewById(R.id.dialog_listView);
		boolean single = type == ListType.SINGLE;
		// The choice mode makes the ListView track the check state of each row, which
		// getCheckedItemPositions reads below.
		listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(context,
				single ? R.layout.widget_listitem_singlechoice : R.layout.widget_listitem_multichoice, items));
		dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The array holds only rows whose state was touched; get returns false for any
				// other index, so every index from 0 can be asked.
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				List<Integer> which = new ArrayList<Integer>();
				for (int i = 0; i < items.length; i++) {
					if (checked.get(i))
						which.add(i);
				}
				CharSequence[] text = null;
				// For example, items A, B, C with B and C checked give which {1, 2} and text {"B",
				// "C"}. Nothing checked gives an empty which and a null text.
				if (!which.isEmpty()) {
					text = new CharSequence[which.size()];
					for (int i = 0; i < text.length; i++)
						text[i] = items[which.get(i)];
				}
				listener.onItemsSelected(which.toArray(new Integer[which.size()]), text);
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancel();
			}
		});
		dialog.show();
	}

	/** Shows the given view as the dialog's content at the given gravity; the caller dismisses it. */
	public static Dialog showViewDialog(Context context, View content, int gravity) {
		// Unlike the other dialogs, this one gets no title or buttons, and no click dismisses it;
		// the returned Dialog is the only handle for closing it.
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(content);
		// Gravity sets where the window sits on screen; for example, Gravity.BOTTOM places it at
		// the bottom edge.
		dialog.getWindow().setGravity(gravity);
		dialog.show();
		return dialog;
	}
}
