/*
 * Singleton that records microphone audio to a mono AMR-NB file, timing each recording between
 * start and stop and keeping the last prepare failure message.
 */
package com.brarorio.helper;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class Recorder {

	private MediaRecorder recorder;
	private static Recorder instance = new Recorder();
	private String errMsg;
	
	private long startTime = 0;
	private long recordTime;
	
	public static String testFunc(){		
		Log.e("zzsf", "\ufffd\ufffd\ufffd\u0732\ufffd\ufffd\ufffdfor voice");		
		return "xxxxx";
	}
	
	public static Recorder getInstance() {		
		return instance;
	}
	
	public boolean initAndStartRecord(String name){
		boolean recordSucc = true;
		
		// Stops and releases any active recorder first, which also sets recordTime for that
		// earlier recording.
		stopRecord();
		
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setAudioChannels(1);
		recorder.setAudioEncodingBitRate(4000);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(name);
		try {
			recorder.prepare();
		} catch (IOException e) {
			// On prepare failure the recorder is released and nulled so stopRecord will not touch
			// it; errMsg is not cleared by later successes.
			errMsg = e.toString();
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return false;
		}
		startTime = System.currentTimeMillis();
		recorder.start();	
		
		return recordSucc;
	}
	
	public boolean stopRecord(){	

		if (recorder != null){
			recordTime = System.currentTimeMillis() - startTime;
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		
		return true;
	}
	
	public long getRecordTime(){
		// Whole seconds by integer division: 2999 ms gives 2.
		return recordTime/1000;
	}
	
	public String getErrorMsg(){
		return errMsg;
	}
}
