/*
 * Full-screen viewer for one photo URL. The URL's last path segment names a cache file in the
 * app's external image cache. If that file already exists it is shown at once; otherwise an
 * AsyncTask downloads it with percentage progress and then shows it. Display decodes the file with
 * power-of-two sampling when the image is large, and only then is the save button enabled. Save
 * copies the cached file into dcim on external storage, the gallery button opens the cached file
 * in an external viewer, and onDestroy deletes the cached file.
 */
package com.nhn.android.me2day.post.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.Me2PhotoView;
import com.nhn.android.me2day.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class OriginalPhotoViewerActivity extends Me2dayBaseActivity {
	private static Logger logger = Logger.getLogger(OriginalPhotoViewerActivity.class);

	/**
	 * Target pixel length of the longer side when a large image is downsampled.
	 */
	final int IMAGE_MAX_SIZE = 1280;

	ImageButton   imgBack;
    ImageButton   imgGallery;

	Me2PhotoView	photoView;

	/**
	 * Full path of the cache file, set in onCreate and shared by the download, display, save,
	 * gallery and delete steps.
	 */
	private String  mSavedFileName;

	String       mPhotoUrl;
    boolean      mIsShowSaveButton;
	String       mCacheImageDir;
	String       mPhotoFileName;

    ImageButton  imgSave;
	ProgressBar  progressBar;
	TextView     txtMessage;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("onCreate(Bundle savedInstanceState)");
		setContentView(R.layout.activity_original_photo_viewer);

		// initParam must run first, because initSavePhotoFileName parses mPhotoUrl. initUI must
		// precede both display paths, because they touch the progress bar, message and save
		// button.
		initParam();
		initUI();

		mSavedFileName = initSavePhotoFileName();
		logger.d("mSavedFileName = %s", mSavedFileName);

		File file = new File(mSavedFileName);
		// A cached copy is reused without any network access.
		if (file.exists() == true) {
			doCompleteImageDownload();
		} else {
			startDownload(mPhotoUrl);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the cached download when the screen closes, so only copies made with the save
		// button remain.
		File file = new File(mSavedFileName);
		if (file != null && file.exists())
			file.delete();
	}


	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}



	private void initParam() {
		logger.d("initParam()");

		Intent intent = getIntent();
		// Without extras, the URL stays null and the save flag stays false.
		if (intent.getExtras() != null) {
			mPhotoUrl = intent.getExtras().getString("photo_url");
            mIsShowSaveButton = intent.getExtras().getBoolean("show_save_button", false);
            // The save button is always shown, whatever the extra says
            mIsShowSaveButton = true;
		}

	}

	private void initUI() {
		logger.d("initUI()");

		imgBack = (ImageButton) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

        imgSave = (ImageButton) findViewById(R.id.imgSave);

        if(mIsShowSaveButton){
            // The button stays disabled until doCompleteImageDownload runs, so a copy cannot start
            // before the file has been written and shown.
            imgSave.setEnabled(false);
            imgSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The target is dcim/<photo file name> under the external storage root.
                    // Because FileOutputStream truncates, an existing file of that name is
                    // overwritten.
                    File TargetFileName = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "dcim/" + mPhotoFileName);
                    File file = new File(mSavedFileName);
                    if(copyFile(file, TargetFileName.getAbsolutePath())){
                        Toast.makeText(getBaseContext(), getString(R.string.toast_copy_original_photo), Toast.LENGTH_SHORT).show();
                        // Asks the media scanner to pick up the new file.
                        sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(TargetFileName)));
                    }
                }
            });
        }else {
            imgSave.setVisibility(View.GONE);
        }


        imgGallery = (ImageButton) findViewById(R.id.imgGallery);
        imgGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), getString(R.string.toast_open_gallery), Toast.LENGTH_SHORT).show();
                // Asks for the cached file to be scanned before it is handed to an external image
                // viewer.
                sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mSavedFileName))));

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file:/" + mSavedFileName), "image/*");

                // Request code 100; onActivityResult only forwards to super, so the result is
                // ignored.
                startActivityForResult(intent, 100);
            }

        });

		photoView = (Me2PhotoView) findViewById(R.id.photoViewer);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setMax(100);

		txtMessage = (TextView) findViewById(R.id.txtMessage);
		txtMessage.setText("");
	}


    private void startDownload(String url) {
        logger.d("startDownload(String url=%s)", url);
        new DownloadFileAsync(this).execute(url);
    }




    /**
     * Returns null on success and "error" on any failure; onPostExecute branches on that value.
     * The constructor argument is only logged, not stored.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
		public DownloadFileAsync(Context context) {
			logger.d("DownloadFileAsync");
		}

		@Override
		protected void onPreExecute() {
			logger.d("onPreExecute()");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurl) {
			logger.d("doInBackground()");

			try {
				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();

				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int lenghtOfFile = conexion.getContentLength();

				logger.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(mSavedFileName);

				byte data[] = new byte[1024];

				long total = 0;
				int count;
				// Copies in chunks of up to 1024 bytes and publishes the percent as a string. The
				// long arithmetic keeps total*100 from overflowing an int; for example, 512000 of
				// 2048000 bytes gives 25.
				while ((count = input.read(data)) != -1) {
					total += count;

					// publishing the progress....
					publishProgress(""
							+ (int) ((total * 100) / lenghtOfFile));

					output.write(data, 0, count);

				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				// Any exception, whether from the URL, the connection or the file, makes the task
				// report "error".
				Log.e("error", String.valueOf(e));
				System.out.println(String.valueOf(e));
				return "error";
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Runs on the UI thread and parses the published string back to an int for the bar.
			progressBar.setProgress(Integer.parseInt(progress[0]));
			txtMessage.setText(progress[0] + "%");
		}

		@Override
		protected void onPostExecute(String unused) {
			logger.d("onPostExecute()");
			// On failure, the progress indicators are hidden and no image is shown, so the save
			// button stays disabled.
			if (unused != null) {
				progressBar.setVisibility(View.INVISIBLE);
				txtMessage.setVisibility(View.INVISIBLE);
				return;
			}
			// On success, the indicators show 100% before the image is decoded and displayed.
			progressBar.setProgress(100);
			progressBar.refreshDrawableState();
			txtMessage.setText("100%");
			txtMessage.refreshDrawableState();

			doCompleteImageDownload();
		}

		@Override
		protected void onCancelled() {
			logger.d("onCancelled");
			super.onCancelled();
		}
	}
    /**
     * Shared end point for the cache-hit path in onCreate and for a successful download.
     */
    private void doCompleteImageDownload() {
        // Decodes with sampling for large images; a null result from a missing or partial file leaves the view
        // empty.
        photoView.setImageBitmap(SafeDecodeBitmapFile(mSavedFileName));
        progressBar.setVisibility(View.INVISIBLE);
        txtMessage.setVisibility(View.INVISIBLE);

        // This is the only place the save button is enabled.
        imgSave.setEnabled(true);
    }


    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Returns false when the source is missing or the copy fails.
     */
    private boolean copyFile(File file, String save_file) {
        boolean result;
        if(file!=null&&file.exists()){
            try {
                FileInputStream fis = new FileInputStream(file);
                FileOutputStream newfos = new FileOutputStream(save_file);
                int readcount=0;
                byte[] buffer = new byte[1024];
                // Writes only readcount bytes from each chunk, so a short final read copies
                // exactly the remaining bytes.
                while((readcount = fis.read(buffer,0,1024))!= -1){
                    newfos.write(buffer,0,readcount);
                }
                newfos.close();
                fis.close();
                result = true;


            } catch(Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }



    /**
     * Also stores mCacheImageDir and mPhotoFileName, which the save handler reuses. For example, a
     * URL path ending in /img/photo.jpg gives "<cache dir>/photo.jpg".
     */
    private String initSavePhotoFileName() {
		mCacheImageDir = Me2dayApplication
				.getCurrentApplication().getExternalImagesCacheFolder().getAbsolutePath();

		Uri uri = Uri.parse(mPhotoUrl);
		mPhotoFileName = toFileName(uri.getLastPathSegment());
		return String.format("%s/%s", mCacheImageDir, mPhotoFileName);
	}

	/**
	 * File.getName keeps only the text after the last separator, so a decoded segment such as
	 * "a/b.jpg" becomes "b.jpg". A null segment passes through as null.
	 */
	private static String toFileName(String segment) {
		if (segment == null) {
			return null;
		}
		return new File(segment).getName();
	}

	Bitmap SafeDecodeBitmapFile(String strFilePath) {
		logger.d("SafeDecodeBitmapFile(String strFilePath=%s)", strFilePath);

		Bitmap bitmap = null;

		File file = new File(strFilePath);
		if (file.exists() == false) {
			return bitmap;
		}

		BitmapFactory.Options bfo = new BitmapFactory.Options();

		// A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
		bfo.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strFilePath, bfo);

		// Power-of-two sample size bringing the longer side near IMAGE_MAX_SIZE
		if (bfo.outHeight * bfo.outWidth >= 1638400) {
			// For example, 4000×3000 gives 1280/4000 = 0.32, log(0.32)/log(0.5) ≈ 1.64, which
			// rounds to 2, so the sample size is 4 and the decode is about 1000×750.
			bfo.inSampleSize = (int) Math.pow(
					2,
					(int) Math.round(Math.log(IMAGE_MAX_SIZE
							/ (double) Math.max(bfo.outHeight, bfo.outWidth))
							/ Math.log(0.5)));
		}

		// Switches back to a full decode that uses the chosen sample size.
		bfo.inJustDecodeBounds = false;
		bfo.inPurgeable = true;
		bfo.inDither = true;

		bitmap = BitmapFactory.decodeFile(strFilePath, bfo);
		return bitmap;
	}


	/**
	 * Uses the same pixel-count threshold as SafeDecodeBitmapFile. A missing file returns false,
	 * and a file that cannot be decoded reports -1 by -1 bounds, so it also counts as not large.
	 */
	private boolean isLargeImage(String strFilePath) {
		logger.d("isLargeImage(String strFilePath=%s)", strFilePath);

		File file = new File(strFilePath);
		if (file.exists() == false) {
			return false;
		} else {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strFilePath, bfo);
			if (bfo.outHeight * bfo.outWidth >= 1638400) {
				return true;
			} else {
				return false;
			}
		}
	}
}
