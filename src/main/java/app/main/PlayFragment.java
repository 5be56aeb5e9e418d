/*
 * Shows one unsolved logo at a time from the packs openPacks picks, and lets the player check an
 * answer or skip to the next logo. onCreateView wires the view holder and the buttons, then shows
 * the first logo. showNextLogo flattens the picked packs into parallel lists of logos and their
 * packs, and steps forward from the current logo, wrapping around. The field logo is the shared
 * cursor: showNextLogo starts from it and resets it, and onCheckClicked ignores clicks while it is
 * null. Game.currentPack is set together with logo, so it always names the pack of the logo on
 * screen.
 */
package app.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.msi.logocore.models.Game;
import com.msi.logocore.models.config.ConfigManager;
import com.msi.logocore.models.types.Logo;
import com.msi.logocore.models.types.Pack;

import java.util.ArrayList;
import java.util.List;

import app.correctanswer.CorrectAnswerDialog;
import app.resourceids.ResourceIds;
import app.resourceids.Layouts;
import app.resourceids.Strings;
import app.utils.FragmentUtils;
import viewholders.LogoViewHolder;

/** The single-player screen: one logo of the open packs at a time; a right answer is recorded and opens the correct-answer dialog. */
public class PlayFragment extends Fragment {
    /**
     * Argument key of the button flag that newInstance stores and openPacks reads.
     */
    private static final String FLAG = "flag";

    private LogoViewHolder holder;
    private TextView packNameText;
    private TextView statusText;
    private Logo logo;

    /** flag: 1 the play button (every open pack), 2 the secondary button (its pack type when the config names one). */
    public static PlayFragment newInstance(int flag) {
        PlayFragment fragment = new PlayFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fragment_play, container, false);
        // The holder gets showNextLogo to call, so it can move the screen on the same way the skip
        // button does.
        holder = new LogoViewHolder(view, this::showNextLogo);
        packNameText = view.findViewById(ResourceIds.pack_name_text);
        statusText = view.findViewById(ResourceIds.status_text);
        view.findViewById(ResourceIds.check_button).setOnClickListener(this::onCheckClicked);
        view.findViewById(ResourceIds.skip_button).setOnClickListener(v -> showNextLogo());
        // On a new fragment, logo is still null, so showNextLogo starts at the first logo of the
        // first picked pack.
        showNextLogo();
        return view;
    }

    private List<Pack> openPacks() {
        ConfigManager config = ConfigManager.getInstance();
        // One pack type is used only when the flag is 2 and hasFlag finds 2 in the secondary play
        // flags; otherwise flag 2 behaves like flag 1 and takes every unlocked pack.
        boolean oneType = requireArguments().getInt(FLAG) == 2 && FragmentUtils.hasFlag(config.getSecondaryPlayFlags(), 2);
        List<Pack> packs = new ArrayList<>();
        for (Pack pack : Game.packs) {
            if (!pack.isLocked() && (!oneType || pack.getTid() == config.getSecondaryPlayTypeId())) {
                packs.add(pack);
            }
        }
        return packs;
    }

    /** The first unsolved logo after the current one, in pack order, wrapping around. */
    private void showNextLogo() {
        // owners.get(i) is the pack of logos.get(i), so one index found below gives both the logo
        // and its pack.
        List<Pack> owners = new ArrayList<>();
        List<Logo> logos = new ArrayList<>();
        for (Pack pack : openPacks()) {
            for (Logo l : pack.getLogos()) {
                owners.add(pack);
                logos.add(l);
            }
        }
        // indexOf gives -1 when logo is null or no longer in the picked packs, so the search
        // starts at 0. With 5 logos and the current one at index 3, start is 4 and indexes 4, 0,
        // 1, 2, 3 are checked; the current logo comes last.
        int start = logos.indexOf(logo) + 1;
        // With no logos the loop does not run, so the modulo never divides by zero and the
        // all-solved text is shown.
        for (int i = 0; i < logos.size(); i++) {
            int at = (start + i) % logos.size();
            if (!Game.answers.isSolved(logos.get(at).getLid())) {
                logo = logos.get(at);
                Game.currentPack = owners.get(at);
                packNameText.setText(Game.currentPack.getName());
                statusText.setText("");
                holder.bind(logo);
                return;
            }
        }
        // The holder keeps the last bound logo, but check clicks now do nothing and the next
        // search starts at index 0.
        logo = null;
        statusText.setText(Strings.all_logos_solved);
    }

    private void onCheckClicked(View v) {
        if (logo == null) return;
        if (!holder.isRightAnswer(logo)) {
            statusText.setText(Strings.wrong_answer);
            return;
        }
        // Only when add returns true is the logo shown as solved and the dialog opened; otherwise
        // the screen stays as it was.
        if (Game.answers.add(logo)) {
            statusText.setText("");
            holder.showSolved(logo);
            // The child fragment manager ties the dialog to this fragment rather than to the
            // activity.
            CorrectAnswerDialog.newInstance(holder, logo).show(getChildFragmentManager(), "CorrectAnswerDialog");
        }
    }
}
