/*
 * Shows the day's logo in a full-screen dialog and checks the player's answer: a wrong one keeps
 * the dialog open with a status message; a right one solves the daily puzzle, closes the dialog
 * and shows the hints award.
 */
package app.correctanswer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.msi.logocore.models.Game;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.types.Logo;

import app.resourceids.ResourceIds;
import app.resourceids.Layouts;
import app.resourceids.Strings;
import viewholders.LogoViewHolder;

/** The daily puzzle: the day's logo; the right answer solves it (the daily hints, the countdown to the next one). */
public class DailyPuzzleDialog extends SearchFragment {
    private Logo logo;
    private TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.dialog_daily_puzzle, container, false);
        logo = Game.daily_puzzle.getLogo();
        // The view holder must be set before bind, since bind goes through the inherited field;
        // dismissing is handed to it as its close callback.
        setViewHolder(new LogoViewHolder(view, this::dismissAllowingStateLoss));
        viewHolder.bind(logo);
        statusText = view.findViewById(ResourceIds.status_text);
        view.findViewById(ResourceIds.solve_button).setOnClickListener(this::onSolveClicked);
        return view;
    }

    private void onSolveClicked(View v) {
        if (!viewHolder.isRightAnswer(logo)) {
            statusText.setText(Strings.wrong_answer);
            return;
        }
        Game.daily_puzzle.solve();
        dismissAllowingStateLoss();
        // The award amount shown comes from the config's daily hints setting, not from the solve
        // call.
        MatchDialogs.showHintsAwarded(getParentFragmentManager(), ConfigManager.getInstance().getDailyHintsAmount());
    }
}
