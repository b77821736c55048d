/*
 * Drives one camera for a capture screen, running preview, video recording and still pictures, and
 * reports each step to a RecorderListener. Public calls return at once and post their work onto a
 * private HandlerThread, so camera and MediaRecorder steps run in order on one thread, while
 * listener callbacks go through TaskScheduler tagged with this recorder. The recording and
 * previewing flags are the shared state every step checks: recording also marks a picture in
 * progress, which blocks new recordings, camera switches and further pictures. Preview restarts
 * come from the surface callback, and release() must end the recorder's use.
 */
package com.valnofen.landscapevideocapture.recorder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.valnofen.landscapevideocapture.camera.CameraController;
import com.valnofen.landscapevideocapture.camera.CameraSource;
import com.valnofen.landscapevideocapture.camera.OpenCameraException;
import com.valnofen.landscapevideocapture.camera.PrepareCameraException;
import com.valnofen.landscapevideocapture.camera.PreviewSize;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.schedulers.TaskScheduler;
import com.valnofen.landscapevideocapture.utils.PictureHelper;
import com.valnofen.landscapevideocapture.view.CaptureLayout;

import java.io.File;
import java.io.IOException;

public class VideoRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener
{
	private static final String TAG = VideoRecorder.class.getSimpleName();

	/**
	 * Supplies the output files, sizes, encoders, limits and focus mode read when recording or
	 * taking pictures.
	 */
	private final CaptureConfiguration configuration;
	private final RecorderListener listener;

	/**
	 * Single worker thread; post() queues onto its looper, so queued tasks never overlap.
	 */
	private final HandlerThread handlerThread;
	private final Handler handler;

	private SurfaceView surfaceView;
	private Context context;

	private WindowManager windowManager;
	/**
	 * True while a video records and also from takePicture until the picture has been processed;
	 * startRecording, reopenCamera and takePicture do nothing while it is set.
	 */
	private boolean recording = false;
	/**
	 * Set only after camera.startPreview succeeds and cleared by stopPreview, so start and stop
	 * calls are skipped when already in that state.
	 */
	private boolean previewing = false;
	/**
	 * Created once here; initMediaRecorder resets and reconfigures it for each recording.
	 */
	private MediaRecorder mediaRecorder;
	private AudioManager audioManager;
	private int orientation = -1;
	/**
	 * Overwritten in the constructor with the screen orientation at creation time.
	 */
	private int cameraOrientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Rotation applied to the next picture; stays -1 until setOrientation is first called.
	 */
	private int rotationHint = -1;

	private CameraController camera;

	private CaptureLayout layout;

	public VideoRecorder(final CaptureConfiguration configuration, final RecorderListener listener,
		final CaptureLayout layout)
	{
		this.configuration = configuration;
		this.listener = listener;
		this.layout = layout;
		// The surface and context come from the layout, so the layout must already be attached to
		// a context.
		surfaceView = this.layout.getSurfaceView();
		this.context = this.layout.getContext();
		this.mediaRecorder = new MediaRecorder();
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		cameraOrientation = PictureHelper.getScreenOrientation(context);
		// The handler thread is started before anything is posted, so the restartPreview below can
		// queue its work.
		this.handlerThread = new HandlerThread("Thread#" + TAG);
		this.handlerThread.start();
		this.handler = new Handler(handlerThread.getLooper());

		// surfaceCallback is an instance field, so it is already built when the constructor body
		// runs.
		surfaceView.getHolder().removeCallback(surfaceCallback);
		surfaceView.getHolder().addCallback(surfaceCallback);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.requestLayout();
		// The camera opens on the calling thread, before any queued work runs.
		openCamera(false);
		// If the surface already has a size, the preview starts now; otherwise surfaceChanged
		// starts it once layout gives a size.
		if (surfaceView.getWidth() > 0 && surfaceView.getHeight() > 0) restartPreview(surfaceView.getWidth(), surfaceView.getHeight());
	}

	/**
	 * Runs the task on the recorder's handler thread
	 * 
	 * @param r
	 */
	private void post(final Runnable r)
	{
		handler.post(r);
	}


	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height)
		{
			// Fires on every size or format change, so the camera is reconfigured for each new
			// surface size.
			restartPreview(width, height);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
		}
	};

	/**
	 * @param msg
	 * @param resume
	 */
	private void reportError(final String msg, final boolean resume)
	{
		// The listener is never called on the handler thread; errors go through the same scheduler
		// as other callbacks.
		runOnWorker(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onErrorOccurred(msg, resume);
			}
		});
	}

	/**
	 * Runs on the handler thread; rotation is the value captured when the picture was requested.
	 */
	private void savePicture(final byte[] data, Camera camera, final int rotation)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				File f = configuration.getPhotoFile();
				// An older photo at the same path is removed before the new one is written.
				if (f.exists()) f.delete();
				PictureHelper.savePicture(f, data, rotation, configuration.getPictureQuality(), new PictureHelper.SaveCallback()
				{
					
					@Override
					public void onResult(final Bitmap bitmap, final String error)
					{
						// The preview is stopped and the busy flag from takePicture cleared
						// whether saving worked or not.
						stopPreview();
						setRecording(false);
						if (bitmap != null && !bitmap.isRecycled())
						runOnWorker(new Runnable()
						{
							@Override
							public void run()
							{
								listener.onPictureSaved(bitmap);
							}
						});
						else
						{
							// On failure the preview restarts and the error is reported with
							// resume false.
							resumePreview();
							reportError(error, false);
						}
						
					}
				});
			}
		});
	}

	private boolean configurePreview(int width, int height)
	{
		try
		{
			// Display orientation is updated before sizes are set, so the preview matches the
			// current screen rotation.
			camera.updateDisplayOrientation();
			camera.configureForPreview(width, height);
			Log.d(TAG, "Configured camera for preview in surface of " + width + " by " + height);
		} catch (RuntimeException e)
		{
			Log.d(TAG, "Failed to show preview - invalid parameters set to camera preview");
			e.printStackTrace();
			reportError("Failed to show preview - invalid parameters set to camera preview", true);
			// Returning false makes restartPreview skip startPreview.
			return false;
		}
		return true;
	}

	/**
	 * Returns true if the camera was opened
	 */
	private boolean openCamera(final boolean front)
	{
		try
		{
			// A new controller is built on each open with the display rotation at that moment, so
			// reopening after a turn picks up the new rotation.
			camera = new CameraController(new CameraSource(), windowManager.getDefaultDisplay().getRotation());
			// The picture size is set before the camera opens.
			camera.setPictureSize(configuration.getPictureSize());
			camera.openCamera(front);
			runOnWorker(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onCameraOpened(front);
				}
			});
		} catch (OpenCameraException e)
		{
			String message = "open camera failed, " + e.getMessage();
			Log.e(TAG, message);
			e.printStackTrace();
			// Camera failures are reported with resume true, as the listener contract states.
			reportError(message, true);
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param width
	 * @param height
	 */
	private void restartPreview(final int width, final int height)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// Stopping first lets the camera be reconfigured; for a 1920 by 1080 surface,
				// configureForPreview gets 1920 and 1080 and the preview then starts.
				stopPreview();
				if (configurePreview(width, height)) startPreview();
			}
		});
	}

	/**
	 * @param r
	 */
	private void runOnWorker(Runnable r)
	{
		// Tasks are tagged with this recorder so release() can cancel any still pending.
		TaskScheduler.getInstance().postAtTime(r, this);
	}

	/**
	 * Update recording state
	 * 
	 * @param r
	 */
	private void setRecording(boolean r)
	{
		recording = r;
	}
	private void setPreviewing(boolean p)
	{
		previewing = p;
	}
	
	// intentionally does nothing
	private void setCameraLocked(boolean l)
	{
	}

	/**
	 * returns true if the preview is stopped
	 */
	private boolean stopPreview()
	{
		if (isPreviewing())
		{
			try
			{
				camera.stopPreview();
			} catch (Exception e)
			{
				Log.e(TAG, "Failed to stop preview.");
				e.printStackTrace();
			}
			setPreviewing(false);
			return !isPreviewing();
		}
		return true;
	}

	/**
	 * return true if the preview is running
	 * 
	 * @return
	 */
	private boolean startPreview()
	{
		if (!isPreviewing())
		{
			try
			{
				camera.setFocusMode(configuration.getFocusMode());
			} catch (RuntimeException e)
			{
				Log.d(TAG, "AutoFocus not available for preview");
				e.printStackTrace();
			}
			try
			{
				camera.startPreview(surfaceView.getHolder());
				setPreviewing(true);
			} catch (IOException e)
			{
				Log.d(TAG, "Failed to show preview - unable to connect camera to preview (IOException)");
				e.printStackTrace();
				reportError("Failed to show preview - unable to connect camera to preview (IOException)", true);
			} catch (RuntimeException e)
			{
				Log.d(TAG, "Failed to show preview - unable to start camera preview (RuntimeException)");
				e.printStackTrace();
				reportError("Failed to show preview - unable to start camera preview (RuntimeException)", true);
			}
			return isPreviewing();
		}
		return true;
	}

	/**
	 * return true if configured, else report the failure
	 * 
	 * @return
	 */
	private boolean prepareCamera()
	{
		try
		{
			setCameraLocked(false);
			camera.prepareCameraForRecording();
		} catch (PrepareCameraException e)
		{
			String message = "Failed to initialize prepare camera - " + e.toString();
			Log.e(TAG, message);
			e.printStackTrace();
			reportError(message, false);
			return false;
		} finally
		{
			setCameraLocked(true);
		}
		return true;
	}

	/**
	 * create mediaRecorder
	 */
	private void initMediaRecorder()
	{
		if (mediaRecorder == null) mediaRecorder = new MediaRecorder();
		else mediaRecorder.reset();

		// The camera controller sets up the recorder before the sources are chosen.
		camera.configureMediaRecorder(mediaRecorder);
		// set audio source
		mediaRecorder.setAudioSource(configuration.getAudioSource());

		// set video source
		mediaRecorder.setVideoSource(configuration.getVideoSource());

		// set media profile
		CamcorderProfile profile = camera.getCamcorderProfile();
		// The camera's profile is kept for any field not overwritten here: format, frame size,
		// bitrate and codecs come from the configuration.
		profile.fileFormat = configuration.getOutputFormat();
		// The frame size is what the camera reports as supported near the configured width and
		// height, so it may differ from the configured values.
		PreviewSize previewSize = camera.getSupportedRecordingSize(configuration.getVideoWidth(), configuration.getVideoHeight());
		profile.videoFrameWidth = previewSize.width;
		profile.videoFrameHeight = previewSize.height;
		profile.videoBitRate = configuration.getVideoBitrate();
		profile.audioCodec = configuration.getAudioEncoder();
		profile.videoCodec = configuration.getVideoEncoder();
		// MediaRecorder needs the sources set before setProfile, and the output file and
		// orientation hint after it and before prepare, which is the order used here.
		mediaRecorder.setProfile(profile);
		mediaRecorder.setMaxDuration(configuration.getMaxCaptureDuration());

		// set output file
		File output = configuration.getVideoFile();
		if (output.exists()) output.delete();
		mediaRecorder.setOutputFile(output.getAbsolutePath());
		mediaRecorder.setOrientationHint(camera.getOrientationHint());
		// Set after setProfile, so the configured frame rate replaces the profile's.
		mediaRecorder.setVideoFrameRate(configuration.getVideoFramerate());

		try
		{
			// A rejected file size limit is only logged; recording goes on without that limit.
			mediaRecorder.setMaxFileSize(configuration.getMaxCaptureFileSize());
		} catch (IllegalArgumentException e)
		{
			Log.e(TAG, "Failed to set max filesize - illegal argument: " + configuration.getMaxCaptureFileSize());
		} catch (RuntimeException e)
		{
			Log.e(TAG, "Failed to set max filesize - runtime exception");
		}

		// Registers onInfo and onError so limit events and errors end the recording through
		// stopRecording.
		mediaRecorder.setOnInfoListener(this);
		mediaRecorder.setOnErrorListener(this);
		Log.d(TAG, "MediaRecorder successfully initialized");
	}

	/**
	 * @return true if recorder is prepared, else false and report the failure
	 */
	private boolean prepareRecorder()
	{
		// Both failure types are reported with resume false, and startRecording then does not call
		// start.
		try
		{
			Log.d(TAG, "MediaRecorder successfully prepared");
			mediaRecorder.prepare();
		} catch (IllegalStateException e)
		{
			String message = "MediaRecorder preparation failed - " + e.toString();
			Log.e(TAG, message);
			e.printStackTrace();
			reportError(message, false);
			return false;

		} catch (IOException e)
		{
			String message = "MediaRecorder preparation failed - " + e.toString();
			Log.e(TAG, message);
			e.printStackTrace();
			reportError(message, false);
			return false;
		}
		return true;
	}

	/**
	 * @return true if recorder is started
	 */
	private boolean startRecorder()
	{
		// IllegalStateException is caught first only to give the same message; every
		// RuntimeException is handled the same way.
		try
		{
			mediaRecorder.start();
			Log.d(TAG, "MediaRecorder successfully started");
		} catch (IllegalStateException e)
		{
			String message = "MediaRecorder start failed - " + e.toString();
			Log.e(TAG, message);
			e.printStackTrace();
			reportError(message, false);
			return false;
		} catch (RuntimeException e)
		{
			String message = "MediaRecorder start failed - " + e.toString();
			Log.e(TAG, message);
			e.printStackTrace();
			reportError(message, false);
			return false;
		}
		return true;
	}

	private boolean isRecording()
	{
		return recording;
	}

	private boolean isPreviewing()
	{
		return previewing;
	}

	// ------------------------------------

	/**
	 * Releases the current camera and opens the other one
	 */
	public void reopenCamera()
	{
		// Does nothing while recording or while a picture is pending.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!isRecording())
				{
					// With no camera, front stays true, so the back camera is opened; otherwise
					// the opposite of the current camera is opened.
					boolean front = true;
					if (camera != null)
					{
						front = camera.isFrontCamera();
						stopPreview();
						// The recorder is reset and the camera released before the other camera is
						// opened.
						mediaRecorder.reset();
						camera.releaseCamera();
						camera = null;
					}
					openCamera(!front);
					// Uses the surface's current size, since no surfaceChanged arrives for a
					// camera switch.
					configurePreview(surfaceView.getWidth(), surfaceView.getHeight());
					startPreview();
					setRecording(false);
				}
			}
		});
	}

	/**
	 * this method sets the picture rotation for the given orientation
	 * 
	 * @param o
	 */
	public void setOrientation(final int o)
	{
		// Each of 0, 90, 180 and 270 gives the same rotationHint; any other value, such as 45,
		// gives 0.
		this.orientation = o;
		if (orientation == 0)
		{
			if (cameraOrientation == Configuration.ORIENTATION_PORTRAIT)
			{
			}
			rotationHint = 0;
		} else if (orientation == 90)
		{
			if (cameraOrientation == Configuration.ORIENTATION_PORTRAIT)
			{
			}
			rotationHint = 90;
		} else if (orientation == 180)
		{
			if (cameraOrientation == Configuration.ORIENTATION_PORTRAIT)
			{
			}
			rotationHint = 180;
		} else if (orientation == 270)
		{
			if (cameraOrientation == Configuration.ORIENTATION_PORTRAIT)
			{
			}
			rotationHint = 270;
		} else
		{
			rotationHint = 0;
		}

	}

	/**
	 * 
	 * @param message
	 */
	public void stopRecording(final String message)
	{
		// Runs only if a recording is active; otherwise the call is dropped and no callback is
		// sent.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (isRecording())
				{
					try
					{
						// onRecordingStopped is sent only if stop succeeds; a failed stop is just
						// logged.
						mediaRecorder.stop();
						runOnWorker(new Runnable()
						{
							@Override
							public void run()
							{
								listener.onRecordingStopped();
							}
						});
						Log.d(TAG, "Successfully stopped recording. ");
					} catch (RuntimeException e)
					{
						Log.d(TAG, "Failed to stop recording");
						e.printStackTrace();
					}

					stopPreview();
					try
					{
						// Locks the camera again after the recorder is done with it.
						camera.lockCamera();
					} catch (PrepareCameraException e)
					{
						Log.d(TAG, "Failed to lock camera. ");
						e.printStackTrace();
					}
					setRecording(false);
					// onVideoSaved is always sent once stopping ends, carrying the message: null
					// for normal stops and error text when called from onError.
					runOnWorker(new Runnable()
					{
						@Override
						public void run()
						{
							recording = false;
							listener.onVideoSaved(message);
						}
					});
				}
			}
		});
	}

	/**
	 * @param weight
	 * @param rects
	 * @return true or false saying if camera has accepted call or not
	 */
	public boolean setFocusAreas(final int weight, final Rect... rects)
	{
		if (isPreviewing())
		{
			camera.setFocusAreas(weight, rects);
			return true;
		}
		return false;
	}

	/**
	 * Decides on the flag at call time; the queued start or stop checks the flag again on the
	 * handler thread.
	 */
	public void toggleRecording()
	{
		if (isRecording()) stopRecording(null);
		else startRecording();
	}

	/**
	 * launch recording if not already recording
	 */
	public void startRecording()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// Steps run in order: preview, camera preparation, recorder setup, prepare and
				// start. A failure ends the chain, and the step that failed has already reported
				// it.
				if (!isRecording())
				{
		
					startPreview();

					if (prepareCamera())
					{

						initMediaRecorder();

						if (prepareRecorder() && startRecorder())
						{
							// The flag and onRecordingStarted are set only after
							// mediaRecorder.start succeeds.
							setRecording(true);
							runOnWorker(new Runnable()
							{
								@Override
								public void run()
								{
									listener.onRecordingStarted();
								}
							});
							Log.d(TAG, "Successfully started recording. ");
						}
					}
				}

			}
		});
	}

	/**
	 * Restart preview and clear the recording state
	 */
	public void resumePreview()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				startPreview();
				// Also clears the busy flag set by takePicture.
				setRecording(false);
			}
		});
	}

	/**
	 * Take a picture if not recording
	 */
	public void takePicture()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!isRecording())
				{
					setCameraLocked(false);
					// Copying the hint means a later setOrientation does not change the rotation
					// of this picture.
					final int rotation = rotationHint;
					try
					{
						camera.setPictureRotation(rotation);
					} catch (RuntimeException e)
					{
						e.printStackTrace();
					}
					camera.takePicture(new Camera.ShutterCallback()
					{

						@Override
						public void onShutter()
						{

						}
					}, null, new Camera.PictureCallback()
					{
						@Override
						public void onPictureTaken(final byte[] data, final Camera camera)
						{
							// The JPEG data is handed to savePicture, which processes it on the
							// handler thread.
							savePicture(data, camera, rotation);
						}
					});
					// Marks the recorder busy until savePicture's callback clears the flag, so a
					// second picture, a recording or a camera switch cannot start meanwhile.
					setRecording(true);
					setCameraLocked(true);
					runOnWorker(new Runnable()
					{
						@Override
						public void run()
						{
							// Sent once the picture is requested, before its data arrives;
							// onPictureSaved follows after processing.
							listener.onPictureTaken();
						}
					});
				}
			}
		});
	}

	public void release()
	{
		try
		{
			// Pending listener callbacks and queued handler tasks are dropped before the thread
			// quits, so no queued camera step runs after release.
			TaskScheduler.getInstance().cancel(this);
			handler.removeCallbacksAndMessages(null);
			handlerThread.quit();

			// This runs on the calling thread. A failed recorder stop is only logged. If any other
			// step throws, the later steps are skipped.
			stopPreview();
			if (isRecording())
			{
				try
				{
					mediaRecorder.stop();
				} catch (RuntimeException e)
				{
					e.printStackTrace();
				}
			}
			mediaRecorder.release();
			// The recorder is released before the camera, and the camera field is cleared.
			camera.releaseCamera();
			camera = null;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra)
	{
		// Any recorder error stops the recording and hands the listener a non-null message through
		// onVideoSaved.
		stopRecording("Video record failed. ");
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra)
	{
		// Only the duration and file size limits stop recording, with a null message; other info
		// codes are ignored.
		switch (what)
		{
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			Log.d(TAG, "MediaRecorder max duration reached");
			stopRecording(null);
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			Log.d(TAG, "MediaRecorder max filesize reached");
			stopRecording(null);
			break;
		}
	}
}
