/*
 * Builder keeps a title and up to four button texts with listeners in fixed slots. create then
 * makes a dialog with one vertical button for each slot that has text. The buttons always come in
 * positive, negative, neutral, change order, whatever order the set calls came in. Each button
 * passes the dialog and its slot's which value to its listener.
 */
package free2014.crazyscreen.relaxgame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog with a title and up to four buttons. A click calls that button's listener with the
 * dialog and the button; the listener decides whether the dialog closes.
 */
public class CustomDialog extends Dialog {
	/** The which value of the change button, beside DialogInterface's three. */
	public static final int BUTTON_CHANGE = -4;

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		/**
		 * Slot i of texts and listeners belongs to WHICH[i]; the fixed indices 0 to 3 in the set
		 * methods rely on this order.
		 */
		private static final int[] WHICH = { DialogInterface.BUTTON_POSITIVE,
				DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, BUTTON_CHANGE };
		private Context context;
		private String title;
		private String[] texts = new String[WHICH.length];
		private DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[WHICH.length];

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(0, text, listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		public Builder setChangeButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(3, text, listener);
		}

		/**
		 * Overwrites the slot, so the last call for a button wins; passing a null text hides that
		 * button.
		 */
		private Builder setButton(int index, String text, DialogInterface.OnClickListener listener) {
			texts[index] = text;
			listeners[index] = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setTitle(title);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < WHICH.length; i++) {
				// A slot with no text gets no button, even if a listener was set for it.
				if (texts[i] == null) {
					continue;
				}
				final int which = WHICH[i];
				// Copied into finals so each click handler keeps its own slot; a button with text
				// but a null listener throws when clicked.
				final DialogInterface.OnClickListener listener = listeners[i];
				Button button = new Button(context);
				button.setText(texts[i]);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Passes the dialog so the listener can dismiss it; nothing here dismisses
						// it.
						listener.onClick(dialog, which);
					}
				});
				layout.addView(button);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
