/*
 * Reads device media from MediaStore through a support-library CursorLoader and delivers it
 * grouped into folders. loadMedia registers a loader whose id is mediaType, so onCreateLoader
 * picks the query from that id; onLoadFinished turns each usable row into a MediaInfo, files it
 * under a folder for its parent directory, sorts those folders by item count, puts an all-media
 * folder first and passes the list to the callback. The loader is then released through
 * cancelLoad, which a caller may also invoke to stop a pending load.
 */
package cn.finalteam.galleryfinal;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.model.MediaFolderInfo;
import cn.finalteam.galleryfinal.model.MediaInfo;

import com.valnofen.landscapevideocapture.schedulers.TaskScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaLoader {
	private FragmentActivity activity;
	/**
	 * When true the image and mixed queries keep GIFs; when false they add a MIME_TYPE !=
	 * image/gif condition.
	 */
	private boolean imageOnly;
	private Loader loader;
	private int mediaType = 1;
	/**
	 * Upper bound for the DURATION column, which MediaStore keeps in milliseconds; 0 or less adds
	 * no upper bound.
	 */
	private long maxDuration = 0;

	public MediaLoader(FragmentActivity activity, int mediaType, boolean imageOnly, long maxDuration) {
		this.activity = activity;
		this.mediaType = mediaType;
		this.imageOnly = imageOnly;
		this.maxDuration = maxDuration;
	}

	/**
	 * Files-table URI used only by the mixed image-and-video query, where rows are told apart by
	 * MEDIA_TYPE.
	 */
	private final static Uri ALL_URI = MediaStore.Files.getContentUri("external");

	private static final String[] IMAGE_PROJECTION = {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.ImageColumns.DISPLAY_NAME,
			MediaStore.Images.ImageColumns.DATE_ADDED,
			MediaStore.Images.ImageColumns.WIDTH,
			MediaStore.Images.ImageColumns.HEIGHT,
			MediaStore.Images.ImageColumns.MIME_TYPE,
			MediaStore.Images.ImageColumns.SIZE,
	};

	private static final String[] VIDEO_PROJECTION = {
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.DATE_ADDED,
			MediaStore.Video.Media.WIDTH,
			MediaStore.Video.Media.HEIGHT,
			MediaStore.Video.Media.MIME_TYPE,
			MediaStore.Video.Media.DURATION,
	};

	/**
	 * The DATA, MIME_TYPE, WIDTH, HEIGHT and DURATION names match those of the other projections,
	 * so onLoadFinished can read any query's cursor by the same column names.
	 */
	private static final String[] ALL_PROJECTION = {
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DATE_ADDED,
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.SIZE,
			MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.MIME_TYPE,
			MediaStore.Video.Media.WIDTH,
			MediaStore.Video.Media.HEIGHT
	};

	private static final String[] AUDIO_PROJECTION = {
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.DATE_ADDED,
			MediaStore.Audio.Media.IS_MUSIC,
			MediaStore.Audio.Media.IS_PODCAST,
			MediaStore.Audio.Media.MIME_TYPE,
			MediaStore.Audio.Media.DURATION,
	};

	/**
	 * Fill the two MEDIA_TYPE placeholders in order, image first then video; the GIF variant adds
	 * the value for the extra MIME_TYPE placeholder, so the argument order must follow the
	 * placeholder order.
	 */
	private static final String[] IMAGE_VIDEO_ARGS = {
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
	};

	private static final String[] IMAGE_VIDEO_GIF_ARGS = {
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
			String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
			"image/gif"
	};

	private static final String[] GIF_ARGS = {
			"image/gif"
	};

	private static final String[] EMPTY_ARGS = {};

	/**
	 * Matches on the parent directory's absolute path with a linear scan over the folders found so
	 * far; the first item seen for a new folder becomes its cover, which under the ID DESC sort is
	 * the newest. A path with no parent makes getParentFile return null, the exception is caught
	 * and null is returned, and the caller then drops that item.
	 */
	private MediaFolderInfo findOrCreateFolder(String path, List<MediaFolderInfo> folderList) {
		MediaFolderInfo folderInfo = null;
		try {
			File parent = new File(path).getParentFile();
			String parentPath = parent.getAbsolutePath();
			for (MediaFolderInfo folder : folderList) {
				if (parentPath.equals(folder.getFolderPath())) {
					return folder;
				}
			}
			folderInfo = new MediaFolderInfo();
			folderInfo.setFolderName(parent.getName());
			folderInfo.setFolderPath(parent.getAbsolutePath());
			folderInfo.setCoverPath(path);
			folderList.add(folderInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return folderInfo;
	}

	/**
	 * Sorts in place with the largest folders first, e.g. counts 3, 10, 5 become 10, 5, 3; equal
	 * counts or a null media list compare as 0, and Collections.sort is stable, so such folders
	 * keep their discovery order.
	 */
	private void sortFoldersBySize(List<MediaFolderInfo> folderList) {
		Collections.sort(folderList, new Comparator() {
			public int compareMediaCount(MediaFolderInfo pre, MediaFolderInfo next) {
				if ((pre.getMedias() != null) && (next.getMedias() != null)) {
					int preSize = pre.getMedias().size();
					int nextSize = next.getMedias().size();

					if (preSize != nextSize) {
						return preSize < nextSize ? 1 : -1;
					}
				}
				return 0;
			}

			public int compare(Object o1, Object o2) {
				return compareMediaCount((MediaFolderInfo) o1, (MediaFolderInfo) o2);
			}
		});
	}

	/**
	 * Does nothing when no loader is held; otherwise the destroy and the clearing of loader run
	 * later inside the posted Runnable, not during this call.
	 */
	public void cancelLoad() {
		if (loader != null) {
			TaskScheduler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					activity.getSupportLoaderManager().destroyLoader(loader.getId());
					loader = null;
				}
			});
		}
	}

	/**
	 * initLoader reuses a live loader with the same id instead of creating one, so a second call
	 * for the same mediaType may get the cached cursor without onCreateLoader running again.
	 */
	public void loadMedia(final MediaLoadCallback callback) {
		loader = activity.getSupportLoaderManager().initLoader(mediaType, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				// the loader id picks the query: 0 images and videos, 1 images, 2 videos, 3 audio
				CursorLoader cursorLoader = null;
				switch (id) {
					case 1:
						// Keeps only rows with WIDTH > 0; with imageOnly false the selection gains
						// MIME_TYPE != ? bound to image/gif through GIF_ARGS.
						cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
								imageOnly ? MediaStore.Images.ImageColumns.WIDTH + ">0" : MediaStore.Images.Media.MIME_TYPE
										+ "!=? AND " + MediaStore.Images.ImageColumns.WIDTH + ">0",
								imageOnly ? EMPTY_ARGS : GIF_ARGS,
								IMAGE_PROJECTION[0] + " DESC");
						break;
					case 2:
						// With maxDuration 15000 the selection is DURATION <= ? and DURATION > 0
						// with the argument 15000; with 0 only videos of zero length are dropped.
						cursorLoader = new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
								maxDuration > 0 ? MediaStore.Video.Media.DURATION + " <= ? and " + MediaStore.Video.Media.DURATION + "> 0" : MediaStore.Video.Media.DURATION + "> 0",
								maxDuration > 0 ? new String[]{String.valueOf(maxDuration)} : null,
								VIDEO_PROJECTION[0] + " DESC");
						break;
					case 3:
						// Audio of 500 ms or less is excluded in both branches, and the upper
						// bound is added only when maxDuration is positive.
						cursorLoader = new CursorLoader(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_PROJECTION,
								maxDuration > 0 ? MediaStore.Audio.Media.DURATION + " <= ? and " + MediaStore.Audio.Media.DURATION + ">500" : MediaStore.Audio.Media.DURATION + "> 500",
								maxDuration > 0 ? new String[]{String.valueOf(maxDuration)} : null,
								AUDIO_PROJECTION[0] + " DESC");

						break;
					case 0:
						// maxDuration is joined into the text directly rather than bound, so the ?
						// placeholders are left for the media types and the GIF MIME type only.
						String duration = maxDuration > 0 ? MediaStore.Video.Media.DURATION
								+ " <= " + maxDuration + " and " + MediaStore.Video.Media.DURATION
								+ "> 0" : MediaStore.Video.Media.DURATION + "> 0";
						// SQL binds AND tighter than OR, so the duration condition applies only to
						// the video branch, while the SIZE and WIDTH checks outside the
						// parentheses apply to images and videos alike.
						String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
								+ MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + duration + ")"
								+ " AND " + MediaStore.Images.ImageColumns.SIZE + ">0" + " AND " + MediaStore.Images.ImageColumns.WIDTH + ">0";
						String noGifSelection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
								+ MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + duration + ")"
								+ " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!=?"
								+ " AND " + MediaStore.Images.ImageColumns.SIZE + ">0" + " AND " + MediaStore.Images.ImageColumns.WIDTH + ">0";
						cursorLoader = new CursorLoader(activity, ALL_URI, ALL_PROJECTION,
								imageOnly ? selection : noGifSelection,
								imageOnly ? IMAGE_VIDEO_ARGS : IMAGE_VIDEO_GIF_ARGS,
								MediaStore.Files.FileColumns._ID + " DESC");
						break;
				}

				// Null for any id outside 0 to 3.
				return cursorLoader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				ArrayList<MediaFolderInfo> mediaFolderList = new ArrayList<MediaFolderInfo>();
				MediaFolderInfo defaultFolder = new MediaFolderInfo();
				ArrayList<MediaInfo> medias = new ArrayList<MediaInfo>();
				try {
					// The cursor belongs to the loader and is not closed here; a null or empty
					// cursor still yields a list holding just the all-media folder.
					if (data != null && data.getCount() > 0) {
						data.moveToFirst();
						do {
							try {
								String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
								// Inside a do-while, continue jumps to the moveToNext() condition,
								// so rows without a path or whose file is gone are skipped without
								// ending the loop.
								if (TextUtils.isEmpty(path) || !new File(path).exists()) {
									continue;
								}

								String mimeType = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));
								// Only non-image rows read DURATION and only image rows read WIDTH
								// and HEIGHT, so the image query needs no duration column and the
								// audio query needs no width or height.
								boolean isImage = mimeType.startsWith("image");
								int durationMills = isImage ? 0 : data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[7]));

								int width = isImage ? data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4])) : 0;
								int height = isImage ? data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5])) : 0;

								// Each item is tagged with the loader's mediaType, not a type
								// taken from the row; in mixed mode 0, images and videos alike
								// carry 0.
								MediaInfo mediaInfo = new MediaInfo(path, durationMills, mediaType, mimeType, width, height);
								MediaFolderInfo folder = findOrCreateFolder(path, mediaFolderList);
								// Items whose folder could not be made are left out of both the
								// folder and the all-media list, which keeps the two in step.
								if (folder != null) {
									folder.getMedias().add(mediaInfo);
									medias.add(mediaInfo);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} while (data.moveToNext());
						if (medias.size() > 0) {
							// Rows arrive newest ID first, so the all-media cover is the newest
							// item kept.
							defaultFolder.setCoverPath(medias.get(0).getPhotoPath());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sorting happens before the all-media folder is inserted, so that folder stays at
				// index 0 whatever its size.
				sortFoldersBySize(mediaFolderList);

				defaultFolder.setFolderName(activity != null ? activity.getString(R.string.all_photo) : "Camera Roll");
				defaultFolder.setMedias(medias);
				mediaFolderList.add(0, defaultFolder);

				if (callback != null) {
					callback.onMediaLoaded(mediaFolderList);
				}
				// Releases the loader once results are delivered, so it stops watching for content
				// changes and does not deliver again.
				cancelLoad();
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
			}
		});
	}

	/**
	 * Receives the folder list with the all-media folder first, then per-directory folders from
	 * largest to smallest.
	 */
	public interface MediaLoadCallback {
		void onMediaLoaded(ArrayList<MediaFolderInfo> medias);
	}
}
