/*
 * Builds a link post for the logged-in player from string resources and their single-player stats,
 * then hands it to FacebookHelper to post. The Bundle keys name, description and thumbnail are
 * what shareLinkToFacebook receives.
 */
package app.social;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.msi.logocore.R;
import com.msi.logocore.models.user.User;

/** Shares the logged-in player's progress as a link post on Facebook. */
public class ShareFlow {

    public interface ShareHost {
        ShareFlow getShareFlow();
    }

    private final FragmentActivity activity;
    private final FacebookHelper facebookHelper;

    public ShareFlow(FragmentActivity activity, FacebookHelper facebookHelper) {
        this.activity = activity;
        this.facebookHelper = facebookHelper;
    }

    public void launch() {
        String appName = activity.getString(R.string.app_name);
        Bundle post = new Bundle();
        post.putString("name", appName);
        // Each placeholder is replaced in turn. With 42 logos solved, "[solved_count]" becomes
        // "42", and the plural word and the app name fill the other two placeholders.
        post.putString("description", activity.getString(R.string.session_share_text)
                .replace("[solved_count]", String.valueOf(User.getInstance().getSpStats().getLogosSolved()))
                .replace("[object_plural_lower]", activity.getString(R.string.object_plural_lower))
                .replace("[app_name]", appName));
        // The thumbnail is the player's picture from the User singleton.
        post.putString("thumbnail", User.getInstance().getPicture());
        facebookHelper.shareLinkToFacebook(post);
    }
}
