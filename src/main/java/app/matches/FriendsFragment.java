/*
 * Lists the player's friends from the server, filters them by the typed text, tracks one selected
 * friend and opens a friend-match waiting screen for that friend. onCreateView starts the adapter
 * empty, attaches the filter, registers for status updates and starts the friend fetch. A fetch
 * result fills the adapter, and a fetch error is shown as the message text. Status updates go to
 * the adapter while the view exists, because onDestroyView removes the listener. onFriendSelected
 * enables the challenge button exactly while a friend is selected.
 */
package app.matches;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.matches2.FriendListAdapter;
import app.matchmaking.WaitingScreenFragment;
import app.network.AuthManager;
import app.network.MatchFetcher;
import app.resourceids.Layouts;
import app.resourceids.ResourceIds;
import app.resourceids.Strings;
import app.socket.MatchEventHub;
import app.utils.FragmentUtils;

import com.msi.logocore.models.multiplayer.MPFriend;
import com.msi.logocore.models.socket.ChallengeRequestObject;
import com.msi.logocore.models.socket.StatusObject;

import java.util.ArrayList;
import java.util.List;

import main.BaseFragment;

/** The friend picker of a friend match: the server's friend list, a name filter, one selected friend to challenge. */
public class FriendsFragment extends BaseFragment implements FriendListAdapter.OnFriendSelectedListener, MatchEventHub.StatusListener {
    /**
     * Also the key the status listener is added and removed by, so the add and the remove must use
     * the same value.
     */
    private static final String TAG = "FriendsFragment";

    private FriendListAdapter adapter;
    private MPFriend selected;
    private Button challengeButton;
    private TextView messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fragment_friends, container, false);
        messageText = view.findViewById(ResourceIds.message_text);
        challengeButton = view.findViewById(ResourceIds.challenge_button);
        challengeButton.setOnClickListener(v -> challenge());
        RecyclerView list = view.findViewById(ResourceIds.friends_recycler);
        // Empty until showFriends passes in the fetched list.
        adapter = new FriendListAdapter(this, new ArrayList());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        ((EditText) view.findViewById(ResourceIds.friend_filter)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs on every edit; an Android Filter does its filtering off the main thread and
                // publishes the result later.
                adapter.getFilter().filter(s);
            }
        });
        // Registered before the fetch starts, so a status update can reach the adapter before any
        // friends are listed.
        MatchEventHub.getInstance().addStatusListener(TAG, this);
        MatchFetcher.fetchFriends(getActivity(), new AuthManager.AuthCallback<List<MPFriend>>() {
            @Override
            public void onSuccess(List<MPFriend> friends) {
                // Both outcomes go through runWhenActive and then onto the UI thread before they
                // touch any views.
                FragmentUtils.runWhenActive(getActivity(), () -> getActivity().runOnUiThread(() -> showFriends(friends)));
            }

            @Override
            public void onError(String error) {
                FragmentUtils.runWhenActive(getActivity(), () -> getActivity().runOnUiThread(() -> messageText.setText(error)));
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MatchEventHub.getInstance().removeStatusListener(TAG);
    }

    private void showFriends(List<MPFriend> friends) {
        // The adapter gets its own copy of the server's list.
        adapter.setFriends(new ArrayList(friends));
        // An empty list shows the no-friends text; otherwise the text is cleared, which also
        // removes an earlier error.
        messageText.setText(friends.isEmpty() ? getString(Strings.no_friends_message) : "");
    }

    // the adapter toggles: a second tap on the selected friend unselects it
    @Override
    public void onFriendSelected(MPFriend friend) {
        // Friends are compared by id, so another MPFriend object with the same id counts as the
        // same friend. Tapping A selects A, tapping A again gives null, and tapping B then selects
        // B.
        selected = selected != null && selected.getId().equals(friend.getId()) ? null : friend;
        challengeButton.setEnabled(selected != null);
    }

    @Override
    public void onStatusUpdate(StatusObject status) {
        adapter.updateStatus(status);
    }

    // The waiting screen sends the challenge; the server's answer brings the match id.
    private void challenge() {
        // The waiting screen takes a list of friends; here the list holds only the selected one.
        ArrayList friends = new ArrayList();
        friends.add(selected);
        // Shown through the parent fragment manager, so the waiting screen is a sibling of this
        // picker, not its child.
        WaitingScreenFragment.newFriendMatchInstance(friends, new ChallengeRequestObject(), 2)
                .show(getParentFragmentManager(), WaitingScreenFragment.class.getSimpleName());
    }
}
