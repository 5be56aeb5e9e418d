/*
 * Binds match players to item_player rows with picture, name, level and status. The adapter keeps
 * its own list, and updatePlayers replaces that list's contents, so changes to the caller's list
 * show only after another updatePlayers call.
 */
package app.matches2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.msi.logocore.R;
import com.msi.logocore.models.multiplayer.MPPlayer;

import java.util.ArrayList;

/** The players of a match on the matchmaking screen: picture, name, level and status. */
public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.Holder> {
    /**
     * Final and owned by the adapter; only its contents are replaced.
     */
    private final ArrayList<MPPlayer> players = new ArrayList<>();

    public PlayerAdapter(ArrayList players) {
        updatePlayers(players);
    }

    public void updatePlayers(ArrayList players) {
        this.players.clear();
        // A null list leaves no rows.
        if (players != null) {
            this.players.addAll(players);
        }
        // Every row is rebound, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MPPlayer player = players.get(position);
        holder.name.setText(player.getName());
        MPPlayer.setPlayerLevel(holder.level, player.getLevel());
        MPPlayer.setPlayerStatus(holder.status, player.getStatus());
        MPPlayer.setProfileRoundImageView(holder.picture, player.getPicture(), 50);
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Keeps the four view lookups, so binding a row does no findViewById calls.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture, status;
        final TextView name, level;

        Holder(View v) {
            super(v);
            picture = v.findViewById(R.id.player_picture);
            status = v.findViewById(R.id.player_status);
            name = v.findViewById(R.id.player_name);
            level = v.findViewById(R.id.player_level);
        }
    }
}
