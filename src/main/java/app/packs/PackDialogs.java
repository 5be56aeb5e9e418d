package app.packs;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.msi.logocore.R;
import com.msi.logocore.models.types.Pack;

/** Dialogs about one pack. */
public abstract class PackDialogs {

    /** The offered pack: an open one is played from here; a locked one says how many logos unlock it. */
    public static void showBuy(FragmentActivity activity, Pack pack, Runnable onOpen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(pack.getName());
        if (pack.isLocked()) {
            // The placeholders are replaced literally. A locked pack gets only OK, so onOpen never
            // runs.
            builder.setMessage(activity.getString(R.string.logos_to_unlock_text)
                    .replace("[logos_left]", String.valueOf(pack.getUnlockRemainingAnswersCount()))
                    .replace("[next_pack]", pack.getName()))
                    .setPositiveButton(android.R.string.ok, null);
        } else {
            // onOpen runs only from Play on an open pack.
            builder.setPositiveButton(R.string.play_button, (d, w) -> onOpen.run());
        }
        builder.show();
    }
}
