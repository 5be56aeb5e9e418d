/*
 * Shows a list of multiplayer friends in a RecyclerView, with single selection and name search.
 * The adapter's friends field is the list currently shown; the lazily built FriendFilter keeps the
 * full list in its items field and, after filtering, swaps the adapter's friends for the matching
 * subset. Tapping a row toggles it as the one selected friend, redraws every row so the old
 * highlight clears, and reports the friend to the listener. updateStatus and setFriends push new
 * data in from outside and refresh the view.
 */
package app.matches2;

import app.matches.FriendsFragment;

import app.resourceids.Constants;
import app.resourceids.ResourceIds;
import app.resourceids.Layouts;

import app.utils.Logger;
import app.utils.ResourceHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.msi.logocore.models.multiplayer.MPFriend;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.socket.StatusObject;
import com.msi.logocore.utils.views.AutoResizeTextView;
import com.msi.logocore.utils.views.LImageView;
import com.msi.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class FriendListAdapter extends RecyclerView.Adapter implements Filterable {
    private static final String TAG = FriendsFragment.class.getSimpleName();
    private FriendFilter filter;
    /**
     * List currently displayed; replaced by filter results, so it may be a subset of the full
     * list.
     */
    private ArrayList friends;
    private OnFriendSelectedListener listener;
    /**
     * Starts empty and, since selecting replaces the whole list, holds at most one friend.
     */
    private ArrayList selectedFriends;

    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private RelativeLayout container;
        private AutoResizeTextView levelText;
        private LTextView nameText;
        private LImageView statusView;

        public FriendViewHolder(final View itemView) {
            super(itemView);
            this.container = itemView.findViewById(ResourceIds.friend_container);
            this.nameText = itemView.findViewById(ResourceIds.friend_name);
            this.avatar = itemView.findViewById(ResourceIds.friend_avatar);
            this.statusView = itemView.findViewById(ResourceIds.friend_status);
            this.levelText = itemView.findViewById(ResourceIds.friend_level);
        }
    }

    public interface OnFriendSelectedListener {
        void onFriendSelected(MPFriend friend);
    }

    public FriendListAdapter(OnFriendSelectedListener listener, ArrayList friends) {
        this.listener = listener;
        this.friends = friends;
        this.selectedFriends = new ArrayList();
    }

    /**
     * Matches by id rather than by reference, so a friend stays highlighted after the list is
     * reloaded with new objects for the same ids.
     */
    private boolean isSelected(MPFriend friend) {
        Iterator iter = this.selectedFriends.iterator();
        while (iter.hasNext()) {
            if (((MPFriend) iter.next()).getId().equals(friend.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tapping the selected friend clears it; tapping another replaces the selection, so at most
     * one friend is highlighted afterwards. The listener is told of the tapped friend in both
     * cases.
     */
    private void toggleSelection(MPFriend friend, FriendViewHolder holder, View v) {
        if (isSelected(friend)) {
            this.selectedFriends.remove(friend);
            holder.itemView.setBackgroundResource(0);
        } else {
            this.selectedFriends = new ArrayList();
            this.selectedFriends.add(friend);
            holder.itemView.setBackground(ResourceHelper.getDrawable(Constants.bg_friend_selected));
        }
        // Rebinds every row so the previously selected row loses its highlight, since only the
        // tapped holder's background was changed directly.
        notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onFriendSelected(friend);
        }
    }

    public void bindFriend(FriendViewHolder holder, int position) {
        Logger.debug(TAG, "onBindView called!: " + position);
        MPFriend friend = (MPFriend) this.friends.get(position);
        holder.nameText.setText(friend.getName());
        MPPlayer.setProfileRoundImageView(holder.avatar, friend.getPicture(), 100);
        MPPlayer.setPlayerStatus(holder.statusView, friend.getStatus());
        MPPlayer.setPlayerLevel(holder.levelText, friend.getLevel());
        // The background is set in both branches because holders are recycled and would otherwise
        // keep another friend's highlight.
        if (isSelected(friend)) {
            holder.itemView.setBackground(ResourceHelper.getDrawable(Constants.bg_friend_selected));
        } else {
            holder.itemView.setBackgroundResource(0);
        }
        // The lambda captures this position's friend and holder; the next bind of this holder
        // replaces it.
        holder.container.setOnClickListener(view -> toggleSelection(friend, holder, view));
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(Layouts.item_friend, parent, false);
        return new FriendViewHolder(itemView);
    }

    public void setFriends(ArrayList friends) {
        this.friends = friends;
        if (this.filter != null) {
            // Keeps a later filter pass working on the new full list rather than the old one.
            this.filter.items = friends;
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null) {
            // Built once; a later setFriends hands the filter its new list.
            this.filter = new FriendFilter(this, this.friends);
        }
        return this.filter;
    }

    @Override
    public int getItemCount() {
        return this.friends.size();
    }
    public void updateStatus(StatusObject statusObject) {
        // the whole list: a filtered one holds the same friend objects
        Iterator iter = (this.filter != null ? this.filter.items : this.friends).iterator();
        while (iter.hasNext()) {
            MPFriend friend = (MPFriend) iter.next();
            if (friend.getId().equals(statusObject.getId())) {
                friend.setStatus(statusObject.getStatus());
                notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFriend((FriendViewHolder) holder, position);
    }

    private static class FriendFilter extends Filter {
        private FriendListAdapter adapter;
        private ArrayList items;

        public FriendFilter(FriendListAdapter adapter, ArrayList items) {
            this.adapter = adapter;
            this.items = items;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query shows the full list.
            if (constraint == null || constraint.length() <= 0) {
                results.count = this.items.size();
                results.values = this.items;
            } else {
                // Both query and name are upper-cased, so matching ignores case: query "an"
                // matches "Dana" because "AN" is inside "DANA".
                constraint = constraint.toString().toUpperCase();
                ArrayList filteredValues = new ArrayList();
                int i = 0;
                while (i < this.items.size()) {
                    if (((MPFriend) this.items.get(i)).getName().toUpperCase().contains(constraint)) {
                        filteredValues.add(this.items.get(i));
                    }
                    i++;
                }
                results.count = filteredValues.size();
                results.values = filteredValues;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread; it replaces the displayed list, while items
            // keeps the full one for the next query.
            this.adapter.friends = (ArrayList) results.values;
            this.adapter.notifyDataSetChanged();
        }
    }
}
