/*
 * A non-cancelable, untitled dialog on a transparent window showing the award name or a miss line,
 * plus a bonus line hidden when there is no bonus; the caller sets the continue button's action.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.WinAward;

/** Shows what was won: the award (or a miss) and the bonus, with a continue button. */
public class RaffleDialog extends Dialog {

    public RaffleDialog(Activity activity) {
        super(activity);
        // Must run before setContentView, as Android refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.luckydog_dialog_award);
        // A transparent window so only the layout's own shape shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps cannot close it; the continue listener set by the caller
        // is the way out.
        setCancelable(false);
    }

    public void setAward(WinAward award, WinAward bonus) {
        ((TextView) findViewById(R.id.tv_award)).setText(award != null
                ? getContext().getString(R.string.luckydog_raffle_award, award.getName())
                : getContext().getString(R.string.luckydog_raffle_miss));
        TextView bonusTv = (TextView) findViewById(R.id.tv_bonus);
        // The bonus line is hidden instead of left blank when there is no bonus.
        bonusTv.setVisibility(bonus != null ? View.VISIBLE : View.GONE);
        if (bonus != null) {
            bonusTv.setText(getContext().getString(R.string.luckydog_raffle_bonus, bonus.getName()));
        }
    }

    public void setContinueListener(View.OnClickListener listener) {
        findViewById(R.id.btn_continue).setOnClickListener(listener);
    }
}
