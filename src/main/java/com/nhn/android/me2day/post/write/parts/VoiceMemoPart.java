/*
 * Records a voice memo with the microphone and plays it back, all inside a dialog that opens over
 * the posting screen. onCreate builds the dialog and wires its record, play/stop, cancel and
 * complete controls. Each click changes the shared currentState, then runs the media action for
 * that state and calls updateUI to redraw the dialog. While recording, two background threads poll
 * the recorder's amplitude and the elapsed time, and they stop once currentState leaves RECORDING.
 * Playback reads the same savePath file through a MediaPlayer and refreshes its seekbar and time
 * labels with callbacks that repost themselves each second. initState releases the player and
 * recorder, and is called on cancel, complete, back and pause.
 */
package com.nhn.android.me2day.post.write.parts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.customview.HtmlTextView;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.post.write.PostingBodyActivity;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.ScreenUtility;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class VoiceMemoPart extends BasePostingBodyPart {
    private static Logger logger = Logger.getLogger(VoiceMemoPart.class);
    private static final String VOICE_BASE_FILENAME = "M3_voice";
    /**
     * Shared with the meter and progress threads, which use it as their loop condition, so any
     * change away from RECORDING ends both loops.
     */
    private State currentState;

    private MediaPlayer player = null;
    private MediaRecorder mRecorder = null;
    private Dialog voiceMemoDialog = null;

    private ImageView recordBtn;
    private SeekBar recordingSeekbar;
    private SeekBar playingSeekbar;
    private RelativeLayout topBody;
    private TextView completeBtn;

    private RelativeLayout recordingBody;
    private HtmlTextView recordingTime;
    private ImageView recordingVolume2, recordingVolume3, recordingVolume4;

    private RelativeLayout palyStopBody;
    private ImageView palyStopImg;
    private TextView playbackTime;
    private TextView playingTime;
    private TextView remainTime;

    private ImageView voiceMemoIcon;
    private TextView voiceMemoText;

    /**
     * Wall-clock milliseconds at the moment recording started; the recording label shows the
     * current time minus this value.
     */
    private long startRecordingTime;
    /**
     * Wall-clock milliseconds at the moment playback started; setPlayingTime derives the elapsed
     * and remaining labels from it rather than from the player's position.
     */
    private long startPlayingTime;
    /**
     * Milliseconds counted by the progress thread in steps of 1000, reset to 0 on each start and
     * stop; it drives recordingSeekbar, whose maximum is 300000.
     */
    private int currentProgressPosition;
    /**
     * Path of the most recent recording; playback reads it, and the back key deletes the file it
     * names.
     */
    private String savePath = "";
    /**
     * Last formatted elapsed recording time, refreshed on the UI thread; when recording stops it
     * is copied into playbackTime.
     */
    private String currentRecordingTimeText;

    /**
     * Written only by updateVoiceMemoBtn: true after the complete button, false after cancel, back
     * or init.
     */
    private boolean isCompleted;

    /**
     * The record button cycles ENABLE_RECORD to RECORDING to ENABLE_PLAY and back to RECORDING,
     * and the play button toggles ENABLE_PLAY and PLAYING.
     */
    enum State {
        ENABLE_RECORD, RECORDING, ENABLE_PLAY, PLAYING
    }

    public VoiceMemoPart(PostingBodyActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        currentState = State.ENABLE_RECORD;
        // The dialog must exist before setUI, because setUI looks up every control inside the
        // dialog's content view.
        setVoiceMemoDialog();
        setUI();

        // These two views are looked up through the part, not the dialog; updateVoiceMemoBtn needs
        // them, so init, cancel, complete and back all depend on onCreate having run.
        voiceMemoIcon = (ImageView) findViewById(R.id.voice_icon);
        voiceMemoText = (TextView) findViewById(R.id.voice_description);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        // Leaving the activity closes the dialog and releases any active recorder or player; a
        // file already written at savePath is left in place.
        voiceMemoDialog.dismiss();
        initState();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false reports that this part handles no activity result.
        return false;
    }

    @Override
    public void savePostingData() {
    }

    @Override
    public void setPostingData() {
    }

    @Override
    public void execute() {
        // Each time the dialog opens it starts in ENABLE_RECORD, and updateUI runs before show so
        // the record controls are laid out first.
        if (voiceMemoDialog != null) {
            currentState = State.ENABLE_RECORD;
            updateUI();
            voiceMemoDialog.show();
        }
    }

    public void init() {
        // Resets media and state and marks the memo as not completed; unlike the back key, this
        // keeps the recorded file.
        initState();
        updateVoiceMemoBtn(false);
    }


    public boolean isCompleted() {
        return isCompleted;
    }

    private void setVoiceMemoDialog() {
        Rect rectgle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

        int screenWidth = ScreenUtility.getDisplaySize(activity).x;
        int screenHeight = ScreenUtility.getDisplaySize(activity).y;

        voiceMemoDialog = new Dialog(activity, R.style.Theme_voiceMemo_dialog);
        voiceMemoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        voiceMemoDialog.setContentView(R.layout.voice_memo_layout);

        WindowManager.LayoutParams params = voiceMemoDialog.getWindow().getAttributes();
        // The width leaves 20dp of margin, and the height is half the screen; for example, if
        // getPixelFromDP(20) gives 60 on a 1080x1920 display, the dialog is 1020 by 960 pixels.
        params.width = screenWidth - (int) ScreenUtility.getPixelFromDP(20);
        params.height = screenHeight / 2;
        voiceMemoDialog.getWindow().setAttributes(params);
        voiceMemoDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) {
                // A back press throws away the memo: it deletes the file, releases media and marks
                // the memo as not completed.
                if (keycode == KeyEvent.KEYCODE_BACK) {
                    logger.d("onKeyUp! click back key");
                    new File(savePath).delete();
                    initState();
                    updateVoiceMemoBtn(false);

                }
                // Returning false leaves the key unconsumed, so the dialog's default back handling
                // still applies.
                return false;
            }
        });
    }

    /**
     * Every step is guarded by a null check, so repeated calls do no harm. It ends in
     * ENABLE_RECORD with no player and no recorder.
     */
    private void initState() {
        if (voiceMemoDialog != null)
            voiceMemoDialog.dismiss();
        // Setting the state before the recorder is stopped also makes the polling threads leave
        // their loops.
        currentState = State.ENABLE_RECORD;
        if (recordingSeekbar != null)
            recordingSeekbar.setProgress(0);
        if (playingSeekbar != null)
            playingSeekbar.setProgress(0);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (mRecorder != null) {
            // MediaRecorder.stop() throws if no valid data was recorded, for example when it is
            // called right after start().
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                logger.e(e);
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void setUI() {
        recordBtn = (ImageView) voiceMemoDialog.findViewById(R.id.record_btn);
        if (recordBtn != null) {
            recordBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When the state is PLAYING it does not change, because updateUI hides the
                    // record button in that state.
                    if (currentState == State.ENABLE_RECORD)
                        currentState = State.RECORDING;
                    else if (currentState == State.RECORDING)
                        currentState = State.ENABLE_PLAY;
                    else if (currentState == State.ENABLE_PLAY)
                        currentState = State.RECORDING;
                    // onClickRecordBtn branches on the state just set, and it may drop back to
                    // ENABLE_RECORD if prepare fails, so updateUI must run after it.
                    onClickRecordBtn();
                    updateUI();

                }
            });
        }

        recordingSeekbar = (SeekBar) voiceMemoDialog.findViewById(R.id.recording_seekbar);
        playingSeekbar = (SeekBar) voiceMemoDialog.findViewById(R.id.playing_seekbar);

        topBody = (RelativeLayout) voiceMemoDialog.findViewById(R.id.top_body);

        TextView cancelBtn = (TextView) voiceMemoDialog.findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    logger.d("onClick() cancelBtn");
                    // Cancel resets the dialog and marks the memo as not completed, but unlike the
                    // back key it does not delete the file.
                    initState();
                    updateVoiceMemoBtn(false);
                }
            });
        }

        completeBtn = (TextView) voiceMemoDialog.findViewById(R.id.complete_btn);
        if (completeBtn != null) {
            completeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Complete is only enabled outside ENABLE_RECORD, so a recording has at least
                    // been started; the recording is stopped and the memo is marked complete.
                    initState();
                    updateVoiceMemoBtn(true);
                }
            });
        }

        playingTime = (TextView) voiceMemoDialog.findViewById(R.id.playing_time);
        remainTime = (TextView) voiceMemoDialog.findViewById(R.id.remain_time);

        recordingBody = (RelativeLayout) voiceMemoDialog.findViewById(R.id.recording_body);

        recordingTime = (HtmlTextView) voiceMemoDialog.findViewById(R.id.recording_time);
        recordingVolume4 = (ImageView) voiceMemoDialog.findViewById(R.id.recording_volume_4);
        recordingVolume3 = (ImageView) voiceMemoDialog.findViewById(R.id.recording_volume_3);
        recordingVolume2 = (ImageView) voiceMemoDialog.findViewById(R.id.recording_volume_2);

        palyStopBody = (RelativeLayout) voiceMemoDialog.findViewById(R.id.paly_stop_body);

        palyStopImg = (ImageView) voiceMemoDialog.findViewById(R.id.paly_stop_img);

        if (palyStopImg != null) {
            palyStopImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles between ENABLE_PLAY and PLAYING; onClickPlayBtn then starts or stops
                    // the player to match the new state.
                    if (currentState == State.ENABLE_PLAY) {
                        currentState = State.PLAYING;
                    } else {
                        currentState = State.ENABLE_PLAY;
                    }
                    onClickPlayBtn();
                    updateUI();
                }
            });
        }

        playbackTime = (TextView) voiceMemoDialog.findViewById(R.id.playback_time);
    }

    private void updateVoiceMemoBtn(boolean isCompleted) {

        this.isCompleted = isCompleted;

        // The icon and text on the posting screen show whether a memo has been attached.
        if (isCompleted){	
        	voiceMemoIcon.setImageResource(R.drawable.icon_write_add_voice_a);
        	voiceMemoText.setTextColor(Color.parseColor("#333333"));
        }else{
        	voiceMemoIcon.setImageResource(R.drawable.icon_write_add_voice);
        	voiceMemoText.setTextColor(Color.parseColor("#888888"));
        }

    }

    private void updateUI() {
        // Builds the whole dialog from currentState alone, so it is called after every state
        // change.
        recordBtn.setVisibility(currentState != State.PLAYING ? View.VISIBLE : View.INVISIBLE);
        if (currentState == State.RECORDING) {
            recordBtn.setImageResource(R.anim.recording_btn);
            // The animation is started in a posted task, so it runs after setImageResource has
            // attached the new drawable to the view.
            final AnimationDrawable animation = (AnimationDrawable) recordBtn.getDrawable();
            recordBtn.post(new Runnable() {

                @Override
                public void run() {
                    animation.start();
                }
            });
        } else {
            recordBtn.setImageResource(R.drawable.btn_voice_rec_n);
        }

        recordingSeekbar.setVisibility(currentState == State.RECORDING ? View.VISIBLE : View.GONE);
        playingSeekbar.setVisibility(currentState == State.PLAYING ? View.VISIBLE : View.GONE);
        topBody.setVisibility(currentState != State.RECORDING ? View.VISIBLE : View.INVISIBLE);
        // Complete is enabled in every state except ENABLE_RECORD.
        completeBtn.setEnabled(currentState != State.ENABLE_RECORD);
        if (completeBtn.isEnabled()) {
            completeBtn.setTextColor(Color.parseColor("#ffffff"));
        } else {
            completeBtn.setTextColor(Color.parseColor("#656565"));
        }

        recordingBody.setVisibility(
                currentState == State.ENABLE_RECORD || currentState == State.RECORDING ? View.VISIBLE : View.INVISIBLE);
        recordingTime.setVisibility(currentState == State.RECORDING ? View.VISIBLE : View.INVISIBLE);

        palyStopBody
                .setVisibility(currentState == State.ENABLE_PLAY || currentState == State.PLAYING ? View.VISIBLE : View.INVISIBLE);
        // Outside these two states the play/stop image keeps its old drawable, because its
        // container is hidden then.
        if (currentState == State.ENABLE_PLAY) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.btn_voice_play);
            palyStopImg.setImageDrawable(drawable);
        } else if (currentState == State.PLAYING) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.btn_voice_stop);
            palyStopImg.setImageDrawable(drawable);
        }
        playbackTime.setVisibility(currentState == State.ENABLE_PLAY ? View.VISIBLE : View.INVISIBLE);

        playingTime.setVisibility(currentState == State.PLAYING ? View.VISIBLE : View.GONE);
        remainTime.setVisibility(currentState == State.PLAYING ? View.VISIBLE : View.GONE);
    }

    private void onClickRecordBtn() {
        if (currentState == State.RECORDING) {
            // The file name looks like M3_voice_<date>_<time><digit>.mp4 inside the application's
            // external images folder.
            File folder = Me2dayApplication.getCurrentApplication().getExternalImagesFolder();
            savePath = folder + "/" + getVoiceTempFileName();
            logger.d("onClickRecordBtn(), savePath = %s", savePath);
            // An existing recorder is reset and reused instead of being created again.
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            } else {
                mRecorder.reset();
            }
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Records mono AAC at a 16 kHz sample rate and 24 kbit/s, stored in an MPEG-4
            // container.
            mRecorder.setAudioSamplingRate(16000);
            mRecorder.setAudioEncodingBitRate(24000);
            // Any info event ends the recording the same way a click does: the state becomes
            // ENABLE_PLAY, the UI is redrawn, and the stop branch below runs.
            mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    currentState = State.ENABLE_PLAY;
                    updateUI();
                    onClickRecordBtn();
                }
            });
            mRecorder.setOutputFile(savePath);
            try {
                // If prepare fails, the recorder is released and the state goes back to
                // ENABLE_RECORD; the caller's updateUI then shows the record controls again.
                mRecorder.prepare();
            } catch (IllegalStateException e) {
                logger.e(e);
                mRecorder.release();
                mRecorder = null;
                currentState = State.ENABLE_RECORD;
                return;
            } catch (IOException e) {
                logger.e(e);
                mRecorder.release();
                mRecorder = null;
                currentState = State.ENABLE_RECORD;
                return;
            }

            // This runs only after prepare() succeeded.
            mRecorder.start();
            currentProgressPosition = 0;
            startRecordingTime = System.currentTimeMillis();
            // The seekbar and the total-time text both cover five minutes (300000 ms).
            recordingSeekbar.setMax(5 * 60 * 1000);
            String totalRecordingTimeText = Me2dayUIUtility.getTimeString(2, 5 * 60 * 1000L);
            currentRecordingTimeText = Me2dayUIUtility.getTimeString(2, 0L);
            recordingTime.setHtmlText(String.format(getActivity().getResources().getString(R.string.recording_time),
                    currentRecordingTimeText, totalRecordingTimeText));
            // Both worker threads start only after the state is RECORDING and the recorder has
            // started; otherwise their loops would end at once.
            setRecordingProgress();
            setRecordingVolumeImage();
        } else {
            // Reached when the state is ENABLE_PLAY, which only follows a recording that started.
            // stop can throw for a very short recording, and the recorder is released either way.
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                logger.e(e);
            }
            mRecorder.release();
            mRecorder = null;
            currentProgressPosition = 0;
            playbackTime.setText(currentRecordingTimeText);
        }
    }

    /**
     * In PLAYING it prepares and starts synchronously from savePath and sets the seekbar's maximum
     * to the duration in ms. In any other state it stops the player and drops it.
     */
    private void onClickPlayBtn() {
        if (player == null)
            player = new MediaPlayer();
        try {
            if (currentState == State.PLAYING) {
                startPlayingTime = System.currentTimeMillis();
                player.setDataSource(savePath);
                player.prepare();
                player.start();
                playingSeekbar.setMax(player.getDuration());

                // Both refresh loops run on the application handler; whichever one first sees that
                // playback has ended releases the player, and the other then finds it null and
                // stops.
                setPlayingProgress();
                setPlayingTime();
            } else {

                // A player that has already finished was released and set to null by the refresh
                // loops, so only a running one is stopped here.
                if (player.isPlaying()) {
                    player.stop();
                    player.release();
                }
                playingSeekbar.setProgress(0);

                player = null;
            }

        } catch (Exception e) {
            logger.e(e);
        }

    }

    private void setRecordingVolumeImage() {

        // Polls the amplitude every 200 ms until the state leaves RECORDING.
        Thread recordingWorker = new Thread(new Runnable() {

            @Override
            public void run() {
                while (currentState == State.RECORDING) {

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        logger.e(e);
                    }
                    updateTv();
                }

            }
        });
        recordingWorker.start();

    }

    private void updateTv() {
        // If the recorder has gone while still in RECORDING, the state is forced out of RECORDING
        // so the meter loop ends.
        MediaRecorder recorder = mRecorder;
        if (recorder == null) {
            if (currentState == State.RECORDING)
                currentState = State.ENABLE_RECORD;
        } else {
            final int amp;
            try {
                // getMaxAmplitude returns the peak since the previous call, so each reading covers
                // about the last 200 ms.
                amp = recorder.getMaxAmplitude();
            } catch (IllegalStateException e) {
                logger.e(e);
                return;
            }
            logger.d("updateTv(%s)", amp);
            // The bars form a ladder: an amplitude of 2000 shows bars 2 and 3 and hides bar 4, and
            // one of 400 hides all three.
            recordingVolume4.post(new Runnable() {

                @Override
                public void run() {
                    recordingVolume4.setVisibility(amp > 3000 ? View.VISIBLE : View.INVISIBLE);
                }
            });
            recordingVolume3.post(new Runnable() {

                @Override
                public void run() {
                    recordingVolume3.setVisibility(amp > 1500 ? View.VISIBLE : View.INVISIBLE);
                }
            });
            recordingVolume2.post(new Runnable() {

                @Override
                public void run() {
                    recordingVolume2.setVisibility(amp > 500 ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    private void setRecordingProgress() {

        // Ticks once a second until five minutes pass or recording stops.
        Thread recordingWorker = new Thread(new Runnable() {

            @Override
            public void run() {
                while (currentProgressPosition < 5 * 60 * 1000 && currentState == State.RECORDING) {

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        logger.e(e);
                    }
                    // The seekbar advances by a fixed 1000 per tick, for example to 3000 after
                    // three ticks, while the label below uses the real clock difference.
                    currentProgressPosition += 1000;
                    logger.d("setRecordingProgress(), currentProgressPosition = %s", currentProgressPosition);
                    recordingSeekbar.post(new Runnable() {

                        @Override
                        public void run() {
                            recordingSeekbar.setProgress(currentProgressPosition);
                        }
                    });
                    recordingTime.post(new Runnable() {

                        @Override
                        public void run() {
                            long currentTime = System.currentTimeMillis();
                            String totalRecordingTimeText = Me2dayUIUtility.getTimeString(2, 5 * 60 * 1000L);
                            // Written on the UI thread; the stop branch later copies this text
                            // into playbackTime.
                            currentRecordingTimeText = Me2dayUIUtility.getTimeString(2, currentTime
                                    - startRecordingTime);
                            recordingTime.setHtmlText(String.format(getActivity().getResources().getString(R.string.recording_time),
                                    currentRecordingTimeText, totalRecordingTimeText));
                        }
                    });
                }

            }
        });
        recordingWorker.start();

    }

    /**
     * Reposts itself every 1000 ms while the player is playing. Once playback ends, it returns to
     * ENABLE_PLAY, releases the player and redraws.
     */
    private void setPlayingProgress() {
        if (player != null) {
            playingSeekbar.setProgress(player.getCurrentPosition());
            logger.d("setPlayingProgress(), player.getDuration(%s), player.getCurrentPosition(%s)", player.getDuration(),
                    player.getCurrentPosition());
            if (player.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        setPlayingProgress();
                    }
                };
                Me2dayApplication.getCurrentApplication().getHandler().postDelayed(notification, 1000);
            } else {
                currentState = State.ENABLE_PLAY;
                player.stop();
                player.release();
                playingSeekbar.setProgress(0);
                player = null;
                updateUI();
            }
        }

    }

    private void setPlayingTime() {
        if (player != null) {
            long currentTime = System.currentTimeMillis();
            playingTime.setText(Me2dayUIUtility.getTimeString(2, currentTime - startPlayingTime));
            // The remaining time is the duration minus the wall-clock elapsed time; for example,
            // with a 10000 ms duration and 4000 ms elapsed, the label shows minus 6000 ms
            // formatted.
            remainTime.setText("-"
                    + Me2dayUIUtility.getTimeString(2, player.getDuration()
                    - (currentTime - startPlayingTime)));

            if (player.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        setPlayingTime();
                    }
                };
                Me2dayApplication.getCurrentApplication().getHandler().postDelayed(notification, 1000);
            } else {
                currentState = State.ENABLE_PLAY;
                player.stop();
                player.release();
                playingSeekbar.setProgress(0);
                player = null;
                updateUI();
            }
        }

    }

    /**
     * 음성 파일 사진저장소에 저장하기 위해 filename 규칙을 만든다.
     * 
     * @return 음성 파일 이름
     */
    private String getVoiceTempFileName() {
        SimpleDateFormat sdf = SimpleDateFormatFactory.get("yyyy-MM-dd_hhmmss");
        // nextInt(9) appends one digit from 0 to 8 after the timestamp, before .mp4.
        return String.format("%s_%s%s.mp4", VOICE_BASE_FILENAME, sdf.format(new Date()), new Random().nextInt(9));
    }
}
