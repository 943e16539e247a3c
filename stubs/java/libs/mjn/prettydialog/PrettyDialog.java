/*
 * Builds its whole layout in the constructor and appends each added button below the message, so
 * buttons appear in the order addButton is called.
 */
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

/**
 * Stand-in for the PrettyDialog library (not served here): a small working dialog with an icon
 * (tinted when a tint is given), a title, a message and buttons in the given text and background
 * colours. A click on a button runs its callback; dismissing is the callback's job.
 */
public class PrettyDialog extends Dialog {
    private final LinearLayout layout;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;

    public PrettyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(20);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        layout.addView(icon);
        layout.addView(title);
        layout.addView(message);
        setContentView(layout);
    }

    public PrettyDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public PrettyDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public PrettyDialog setIcon(int iconRes) {
        icon.setImageResource(iconRes);
        return this;
    }

    /** The app passes no icon callback, so none is kept. */
    public PrettyDialog setIcon(int iconRes, int tintColorRes, PrettyDialogCallback callback) {
        icon.setColorFilter(getContext().getResources().getColor(tintColorRes), PorterDuff.Mode.SRC_IN);
        return setIcon(iconRes);
    }

    public PrettyDialog addButton(String text, int textColorRes, int backgroundColorRes,
                                  final PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(getContext().getResources().getColor(textColorRes));
        int background = getContext().getResources().getColor(backgroundColorRes);
        StateListDrawable states = new StateListDrawable(); // darker while pressed
        states.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ColorUtils.blendARGB(background, Color.BLACK, 0.25f)));
        states.addState(new int[]{}, new ColorDrawable(background));
        button.setBackground(states);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = layout.getPaddingTop() / 2;
        layout.addView(button, params);
        return this;
    }
}
