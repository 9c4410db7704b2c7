/*
 * Builds a dialog whose content is one full-width swatch of the starting colour above a row of
 * seven equal-width swatches. Every swatch is a plain view tagged with its colour and wired to the
 * same listener. The dialog does not close itself on a pick, so the listener decides whether it
 * closes.
 */
package free2014.crazyscreen.relaxgame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A dialog under the given title that shows the current colour above a row of colours. Picking
 * any of them, the current one included, hands that colour to the listener.
 */
public class ColorPickerDialog extends Dialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private static final int[] COLORS = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.WHITE };
	/**
	 * Height in pixels of every swatch, passed straight to LayoutParams.
	 */
	private static final int SWATCH_HEIGHT = 96;

	private OnColorChangedListener mListener;

	public ColorPickerDialog(Context context, int initialColor, String title,
			OnColorChangedListener listener) {
		super(context);
		mListener = listener;
		setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(swatch(initialColor), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, SWATCH_HEIGHT));
		LinearLayout row = new LinearLayout(context);
		for (int color : COLORS) {
			// Width 0 with weight 1 splits the row's width evenly among the seven swatches.
			row.addView(swatch(color), new LinearLayout.LayoutParams(0, SWATCH_HEIGHT, 1));
		}
		layout.addView(row);
		setContentView(layout);
	}

	private View swatch(final int color) {
		View view = new View(getContext());
		view.setBackgroundColor(color);
		// The tag is the colour boxed as an Integer, so findViewWithTag with the same int finds
		// the swatch.
		view.setTag(color);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener must be non-null; there is no check before this call.
				mListener.colorChanged(color);
			}
		});
		return view;
	}
}
