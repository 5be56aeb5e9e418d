/*
 * Hides the fragment's invite panel once an animation ends. hideInviteCard attaches it to the
 * panel's exit animation, and it skips the panel when that field is null.
 */
package app.matchmaking;

import app.utils.SimpleAnimationListener;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener extends SimpleAnimationListener {
	final WaitingScreenFragment fragment;

	HideViewAnimationListener(final WaitingScreenFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onAnimationEnd(final Animation animation) {
		if (fragment.invitePanel != null) {
			fragment.invitePanel.setVisibility(View.GONE);
		}
	}
}
