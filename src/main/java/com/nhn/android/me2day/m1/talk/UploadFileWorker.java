/*
 * Uploads one file as a multipart POST. The constructor sets one retry and a timeout of 90000.
 * createHttpMehtod builds an HttpPost. settingHttpClient assembles optional parts in a fixed order
 * into a MultipartEntity: locale for non-Korean devices, then user_id, then the attachment.
 * Callers set the user id, file path and optional header file name before the request is built.
 * The length getters then report progress from the FilePart once it exists.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.Context;

import com.nhn.android.m2base.worker.multipart.FilePart;
import com.nhn.android.m2base.worker.multipart.MultipartEntity;
import com.nhn.android.m2base.worker.multipart.Part;
import com.nhn.android.m2base.worker.multipart.StringPart;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;

public class UploadFileWorker extends Me2dayJsonDataWorker{

	/**
	 * settingHttpClient creates this anew on each call; until then it is null, so both length
	 * getters return 0.
	 */
	private FilePart filePart;
	private static final int RETRY_COUNT = 1; 
	private static Logger logger = Logger.getLogger(UploadFileWorker.class);
	private final String PARAM_USER_ID = "user_id";
	private final String PARAM_FILE = "attachment";
	private String userId;
	private String attachmentFilePath;
	/**
	 * When set, this replaces the file name sent in the attachment part's header.
	 */
	private String headerFileName = null;
	
	public UploadFileWorker(){
		super();
		setRetryCount(RETRY_COUNT);
		setTimeout(90000);
	}
	
	@Override
	protected HttpRequestBase createHttpMehtod(String url) {
		HttpRequestBase method = new HttpPost(url);
		return method;
	}

	@Override
	protected void settingHttpClient(AbstractHttpMessage methodPost, DefaultHttpClient httpClient) {
		super.settingHttpClient(methodPost, httpClient);
		ArrayList<Part> partArray = new ArrayList<Part>();
		
		Context context = Me2dayApplication.getGlobalContext();
		if(context != null) {
			// Devices with a Korean locale send no locale part.
			if (LocaleUtility.isLocaleKorean(context) == false) {
				StringPart localePart = new StringPart("locale", LocaleUtility.getSystemLocaleString(context), "UTF8");
				partArray.add(localePart);
			}
		}
		
        if( userId!=null ){
        	StringPart textPart = new StringPart(PARAM_USER_ID, userId, "UTF8");
        	partArray.add(textPart);
        }
        if (attachmentFilePath != null) {
		    try {
		    	filePart = new FilePart(PARAM_FILE,
						new File(attachmentFilePath));
		    	
		    	if(headerFileName != null){
		    		filePart.setHeaderFileName(headerFileName);
		    	}
		    	partArray.add(filePart);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
        }
        
        logger.d("settingHttpClient attachment(%s), userId(%s)", attachmentFilePath, userId);
        
        int size = partArray.size();
        Part[] partList = new Part[size]; 
        for(int i=0; i< size; i++){
        	partList[i] = partArray.get(i);
        
        	// Only non-attachment parts are logged. Every such part built above is a StringPart,
        	// so the cast holds.
        	if(!partList[i].getName().equals(PARAM_FILE)){
        		StringPart strPart = (StringPart)partList[i];
            	logger.d("parts[%s] name (%s) contentType (%s) value (%s)",i, strPart.getName(), strPart.getContentType().toString(), strPart.getValue()); 
        	}
        	
        }

    	MultipartEntity entityPart = new MultipartEntity(partList);
        // methodPost has to be the HttpPost built by createHttpMehtod, or this cast throws.
        HttpPost httpPost = (HttpPost)methodPost;
        httpPost.setEntity(entityPart);
	}
	
	public long getSendigFileLength(){
		// Sent bytes against total bytes can drive a progress display; both are 0 before the
		// request is built.
		return filePart==null?0:filePart.getSendingDataLength();
	}

	public long getTotalFileLength(){
		return filePart==null?0:filePart.getTotalLength();
	}


	public void setHeaderFileName(String headerFileName){
		this.headerFileName = headerFileName;
		
	}
	
	@Override
	public boolean isCanceled() {
		// This always returns false, so the worker never reports itself as cancelled.
		boolean isCanceled = false;
		return isCanceled;
	}

	@Override
	public void post(BaseJsonDataWorker.JsonDataWorkerParam dataWorkerParam) {
		// Stores the parameters, then hands this worker to addCreatePostWorker on a new
		// Application instance.
		setDataWorkerParam(dataWorkerParam);
		Application application = new Application();
		application.addCreatePostWorker(this);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAttachmentFilePath(String attachmentFilePath) {
		this.attachmentFilePath = attachmentFilePath;
	}

}
