/*
 * Dispatches links of the form list/<kind> to people-tab screens through RedirectUtility. "photo",
 * "verified", "reviews" and "event" each map to a small command object whose exec() uses the
 * stored activity, and the reviews case also forwards the domain and identifier query parameters.
 * The handling activity is finished after every link, matched or not.
 */
package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.net.Uri;

import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;

import java.util.List;

public class AppHostMe2LiveAdapter extends AppUrlBaseAdapter {

	private static Logger logger = Logger
			.getLogger(AppHostMe2LiveAdapter.class);

	/**
	 * Must be set before any command runs, because the inner command classes read it inside
	 * exec().
	 */
	Activity activity;

	@Override
	public void gotoUri(Activity activity, Uri uri) {
		this.activity = activity;
		
		List<String> lstPaths = uri.getPathSegments();
		
		for(int i = 0 ; i < lstPaths.size(); i++){
			logger.d("lstPaths[%s],[%s]", i, lstPaths.get(i));
		}
		// The first segment is matched ignoring case and the second exactly, so "LIST/photo" works
		// but "list/Photo" is ignored.
		if(lstPaths.size() == 2  && lstPaths.get(0).equalsIgnoreCase("list")){
			String lastParam = lstPaths.get(1);
			logger.d("lastParam(%s)", lstPaths.get(1));
			if("photo".equals(lastParam)){
				new OpenUrlPhoto().exec();
			}else if("verified".equals(lastParam)){
				new OpenUrlStarMetoo().exec();
			}else if("reviews".equals(lastParam)){
				String domain = uri.getQueryParameter("domain");
				String identifier = uri.getQueryParameter("identifier");
				new OpenUrlHotReview(domain, identifier).exec();
			}else if("event".equals(lastParam)){
				new OpenUrlEvent().exec();
			}
		}
		
		activity.finish();
	}
	
	
	public interface OpenUrlStreamIF {
		public void exec();
	}
	
	private class OpenUrlEvent implements OpenUrlStreamIF{
		@Override
		public void exec() {
			
			RedirectUtility.goPeopleFragmentEvent(activity, true);
		}
		
	}
	
	private class OpenUrlHotReview implements OpenUrlStreamIF{
		
		String domain;
		String identifier;
		public OpenUrlHotReview(String domain, String identifier){
			this.domain = domain;
			this.identifier = identifier;
		}

		@Override
		public void exec() {
			RedirectUtility.goPeopleFragmentHotReview(activity, domain, identifier, true);
		}
		
	}
	
	private class OpenUrlPhoto implements OpenUrlStreamIF{
		@Override
		public void exec() {
			RedirectUtility.goPeopleFragmentHotPhoto(activity, true);
		}
	}
	
	private class OpenUrlStarMetoo implements OpenUrlStreamIF{
		@Override
		public void exec() {
			RedirectUtility.goPeopleFragmentStarMetoo(activity, true);
		}
	}


}
