/*
 * Applies the server's user response to the matches fragment: the fetched user is merged into the
 * shared user and listeners are notified. The fragment then either performs its first match load
 * or only refreshes its header and stats row.
 */
package app.matches;

import com.msi.logocore.models.user.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserFetchCallback implements Callback<User> {

    final MatchesFragment fragment;

    UserFetchCallback(MatchesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<User> call, Response<User> response) {
        // Results arriving after the view is gone are dropped, and unsuccessful responses and
        // network failures change nothing.
        if (!fragment.isViewActive())
            return;

        if (response.isSuccessful()) {
            fragment.user = response.body();
            User.getInstance().updateFrom(fragment.user);
            User.getInstance().dispatchUserUpdated();
            if (!fragment.loaded) {
                fragment.loaded = true;
                fragment.loadMatches();
                fragment.bindUserProfile();
            } else {
                // The matches are already loading or shown: the header and the stats row show the fetched user.
                fragment.reloadUser();
            }
        }
    }

    @Override
    public void onFailure(Call<User> call, Throwable t) {
    }
}
