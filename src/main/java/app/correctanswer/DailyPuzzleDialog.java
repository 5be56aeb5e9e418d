package app.correctanswer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.msi.logocore.models.Game;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.types.Logo;

import app.resourceids.ResourceIds;
import app.resourceids.ResourceIds2;
import app.resourceids.Strings;
import app.resourceids.Styles;
import viewholders.LogoViewHolder;

/** The daily puzzle: the day's logo; the right answer solves it (the daily hints, the countdown to the next one). */
public class DailyPuzzleDialog extends DialogFragment {
    private LogoViewHolder holder;
    private Logo logo;
    private TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, Styles.dialog_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds2.dialog_daily_puzzle, container, false);
        logo = Game.daily_puzzle.getLogo();
        holder = new LogoViewHolder(view, this::dismissAllowingStateLoss);
        holder.bind(logo);
        statusText = view.findViewById(ResourceIds.status_text);
        view.findViewById(ResourceIds.solve_button).setOnClickListener(this::onSolveClicked);
        return view;
    }

    private void onSolveClicked(View v) {
        if (!holder.isRightAnswer(logo)) {
            statusText.setText(Strings.wrong_answer);
            return;
        }
        Game.daily_puzzle.solve();
        dismissAllowingStateLoss();
        MatchDialogs.showHintsAwarded(getParentFragmentManager(), ConfigManager.getInstance().getDailyHintsAmount());
    }
}
