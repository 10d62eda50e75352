/*
 * Robolectric tests that start MainActivity from its launcher intent and drive it through the
 * roar, listening, replay, pause, back-key and menu paths, checking its views, media players,
 * recorder and log lines. Before each test, mediaHost hooks the media shadows, so every player
 * created is collected in players and given a duration picked by its source. launch must run
 * before any helper that reads activity or controller. Time moves only through idle, which
 * advances the paused main looper, so each wait stands for a stretch of the app's timers.
 */
package com.welnotor.talking_lion_family;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.welnotor.talking_lion.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Filled in creation order by the create listener; player(resId) searches it.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Duration reported for any source other than the two roar sounds, such as a recorded take; a
     * test must set it before the take is measured, as the short-clip test does before launching.
     */
    private int clipMs = 3000;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The media host: the app's sounds last as long as their files, the recorded clip clipMs. */
    @Before
    public void mediaHost() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // lionroar reports 500 ms, lionallroar 1000 ms and anything else clipMs, e.g. 3000 ms for
        // a take unless a test lowers it; the second argument gives no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(
                source.equals(sound(R.drawable.lionroar)) ? 500
                        : source.equals(sound(R.drawable.lionallroar)) ? 1000 : clipMs, 0));
    }

    private static DataSource sound(int resId) {
        // Builds the key mediaHost compares sources against; a source set in any other form is not
        // matched and falls through to clipMs.
        return DataSource.toDataSource("android.resource://com.welnotor.talking_lion/" + resId);
    }

    /** Starts the app through its launcher intent, as the phone's launcher does. */
    private void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving the intent first proves the manifest's launcher entry names MainActivity
        // before the activity is built.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);
        // setup() runs create, start, resume and makes the window visible in one step.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Launches, then waits out the 4000 ms roar. */
    private void launchUntilListening() {
        launch();
        idle(4000);
    }

    private void idle(long ms) {
        // Runs every main-looper task due within ms of simulated time; nothing posted with a delay
        // runs without it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ShadowMediaRecorder take() {
        // Reads the activity's private recorder field, so renaming that field breaks every test;
        // each call returns the current take's shadow, so comparing two calls shows whether a new
        // take began.
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(activity, "recorder"));
    }

    /** Plays the microphone: the current take's file now holds a clip. */
    private String speak() throws IOException {
        String clip = take().getOutputPath();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Writing 64 zero bytes only makes the file exist; the length players see comes from
            // clipMs, not from these bytes.
            out.write(new byte[64]);
        }
        return clip;
    }

    private ShadowMediaPlayer player(int resId) {
        ShadowMediaPlayer found = null;
        // Keeps the last match, so a sound played more than once yields its newest player; returns
        // null when the sound was never played.
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == resId) {
                found = p;
            }
        }
        return found;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void assertAnimating(int viewId, int animationId) {
        ImageView view = activity.findViewById(viewId);
        assertEquals(View.VISIBLE, view.getVisibility());
        // getCreatedFromResId ties the background to the animation resource it was inflated from.
        assertEquals(animationId, shadowOf(view.getBackground()).getCreatedFromResId());
        assertTrue(((AnimationDrawable) view.getBackground()).isRunning());
    }

    private void assertListening() {
        assertEquals(View.VISIBLE, visibility(R.id.try13));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, take().getState());
    }

    /** After the loops halt nothing is left for the main thread to do. */
    private void assertLoopsHalted() {
        idle(1000);
        // A next task time of zero means the main looper's queue is empty, so no polling loop
        // rescheduled itself.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    private long logged(String tag, String message) {
        // Counts only messages equal to the given text, so "start" and "stop" lines are told
        // apart.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void launchRoarsThenListens() {
        launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertAnimating(R.id.try11, R.drawable.second_animation);
        assertEquals(State.STARTED, player(R.drawable.lionallroar).getState());
        // Four seconds covers the launch roar; after it try11 must be hidden and a take recording.
        idle(4000);
        assertEquals(View.INVISIBLE, visibility(R.id.try11));
        assertListening();
        // One pair of polling loops: half a second of quiet does not yet close the take.
        ShadowMediaRecorder take = take();
        idle(500);
        assertSame(take, take());
    }

    @Test
    public void longClipIsRepeatedAtThreePitches() throws IOException {
        launchUntilListening();
        String clip = speak();
        // One second of polling sees the 3000 ms take and starts the replay with the short roar.
        idle(1000);
        assertEquals(State.STARTED, player(R.drawable.lionroar).getState());
        assertAnimating(R.id.try12, R.drawable.donext_animation);
        idle(600);
        SoundPool pool = ReflectionHelpers.getField(activity, "soundPool");
        // Well past 600 ms into the replay the pool is still open for the copies (PlayerBase's
        // state is 0 once released): it is released only after the clip.
        assertNotEquals(0, (int) ReflectionHelpers.getField(pool, "mState"));
        ShadowSoundPool shadowPool = shadowOf(pool);
        shadowPool.notifyPathLoaded(clip, true);
        List<Float> rates = new ArrayList<>();
        shadowPool.getPathPlaybacks(clip).forEach(playback -> rates.add(playback.rate));
        // Rates are compared in the order the pool played them, so the order matters as well as
        // the values.
        assertEquals(List.of(1.2f, 1.5f, 0.8f), rates);
        // 600 ms in plus 2000 ms more passes the 3000 ms clip, by which time the take file must be
        // deleted.
        idle(2000);
        assertFalse(new File(clip).exists());
        assertEquals(View.INVISIBLE, visibility(R.id.try12));
        assertListening();
        // The roars, finished before their timers, and the players that measured takes are freed.
        assertTrue(players.stream().allMatch(player -> player.getState() == State.END));
    }

    @Test
    public void shortOrMissingClipIsDroppedAndRecordingRestarts() throws IOException {
        // With 800 ms the test expects the clip to be dropped like an empty take; no lionroar
        // player may ever be created.
        clipMs = 800;
        launchUntilListening();
        speak();
        // The first take holds an 800 ms clip, the next one none at all.
        for (int round = 0; round < 2; round++) {
            ShadowMediaRecorder before = take();
            idle(1000);
            assertEquals(View.INVISIBLE, visibility(R.id.try12));
            assertNotSame(before, take());
            assertListening();
        }
        assertNull(player(R.drawable.lionroar));
    }

    @Test
    public void fifthReplayEndsInTheFullRoar() throws IOException {
        launchUntilListening();
        for (int replay = 1; replay <= 5; replay++) {
            speak();
            // 3500 ms covers one 3000 ms clip's replay; only the fifth replay must show try11
            // again.
            idle(3500);
            assertEquals(replay == 5 ? View.VISIBLE : View.INVISIBLE, visibility(R.id.try11));
        }
        assertAnimating(R.id.try11, R.drawable.second_animation);
        assertEquals(State.STARTED, player(R.drawable.lionallroar).getState());
        idle(4000);
        // The replay counter is read by reflection and must be back at zero after the full roar.
        assertEquals(0, (int) ReflectionHelpers.getField(activity, "replays"));
        assertListening();
    }

    @Test
    public void pauseStopsListeningAndReturnListensAgain() throws IOException {
        // Paused during the roar (as when the full-screen ad opens), its end starts no take.
        launch();
        // Pausing and stopping during the roar means its timer's end must leave recorder null.
        controller.pause().stop();
        idle(4000);
        assertNull(ReflectionHelpers.getField(activity, "recorder"));
        controller.restart().resume();
        assertListening();
        String clip = speak();
        ShadowMediaRecorder take = take();
        controller.pause().stop();
        assertFalse(new File(clip).exists());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, take.getState());
        // Two stops are logged: the pause during the roar and this one.
        assertEquals(2, logged("EasyTracker", "stop MainActivity"));
        assertLoopsHalted();

        controller.restart().resume();
        assertListening();
        // Three starts: the launch and two restarts; the banner is requested on each of them too.
        assertEquals(3, logged("EasyTracker", "start MainActivity"));
        assertEquals(3, logged("AdView", "banner ad requested"));
        // Paused during a replay, its end starts no take either.
        speak();
        idle(1000);
        controller.pause().stop();
        // Three seconds past pausing covers the rest of the replay, whose end must not open a new
        // take.
        idle(3000);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, take().getState());
    }

    @Test
    public void backClosesTheScreenAndDropsTheClip() throws IOException {
        launchUntilListening();
        String clip = speak();
        ShadowMediaRecorder take = take();
        // Both the down and the up event are sent, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertFalse(new File(clip).exists());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, take.getState());
        assertLoopsHalted();
    }

    @Test
    public void optionsMenuHoldsSettings() {
        launch();
        // RoboMenu gives onCreateOptionsMenu a menu to inflate into without a real window.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        assertNotNull(activity.getActionBar());
    }

    @Test
    public void interstitialIsShownWhenItArrives() {
        launch();
        // InterstitialAd posts its arrival to the main looper; the test expects it to have run,
        // and the ad to be shown, by the time launch returns, with no explicit idle.
        assertEquals(1, logged("InterstitialAd", "interstitial shown"));
    }
}
