/*
 * Shows one round: a title from the round's number and time limit, the player names joined by " vs
 * ", and a row of square images of the game's logos. All of it comes from the arguments that
 * newInstance stores; onCreateView reads only game and round. Each logo image is taken from the
 * image cache file when it exists, and is downloaded otherwise.
 */
package app.matches;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.msi.logocore.R;
import com.msi.logocore.models.multiplayer.MPPlayer;
import com.msi.logocore.models.socket.GameObject;
import com.msi.logocore.models.socket.LogoObject;
import com.msi.logocore.models.socket.RoundObject;

import java.io.File;
import java.util.ArrayList;

import app.common.FileUtils;
import app.utils.FragmentUtils;

/** The round screen after the versus screen: the round with its time, the players and the round's logos. */
public class MatchResultFragment extends Fragment {

    public static MatchResultFragment newInstance(GameObject game, RoundObject round, String matchId, boolean ready) {
        MatchResultFragment fragment = new MatchResultFragment();
        Bundle args = new Bundle();
        // putSerializable needs GameObject and RoundObject to be Serializable, and they come back
        // through getSerializable in onCreateView.
        args.putSerializable("game", game);
        args.putSerializable("round", round);
        args.putString("match_id", matchId);
        args.putBoolean("ready", ready);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_result, container, false);
        GameObject game = (GameObject) requireArguments().getSerializable("game");
        RoundObject round = (RoundObject) requireArguments().getSerializable("round");
        ((TextView) v.findViewById(R.id.round_title)).setText(getString(R.string.round_format, round.getNumber(), round.getTimeLimit()));
        ArrayList<String> names = new ArrayList<>();
        for (MPPlayer player : game.getPlayers()) {
            names.add(player.getName());
        }
        ((TextView) v.findViewById(R.id.round_players)).setText(TextUtils.join(" vs ", names));
        LinearLayout logos = v.findViewById(R.id.round_logos);
        // The cast truncates the converted pixels, and the same value is used for width and
        // height, so every logo cell is a square of about 56 dp.
        int size = (int) FragmentUtils.dpToPx(56);
        for (LogoObject logo : game.getLogos()) {
            ImageView image = new ImageView(getContext());
            logos.addView(image, new LinearLayout.LayoutParams(size, size));
            showImage(image, logo.getQuestionImageUrl());
        }
        return v;
    }

    // From the cache the waiting screen preloaded it into, else downloaded now.
    private void showImage(ImageView image, String url) {
        // The cache path comes from the URL, so an image saved under that URL by FileUtils.save is
        // found here.
        File file = new File(FileUtils.getLocalPath(url));
        if (file.exists()) {
            // The file is decoded at once on the main thread; only a missing file goes to
            // loadPicture.
            image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            FragmentUtils.loadPicture(url, image);
        }
    }
}
