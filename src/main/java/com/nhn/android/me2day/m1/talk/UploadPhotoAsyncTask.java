/*
 * Uploads one chat photo in the background, then sends it as a talk message and reports the
 * outcome to the caller's Handler. doInBackground first shrinks and rotates the picture in
 * getResizedImageFilePath, which reads the rotation via queryOrientation or queryExifOrientation
 * and writes the file via saveTempBitmap. It then starts the upload through TalkHelper and blocks
 * in checkProgressWithHandler, publishing percentages to the ProgressBar. The upload callback
 * passes the returned photo URL to sendMessageIncludeImageUrl. Each ending path sets
 * sendCompleted, which lets the polling loop and the task finish; outcomes arrive as what 1002
 * with arg1 111 on failure, 112 on success and 113 on cancel.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ProgressBar;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.talk.object.TalkFileUploadObj;
import com.nhn.android.me2day.m1.talk.object.TalkFileUploadUpdateObj;
import com.nhn.android.me2day.m1.talk.object.TalkMessageObj;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class UploadPhotoAsyncTask extends AsyncTask<TalkMessageListActivity, Integer, Long> {

    private static Logger logger = Logger.getLogger(UploadPhotoAsyncTask.class);

    /**
     * Poll interval in milliseconds for checkProgressWithHandler.
     */
    private final int PROGRESS_CHECK_PERIOD = 2000;
    
    /**
     * The larger of the two bounds, 800, is the threshold above which the image is subsampled
     * before scaling, and it is also the limit passed to the scaling step.
     */
    public static final int IMAGE_ALLOW_WIDTH = 480;
    public static final int IMAGE_ALLOW_HEIGHT = 800;
    public static final String PHOTO_RESIZE_FILENAME = "me2day_resized.jpg";

    private Handler handler;

    private ProgressBar progressBar;

    /**
     * Read by the polling loop on the background thread and set by the failure, success and cancel
     * paths; once it is true the loop exits and doInBackground returns.
     */
    private boolean sendCompleted = false;

    private TalkMessageObj messageObj;
    
    /**
     * Assigned from the first execute argument in doInBackground before the upload starts; the
     * callbacks use it for the login id, the room id and the message text.
     */
    TalkMessageListActivity activity;
    
    public UploadPhotoAsyncTask(ProgressBar progressBar, Handler handler,TalkMessageObj messageObj) {
        this.progressBar = progressBar;
        this.handler = handler;
        this.messageObj = messageObj;
    }

    @Override
    protected void onPreExecute() {
        logger.d("onPreExecute()");

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Long result) {
        logger.d("onPostExecute(%s)", result);

        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        logger.d("onCancelled()");

        super.onCancelled();
        // Marks completion so the polling loop stops, then reports the cancel with
        // dispatchMessage, which runs the Handler's code at once on the calling thread, with arg1
        // 113 and only the old message attached.
        this.sendCompleted = true;
        Message msg = new Message();
        TalkFileUploadUpdateObj updateObj = new TalkFileUploadUpdateObj();
        updateObj.setOldMessageObj(this.messageObj);
        msg.what = 1002;
        msg.arg1 = 113;
        msg.obj = updateObj;
        this.handler.dispatchMessage(msg);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        logger.d("onProgressUpdate(%s)", values[0]);

        // Runs on the UI thread; values[0] is the 0 to 100 percentage computed in
        // checkProgressWithHandler.
        this.progressBar.setProgress(values[0]);
    }

    @Override
    protected Long doInBackground(TalkMessageListActivity... args) {
        // Only the first activity passed to execute is used.
        activity = args[0];
        logger.d("doInBackground loginId(%s), imagePath(%s)", activity.getLoginId(), messageObj.getMediaUrl());

        // A null or empty path means the file was missing, could not be decoded, or processing
        // threw; no upload is attempted then, and failure is reported at once.
        String resizedFilePath = this.getResizedImageFilePath(
        		messageObj.getMediaUrl(), activity);
      if(Utility.isNotNullOrEmpty(resizedFilePath))
      {
        UploadFileWorker uploadWorker = TalkHelper.fileUploadChattingPhoto(activity.getLoginId(), resizedFilePath,
                new Me2dayJsonDataWorkerApiListener() {
                    @Override
                    public void onSuccess(final Me2dayJsonDataWorker result) {
                        logger.d("onSuccess(%s)", result.getCode());
                        // Remove the resized copy once the server has it. The original photo is
                        // kept when no resize happened.
                        File tmpFile = new File(resizedFilePath);
                        if (tmpFile.exists() && !resizedFilePath.equals(messageObj.getMediaUrl())) {
                        	tmpFile.delete();
                        }

                        // An empty result list is reported as a failure, which also ends polling.
                        if (result.getDataList() == null || result.getDataList().size() < 1) {
                            uploadFailDispatchMessage();
                            return;
                        }

                        // Only the first entry of the result list is used; its photo URL becomes
                        // the message content.
                        final TalkFileUploadObj uploadObj = (TalkFileUploadObj) result.getDataList().get(0);

                        sendMessageIncludeImageUrl(uploadObj);

                    }

                    @Override
                    public void onError(final Me2dayJsonDataWorker result) {
                        uploadFailDispatchMessage();
                    }
                });

        // Blocks this background thread until a callback or cancellation sets sendCompleted;
        // without it doInBackground would return right after starting the upload.
        checkProgressWithHandler(uploadWorker, this.progressBar);
      }
      else
      {
    	  uploadFailDispatchMessage();
      }

        // The result is always null, so onPostExecute only logs it; outcomes go through the
        // Handler instead.
        return null;
    }
    
    /**
	 * 사진을 리사이징 처리 하여 반환
	 * 
	 * @param mSelectedMediaFile
	 * @param context
	 * @return
	 */
	private String getResizedImageFilePath(String mSelectedMediaFile,
			Context context) {
		// Stays null on every failure path, which doInBackground treats as an upload failure.
		String retFilePath = null;
		try {
			File originalFile = new File(mSelectedMediaFile);
			if (!originalFile.exists()) {
				retFilePath = null;
			} else {
				Uri originalUri = Uri.fromFile(originalFile);
				int orientation = queryOrientation(originalUri, context);

				// original file 크기 구하고, resize하기
				// bitmap 처리

				Bitmap bitmap = null;
				Bitmap resizeBitmap = null;
				BitmapFactory.Options options = null;
				int orgWidth = 0;
				int orgHeight = 0;
				int highValue = 0;
				String returnFileName = "";

				try {
					options = new BitmapFactory.Options();
					// A bounds-only decode fills outWidth and outHeight without allocating pixels;
					// a file that is not a decodable image leaves them non-positive, and the
					// method then returns null.
					options.inJustDecodeBounds = true;

					// get original image's width, height
					BitmapFactory.decodeFile(mSelectedMediaFile, options);
					orgWidth = options.outWidth;
					orgHeight = options.outHeight;

					logger.d("image (%s, %s, %s)", orgWidth, orgHeight,
							orientation);

					if ((orgWidth <= 0) || (orgHeight <= 0)) {
						retFilePath = null;
					} else {
						resizeBitmap = null;

						int rate = 1;

						orgWidth = options.outWidth;
						orgHeight = options.outHeight;
						bitmap = null;
						// Fresh options, so the real decode below is not bounds-only.
						options = new BitmapFactory.Options();
						highValue = Math.max(orgWidth, orgHeight);
						int viewResolution = Math.max(IMAGE_ALLOW_WIDTH, IMAGE_ALLOW_HEIGHT);
						if (highValue > viewResolution) {
							// Integer division of the longer side by 800 picks a power-of-two
							// sample size. For example, 3264 x 2448 gives 3264 / 800 = 4.08, so
							// rate is 4, inSampleSize is 2, and the decode is about 1632 x 1224.
							// Rates 1 and 2 keep full size, and any rate of 16 or more uses 16.
							rate = (int) ((float) highValue / (float) viewResolution);

							switch (rate) {
							case 1:
							case 2:
								options.inSampleSize = 1;
								break;
							case 3:
							case 4:
								options.inSampleSize = 2;
								break;
							case 5:
							case 6:
							case 7:
							case 8:
								options.inSampleSize = 4;
								break;
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
								options.inSampleSize = 8;
								break;
							default:
								options.inSampleSize = 16;
								break;
							}

							// ARGB_8888 : (2) Each pixel is stored on 4
							// bytes.
							// In most cases, this is the best config to use
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							bitmap = BitmapUtility.decodeFile(
									mSelectedMediaFile, options);
							if (bitmap != null) {
								// Asks getRatioSize for a size within a 480 x 800 box and within
								// an 800 x 480 box and keeps the one with the larger area. That
								// size is only logged and checked for being positive, because the
								// scaling below is bounded by IMAGE_ALLOW_HEIGHT alone.
								Rect rectV = Me2dayUIUtility.getRatioSize(
										bitmap.getWidth(), bitmap.getHeight(),
										IMAGE_ALLOW_WIDTH, IMAGE_ALLOW_HEIGHT);
								Rect rectW = Me2dayUIUtility.getRatioSize(
										bitmap.getWidth(), bitmap.getHeight(),
										IMAGE_ALLOW_HEIGHT, IMAGE_ALLOW_WIDTH);
								int bestWidth = 0;
								int bestHeight = 0;
								if (rectV.width() * rectV.height() > rectW.width()
										* rectW.height()) {

									bestWidth = rectV.width();
									bestHeight = rectV.height();

								} else {

									bestWidth = rectW.width();
									bestHeight = rectW.height();

								}

								logger.d("Image Width:%d, Height:%d, Resize (%d, %d)",
										bitmap.getWidth(), bitmap.getHeight(),
										bestWidth, bestHeight);

								if ((bestWidth <= 0) || (bestHeight <= 0)) {

									resizeBitmap = null;

								} else {
									// Scales within the 800 limit and applies the queried rotation
									// in degrees.
									resizeBitmap = BitmapUtility
											.getResizedBitmapConstrained(
													bitmap,
													IMAGE_ALLOW_HEIGHT,
													orientation);

								}

							} else {
								logger.d("decode fail");
								resizeBitmap = null;
							}

						} else {
							// Reached when the longer side is 800 or less; bitmap was set to null
							// just above, so this full-size decode always runs, and -1 is passed
							// instead of a size bound.
							if ((bitmap == null) || bitmap.isRecycled()) {
								bitmap = BitmapUtility
										.decodeFile(mSelectedMediaFile);
							}

							resizeBitmap = BitmapUtility
									.getResizedBitmapConstrained(bitmap, -1,
											orientation);

						}

						if ((resizeBitmap != null)) {
							if (Utility.isNullOrEmpty(returnFileName)) {
								// returnFileName starts empty, so the name is always taken from
								// the source path.
								returnFileName = mSelectedMediaFile;
							}
							int dotIndex = 0;
							// Builds the output name from the last path segment:
							// /sdcard/DCIM/a.jpg becomes a.jpg and then /me2camera/a_resize.jpg,
							// which saveTempBitmap places in a me2camera subfolder. A name with no
							// dot makes substring throw; the catch below logs it and the result
							// stays null.
							dotIndex = returnFileName.lastIndexOf('/') + 1;
							returnFileName = returnFileName
									.substring(dotIndex);

							dotIndex = returnFileName.lastIndexOf('.');
							returnFileName = "/me2camera/"
									+ returnFileName.substring(0,
											dotIndex)
									+ "_resize"
									+ returnFileName.substring(dotIndex);
							// Quality 100; the format is JPEG unless the name ends in png.
							retFilePath = saveTempBitmap(resizeBitmap, 100,
									returnFileName, context);
				} else {
					// When no resized bitmap was produced, the original path is returned as is,
					// which is why the upload callback compares paths before deleting.
					retFilePath = mSelectedMediaFile;
				}
						
						// recycle 처리
						if ((bitmap != null) && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						if ((resizeBitmap != null) && !resizeBitmap.isRecycled()) {
							resizeBitmap.recycle();
						}
						
						
					}
				} catch (Exception e) {
					logger.e(e);
				}

			}
		} catch (Exception e) {
			logger.e(e);
		}

		return retFilePath;
	}


	private String saveTempBitmap(Bitmap bitmap, int compress,
			String filename, Context context) {
		logger.d("saveTempBitmap(%s)", filename);

		File temp = null;
		// The external images folder is preferred; the app cache directory is used when it is
		// null.
		File externCacheFolder = Me2dayApplication.getCurrentApplication().getExternalImagesFolder();
		String path = null;
		
		if(Utility.isNullOrEmpty(filename))
			filename = "me2day_resized.jpg";
		
		if(externCacheFolder != null)
		{
			temp = new File(externCacheFolder.getAbsolutePath(), filename);
		}
		else
		{
			temp = new File(context.getCacheDir().getAbsolutePath(), filename);
		}
		
		path = temp.getAbsolutePath();
		// The parent folder is taken from the full path, so a name that holds a subfolder such as
		// /me2camera/ gets that folder created.
		File dirFolder = new File(path.substring(0, path.lastIndexOf('/')));
		if(dirFolder.exists() == false)
		{
			dirFolder.mkdirs();
		}
		FileOutputStream outstream = null;
		try {
			// An existing file with the same name is replaced.
			if(temp.exists())
			{
				temp.delete();
			}
			temp.createNewFile();
		} catch (IOException e1) {
			logger.e(e1);
			e1.printStackTrace();
		}
			try {
				outstream = new FileOutputStream(temp);
			} catch (FileNotFoundException e) {
				logger.e(e);
				e.printStackTrace();
			}

		String extension = filename.substring(filename.lastIndexOf('.') + 1);

		logger.d("saveTempBitmap(%s)", temp.getAbsolutePath());

		if (outstream != null) {
			if (extension.equalsIgnoreCase("png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, compress, outstream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, compress,
						outstream);
			}
	        try {
	        	outstream.close();
			} catch (IOException e) {
				logger.e(e);
				e.printStackTrace();
			}
		}

		// The path is returned whether or not the stream opened and the bitmap was written.
		return path;
	}


    /**
     * Reads the ORIENTATION column for the file Uri through the ContentResolver and falls back to
     * the file's EXIF tag when the query gives no cursor; the value is in degrees, as the rotation
     * step expects.
     */
    private int queryOrientation(Uri uri, Context context) {
        logger.d("queryOrientation(%s)", uri);

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, new String[] {
            MediaStore.Images.ImageColumns.ORIENTATION
        }, null, null, null);

        int orientation = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            orientation = cursor.getInt(0);
            cursor.close();
        } else {
            orientation = queryExifOrientation(uri.getPath());
        }

        return orientation;
    }

    /**
     * Both reflection handles are looked up on first use and reused; a null mExifConstructor means
     * the lookup has not yet succeeded.
     */
    private Method mExifGetAttributeInt;

    private Constructor<?> mExifConstructor;

    public int queryExifOrientation(String imagePath) {
        int result = 0;
        if (mExifConstructor == null) {
            try {
                mExifConstructor = ExifInterface.class.getConstructor(String.class);
                mExifGetAttributeInt = ExifInterface.class.getMethod("getAttributeInt",
                        new Class[] {
                                String.class, int.class
                        });
            } catch (NoSuchMethodException e) {
                // If the lookup fails, the orientation counts as 0 and the lookup is tried again
                // on the next call.
                return 0;
            }
        }

        int exifOrientation = 0;

        Object exif;
        try {
            exif = mExifConstructor.newInstance(imagePath);
            exifOrientation = (Integer) mExifGetAttributeInt.invoke(exif,
                            ExifInterface.TAG_ORIENTATION,
                    0);
            // Maps EXIF orientation codes to degrees; any other code, including the flipped ones
            // and the default 0 read when the tag is absent, leaves the result at 0.
            switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                // Being normal corresponds to 'no rotation' which corresponds to 0.
                result = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                result = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                result = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                result = 270;
                break;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void sendMessageIncludeImageUrl(TalkFileUploadObj fileObj)
    {
        // Sends the room a message whose text comes from the talk_file_upload_send_message string
        // and which carries the uploaded photo URL.
        TalkHelper.requestSendMessage(activity.getRoomId(),activity.getText(R.string.talk_file_upload_send_message).toString()
                , fileObj.getPhotoUrl(), new Me2dayJsonDataWorkerApiListener() {

            @Override
            public void onSuccess(Me2dayJsonDataWorker result) {
                // Set before the list check, so an empty success response ends polling without any
                // Handler message.
                sendCompleted = true;

                if (result.getDataList() == null || result.getDataList().size() < 1) {
                    return;
                }

                // The server's copy of the sent message goes to the Handler together with the
                // local messageObj under arg1 112.
                final TalkMessageObj uploadObj = (TalkMessageObj) result.getDataList().get(0);
                
                Message msg = new Message();
                TalkFileUploadUpdateObj updateObj = new TalkFileUploadUpdateObj();
                updateObj.setOldMessageObj(messageObj);
                updateObj.setNewMessageObj(uploadObj);
                msg.what = 1002;
                msg.arg1 = 112;
                msg.obj = updateObj;
                handler.dispatchMessage(msg);

            }

            @Override
            public void onError(Me2dayJsonDataWorker result) {
                uploadFailDispatchMessage();
            }

        });

    }
    
    /**
     * Shared failure path for a missing file, upload errors, empty upload results and send errors:
     * it ends polling and posts arg1 111 with the original message. Unlike the cancel path it uses
     * sendMessage, so the Handler handles it later on its own looper thread.
     */
    private void uploadFailDispatchMessage()
    {
        sendCompleted = true;
        Message msg = new Message();
        TalkFileUploadUpdateObj updateObj = new TalkFileUploadUpdateObj();
        updateObj.setOldMessageObj(this.messageObj);
        msg.what = 1002;
        msg.arg1 = 111;
        msg.obj = updateObj;
        handler.sendMessage(msg);
    }

    private void checkTest() {
        for (int i = 0; i <= 100; i = i + 10) {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            logger.d("############# progress percent(%s)", i);
            publishProgress(i);
        }
    }

    private void checkProgressWithHandler(UploadFileWorker uploadWorker, ProgressBar progressBar) {
        while (!isSendCompleted() && !isCancelled()) {
            // Reads the worker's byte counters on each pass; nothing is published until both are
            // non-zero, which also avoids a zero division. For example, 300000 of 1200000 sent
            // gives 0.25 * 100 = 25 percent.
            float sendLength = uploadWorker.getSendigFileLength();
            float totalLength = uploadWorker.getTotalFileLength();

            logger.d("checkProgressWithHandler sendLength(%s), totalLength(%s)", sendLength, totalLength);

            if (sendLength != 0 && totalLength != 0) {
                int progPercent = (int) ((sendLength / totalLength) * 100);

                logger.d("checkProgressWithHandler progPercent(%s)", progPercent);

                publishProgress(progPercent);
            }

            try {
                // An interrupt is only logged; the loop keeps polling until sendCompleted is set
                // or the task is cancelled.
                Thread.sleep(PROGRESS_CHECK_PERIOD);
            } catch (InterruptedException e) {
                logger.e(e);
            }
        }
    }

    public boolean isSendCompleted() {
        return sendCompleted;
    }

    /**
     * Lets outside code end the polling loop in doInBackground.
     */
    public void setSendCompleted(boolean sendCompleted) {
        this.sendCompleted = sendCompleted;
    }

}
