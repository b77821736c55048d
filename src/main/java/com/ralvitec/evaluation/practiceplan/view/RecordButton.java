/*
 * Records audio to an MP3 file through MP3Recorder and shows the running time in a TextView
 * supplied by the caller. startRecord starts the recorder and a RecordThread that wakes every 200
 * ms and posts messages to a RecordHandler. The handler formats the elapsed time. Once the maximum
 * duration passes, it dismisses the dialog and calls finishRecord. finishRecord stops the thread
 * and the recorder, then reports the time text, file path and seconds to the listener. setText and
 * setDialog must be called before recording, because the handler uses both without null checks.
 */
package com.ralvitec.evaluation.practiceplan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.utils.MP3Recorder;

import java.io.File;

public class RecordButton extends ImageButton {

    private RecordHandler handler;
    private RecordThread recordThread;
    private MP3Recorder recorder;
    private TextView timeText;
    private long recordStartTime;
    private String elapsedText;
    private final int msgUpdateTime = 0x65;   //更新界面时间的消息id
    private final int msgStopRecord = 0x66;   //停止录制的消息id        超过限定时长停止录制
    /**
     * Set by createRecorder or setSavePath; while it is non-empty, startRecord reuses the existing
     * recorder and file.
     */
    private String savePath;                  //录制后音频文件保存路径
    private int recordSeconds;                //录制时长，单位秒
    private int updateIntervalMillis = 1000;
    /**
     * Changed only through setMaxIntervalTime.
     */
    private int maxDurationMillis = 5 * 60 * 1000;//录制音频最大时长（5分钟）
    private OnFinishedRecordListener onFinishedRecordListener;
    private int offsetY = -200;
    /**
     * startRecord clears this and nothing in this class sets it back, so a caller must call
     * setCanRecord(true) before another recording can start.
     */
    private boolean canRecord = true;
    private Dialog dialog;

    public RecordButton(Context context) {
        super(context);
        initHandler();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    private void createRecorder(){
        // Files go under an Audio folder at the external storage root and are named after the
        // current epoch milliseconds.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Audio");
        if (!file.exists()) {
            file.mkdirs();
        }
        File dir = new File(file, System.currentTimeMillis() + ".mp3");
        savePath = dir.getAbsolutePath();
        recorder = new MP3Recorder(savePath,8000);
    }

    private void initHandler() {
        // The Handler is built with no Looper argument, so its messages run on the thread that
        // constructed the view.
        this.handler = new RecordHandler();
    }

    class RecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgUpdateTime:
                    long m = System.currentTimeMillis();
                    // The cast binds before the division and truncates to whole seconds: 75,400 ms
                    // gives 75 s, shown as 1:15, and 9 s shows as 0:09.
                    recordSeconds =(int) (m - recordStartTime)/1000;
                    int second = recordSeconds % 60;//秒
                    int minute = recordSeconds / 60;//分
                    // Minutes are never zero-padded; at 60 minutes or more no branch runs and the
                    // text keeps its last value.
                    if(minute < 10){
                       if(second < 10){
                          elapsedText = minute+":0"+second;
                          timeText.setText(elapsedText);
                         }else{
                          elapsedText = minute+":"+second;
                          timeText.setText(elapsedText);
                          }
                    }else if(minute>=10&&minute < 60){
                        if(second < 10){
                         elapsedText = minute+":0"+second;
                         timeText.setText(elapsedText);
                         }else{
                         elapsedText = minute+":"+second ;
                         timeText.setText(elapsedText);
                            }
                    }
                    break;
                case msgStopRecord:
                    // Arrives once maxDurationMillis has passed; the dialog must have been set by
                    // then.
                    dialog.dismiss();
                    finishRecord();
                    break;
            }
        }
    }

    private class RecordThread extends Thread {

        /**
         * volatile so that a stopRecording call from the handler's thread is seen by this loop.
         */
        private volatile boolean running;
        public RecordThread() {
            running = true;
        }
        public void stopRecording() {
            this.running = false;
        }
        @Override
        public void run() {
            while (this.running) {
                try {
                    // Ticks every 200 ms, so the display can lag real time by up to that much; an
                    // interrupt is only logged and the loop carries on.
                    Thread.sleep(200l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The stop message may be posted on more than one tick before finishRecord clears
                // running.
                if(System.currentTimeMillis()-recordStartTime>= maxDurationMillis){
                    RecordButton.this.handler.sendEmptyMessage(msgStopRecord);
                }
                RecordButton.this.handler.sendEmptyMessage(msgUpdateTime);
            }
        }
    }

    private boolean hasRecordPermission = true;
    public boolean getHasRecordPermission(){
        return hasRecordPermission;
    }
    public void startRecord(){
        if(getCanRecord()) {
            setCanRecord(false);
            offsetY =  -getMeasuredHeight();
            // A recorder is created only when no path is set; otherwise the current recorder and
            // file are used again.
            if (TextUtils.isEmpty(savePath)) {
                createRecorder();
            }
            recorder.startRecording();
            // Taken after the recorder starts; both the display and the maximum-duration check
            // measure from this time.
            recordStartTime = System.currentTimeMillis();
            recordThread = new RecordThread();
            recordThread.start();
            setImageResource(R.drawable.ic_start_enter);
        }
    }
    public void finishRecord() {
        if (recorder != null) {
            if (recordThread != null) {
                // Stopping the tick thread first halts further time and stop messages, apart from
                // any already queued.
                recordThread.stopRecording();
                recordThread = null;
            }
            recorder.stopRecording();
        }
        // The listener is called even when no recorder exists; elapsedText and recordSeconds hold
        // the values from the last tick.
        if(onFinishedRecordListener!=null){
            Log.d("RecordButton","========时间second================="+recordSeconds);
            onFinishedRecordListener.onFinishedRecord(elapsedText,savePath,recordSeconds);

        }
    }

    public boolean getCanRecord(){
        return canRecord;
    }

    public void setCanRecord(boolean canRecord){
        this.canRecord = canRecord;
    }
    public void setDialog(Dialog dialog){
        this.dialog = dialog;
    }

    public void setHasRecordPromission(boolean hasPromission){
        this.hasRecordPermission = hasPromission;

    }
    public void setMaxIntervalTime(int maxTime){
        // Both bounds are exclusive, so only 16 to 599 seconds are accepted (30 becomes 30,000
        // ms); any other value leaves the limit unchanged.
        if(maxTime > 15&&maxTime<600) { //限定时长为 15s~600s
            maxDurationMillis = maxTime * 1000;
        }
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener){
        this.onFinishedRecordListener = listener;
    }

    public void setSavePath(String path){
        // An empty path keeps the old recorder object, but the next startRecord then builds a new
        // timestamped file; a non-empty path replaces the recorder at once.
        if(TextUtils.isEmpty(path)){
            this.savePath = path;
        }else{
            this.savePath = path;
            recorder = new MP3Recorder(path,8000);
        }
    }

    public void setText(TextView view){
        this.timeText = view;
    }

    /**
     * Receives the m:ss text, the absolute file path and the whole seconds from finishRecord.
     */
    public interface OnFinishedRecordListener{
        public void onFinishedRecord(String audioTime,String audioPath,int audioSeconds);
    }

}
