package com.msi.logocore.models.multiplayer;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.resourceids.Colors;
import app.utils.FragmentUtils;
import app.utils.ResourceHelper;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A multiplayer player as the server sends it. status is "Online", "Offline" or "Busy" (the app
 * sets "Waiting" while it waits for the player); country is an ISO 3166 code.
 */
public class MPPlayer implements Serializable {
    private String id;
    private String name;
    private String picture;
    private int level;
    private String status;
    private String country;
    // a stand-in the server puts in a match, not a real account
    @SerializedName("is_dummy")
    private boolean dummy;

    public MPPlayer() {
    }

    /**
     * Copies a friend into a plain MPPlayer, so the result is not an MPFriend for instanceof or
     * getClass checks.
     */
    public MPPlayer(MPFriend friend) {
        this.id = friend.getId();
        this.name = friend.getName();
        this.picture = friend.getPicture();
        this.level = friend.getLevel();
        this.status = friend.getStatus();
        this.country = friend.getCountry();
        this.dummy = friend.isDummyPlayer();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public int getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCountry() {
        return country;
    }

    public boolean isDummyPlayer() {
        return dummy;
    }

    /** The first real opponent of the list, else its first one; null for no opponents. */
    public static MPPlayer getSingleOpponent(ArrayList opponents) {
        // Each element is cast to MPPlayer, so any other type in the list throws
        // ClassCastException.
        if (opponents == null || opponents.isEmpty()) {
            return null;
        }
        for (Object o : opponents) {
            if (!((MPPlayer) o).isDummyPlayer()) {
                return (MPPlayer) o;
            }
        }
        // When every opponent is a dummy, the first one is returned anyway.
        return (MPPlayer) opponents.get(0);
    }

    public static void setPlayerLevel(TextView view, int level) {
        // String.valueOf is required, because the int overload of setText would take the level as
        // a resource id.
        view.setText(String.valueOf(level));
    }

    /** A dot in the status colour; hidden for any other status. */
    public static void setPlayerStatus(ImageView view, String status) {
        int color;
        // Calling equalsIgnoreCase on the constant accepts a null status, which falls to the
        // hidden branch.
        if ("Online".equalsIgnoreCase(status)) {
            color = Colors.green;
        } else if ("Busy".equalsIgnoreCase(status)) {
            color = Colors.yellow;
        } else if ("Offline".equalsIgnoreCase(status)) {
            color = Colors.red;
        } else {
            view.setVisibility(View.GONE);
            return;
        }
        // A new drawable per call, so views never share one and a colour set for one row cannot
        // carry over to another.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ResourceHelper.getColor(color));
        view.setImageDrawable(dot);
        view.setVisibility(View.VISIBLE);
    }

    /** Loads the picture URL as a circle of size px; no picture keeps the view's image. */
    public static void setProfileRoundImageView(ImageView view, String picture, int size) {
        if (TextUtils.isEmpty(picture)) {
            return;
        }
        FragmentUtils.loadImage(picture, (uri, v, bitmap) -> {
            // A failed load leaves the current image.
            if (bitmap == null) {
                return;
            }
            // Scaled to size x size first, so a non-square picture is stretched before it is cut
            // to a circle.
            RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(view.getResources(),
                    Bitmap.createScaledBitmap(bitmap, size, size, true));
            round.setCircular(true);
            view.setImageDrawable(round);
        });
    }

    public static void setCountryName(TextView view, String country) {
        // Named in the device language: "DE" shows Germany in English. A code with no known name
        // comes back as the code itself.
        view.setText(TextUtils.isEmpty(country) ? "" : new Locale("", country).getDisplayCountry());
    }

    /** The drawable flag_<code> when the app has it; hidden otherwise. */
    public static void setCountryFlag(ImageView view, String country) {
        // Lower-cased, so "US" looks up flag_us. getIdentifier returns 0 when no such drawable
        // exists.
        int id = TextUtils.isEmpty(country) ? 0 : view.getResources().getIdentifier(
                "flag_" + country.toLowerCase(Locale.US), "drawable", view.getContext().getPackageName());
        if (id == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(id);
            view.setVisibility(View.VISIBLE);
        }
    }
}
