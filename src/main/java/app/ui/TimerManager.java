package app.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import app.resourceids.AppContextProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The screens' short sounds (res/raw), played by resource id: once, looping, or as a once-a-second tick. */
public class TimerManager {
    private static TimerManager instance;

    private final SoundPool pool;
    private final Map<Integer, Integer> sounds = new HashMap<>();   // raw id -> SoundPool sound id
    private final Set<Integer> loaded = new HashSet<>();            // sound ids ready to play
    private final Map<Integer, Integer> pending = new HashMap<>();  // raw id -> loop count, played once loaded
    private final Map<Integer, Integer> streams = new HashMap<>();  // raw id -> last stream
    private final Set<Integer> looping = new HashSet<>();

    public static synchronized TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    private TimerManager() {
        // At most 4 streams play at once.
        pool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        // Loading is asynchronous; a status of 0 means success. On failure the sound is never
        // marked loaded.
        pool.setOnLoadCompleteListener((p, soundId, status) -> {
            if (status != 0) {
                return;
            }
            loaded.add(soundId);
            for (Map.Entry<Integer, Integer> e : sounds.entrySet()) {
                // A pending loop count of 0 is still non-null, so a once-only play waiting on this
                // load also fires.
                Integer loop = e.getValue() == soundId ? pending.remove(e.getKey()) : null;
                if (loop != null) {
                    play(e.getKey(), loop);
                }
            }
        });
    }

    /** Loads the sounds so that they play without delay. */
    public void preload(Context context, List<Integer> ids) {
        for (int id : ids) {
            load(context, id);
        }
    }

    /** Loads the sounds and plays each once. */
    public void start(Context context, List<Integer> ids) {
        preload(context, ids);
        for (int id : ids) {
            start(id);
        }
    }

    /** Plays the sound once from its start, cutting the one playing. */
    public void start(int id) {
        // Stopping first cuts the current stream and drops a play still waiting for the load.
        stop(id);
        play(id, 0);
    }

    public void startLooping(int id) {
        stop(id);
        play(id, -1);
    }

    /** One tick of a once-a-second timer: the sound once, unless it already loops. */
    public void tick(int id) {
        // Ticks do not stop the previous tick's stream, so close ticks may overlap.
        if (!looping.contains(id)) {
            play(id, 0);
        }
    }

    public void stop(int id) {
        pending.remove(id);
        looping.remove(id);
        Integer stream = streams.remove(id);
        if (stream != null) {
            pool.stop(stream);
        }
    }

    /**
     * Each raw id is loaded only once; later calls reuse its sound id.
     */
    private int load(Context context, int id) {
        Integer sound = sounds.get(id);
        if (sound == null) {
            sound = pool.load(context, id, 1);
            sounds.put(id, sound);
        }
        return sound;
    }

    private void play(int id, int loop) {
        // An id never preloaded is loaded here, so its first play waits for the load to complete.
        int sound = load(AppContextProvider.getAppContext(), id);
        // Any nonzero loop count, e.g. -1 for endless, marks the id as looping, so tick skips it.
        if (loop != 0) {
            looping.add(id);
        }
        if (loaded.contains(sound)) {
            // Only the newest stream is kept, so stop cuts just the last one started for this id.
            streams.put(id, pool.play(sound, 1f, 1f, 1, loop, 1f));
        } else {
            // A later call before the load completes replaces this loop count; only the latest
            // plays.
            pending.put(id, loop);
        }
    }
}
