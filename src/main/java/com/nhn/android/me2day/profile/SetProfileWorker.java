/*
 * Sends one profile field as a multipart POST: scope names the field, and a "value" part carries
 * the image file, nickname or description for that scope. The caller sets scope and the matching
 * field before posting. settingHttpClient then assembles the parts when the request is prepared
 * and attaches them to the HttpPost from createHttpMehtod.
 */
package com.nhn.android.me2day.profile;

import android.content.Context;

import com.nhn.android.m2base.worker.multipart.FilePart;
import com.nhn.android.m2base.worker.multipart.MultipartEntity;
import com.nhn.android.m2base.worker.multipart.Part;
import com.nhn.android.m2base.worker.multipart.StringPart;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;

public class SetProfileWorker extends Me2dayJsonDataWorker {
	private static Logger logger = Logger.getLogger(SetProfileWorker.class);
	
	String nickname;
	String description;
	File profileFile;
	FilePart filePart;
	String scope;
	
	private static final int RETRY_COUNT = 1;
	
	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
	
	public SetProfileWorker() {
		// Each instance uses a retry count of 1.
		setRetryCount(RETRY_COUNT);
	}

	@Override
	protected HttpRequestBase createHttpMehtod(String aUrl) {
		// settingHttpClient casts the request to HttpPost, so this must keep returning one.
		return new HttpPost(aUrl);
	}
	
	@Override
	protected void settingHttpClient(
			AbstractHttpMessage methodRequest, DefaultHttpClient httpClient) {
		super.settingHttpClient(methodRequest, httpClient);
		
		ArrayList<Part> partArray = new ArrayList<Part>();
		
		logger.d("settingHttpClient nickname(%s)",nickname);

		// The scope part is always added; when scope matches no branch or its field is null, no
		// value part follows.
		partArray.add(new StringPart("scope",scope, "UTF8"));
		if("profile".equals(scope) && profileFile != null){
			try {
				filePart = new FilePart("value",profileFile);
				partArray.add(filePart);
			} catch (FileNotFoundException e) {
				// A missing file is only printed, and the request goes on with the scope part but
				// no image.
				e.printStackTrace();
			}
		}else if("nickname".equals(scope)&& nickname != null){
			partArray.add(new StringPart("value", nickname, "UTF8"));
		}else if("description".equals(scope) && description != null){
			partArray.add(new StringPart("value", description, "UTF8"));
		}
		
		// non-Korean locales send the system locale along
		Context context = Me2dayApplication.getGlobalContext();
		if (context != null && !LocaleUtility.isLocaleKorean(context)) {
			partArray.add(new StringPart("locale", LocaleUtility
					.getSystemLocaleString(context), "UTF8"));
		}
		
		// The list is copied into an array because MultipartEntity takes Part[].
		int size = partArray.size();
		Part[] parts = new Part[size];
		for(int i=0;i < size;i++){
			parts[i] = partArray.get(i);
		}
		MultipartEntity reqEntity = new MultipartEntity(parts);
		
		HttpPost httpPost = (HttpPost) methodRequest;
		httpPost.setEntity(reqEntity);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public File getProfileFile() {
		return profileFile;
	}

	public void setProfileFile(File profileFile) {
		this.profileFile = profileFile;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}
}
