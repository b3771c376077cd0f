/*
 * Builds a page layout with a head frame at the top, a tail frame at the bottom and an
 * InAppBaseWebView body between them, and wires a web view to its clients. createView asks an
 * IPageAdapter for the head and tail content, then pins the body between the two frames with
 * RelativeLayout rules keyed on fixed view IDs. initWebView installs the view and chrome clients
 * and routes file choosing to a lazily created InAppFileUploader. It also applies the scrollbar
 * style and hands each download to an ACTION_VIEW intent, setting mNeededToReloadOnResume on the
 * way.
 */
package com.nhn.android.inappwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class InAppBaseWebViewPage
{
    /**
     * View IDs for the head (10000), tail (10001), body (10002) and progress bar (10003);
     * createView's BELOW and ABOVE rules find the head and tail by these values, so they must
     * match the IDs set on the frames.
     */
    public static int ID_HEAD_VIEW = 10000;
    public static int ID_TAIL_VIEW = ID_HEAD_VIEW +1;
    public static int ID_BODY_VIEW = ID_TAIL_VIEW +1;
	public static int ID_PROGRESSBAR = ID_BODY_VIEW +1;
	
    Activity  mActicity;
	
    public final int  ID_OPEN_LINK         = 0;
    public final int  ID_OPEN_NEW_LINK     = ID_OPEN_LINK+1;
    public final int  ID_SAVE_URL          = ID_OPEN_NEW_LINK + 1;
    public final int  ID_SAVE_IMAGE        = ID_SAVE_URL + 1;
    
    
    /**
     * Created on the first file choose request and reused after that, so it holds any callback
     * still waiting for a result.
     */
    InAppFileUploader  mFileUploader = null;
    
    /**
     * Set to true on every download start; nothing in this class resets it.
     */
    boolean  mNeededToReloadOnResume = false;
    
    
	public interface  IPageAdapter
	{
		/**
		 * Each getter receives the empty frame that will host its content and may return null to
		 * leave that frame empty.
		 */
		View  getHeadView(View parentView);
		View  getTailView(View parentView);
	}
	
	public static View  createView(Context context, IPageAdapter adapter)
	{
        RelativeLayout  view = new RelativeLayout(context);
        FrameLayout headLayout = new FrameLayout(context);
        FrameLayout tailLayout = new FrameLayout(context);
	    
        View  subViewHead = adapter.getHeadView(headLayout);
        View  subViewTail = adapter.getTailView(tailLayout);
        
        // A null head or tail view leaves its frame with no children, so with WRAP_CONTENT height
        // it takes no space and the body reaches that edge.
        if ( subViewHead !=  null )
        {
        	headLayout.addView(subViewHead, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        
        if ( subViewTail !=  null )
        {
        	tailLayout.addView(subViewTail, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        
        InAppBaseWebView  bodyView = new InAppBaseWebView(context);

        headLayout.setId( ID_HEAD_VIEW );
        tailLayout.setId( ID_TAIL_VIEW );
        bodyView.setId(   ID_BODY_VIEW );
        
       
        RelativeLayout.LayoutParams  layoutParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);;
        view.addView(headLayout, layoutParam);
        
        layoutParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        view.addView(tailLayout, layoutParam);

        // The body fills whatever lies between head and tail, e.g. a 100 px head and a 60 px tail
        // in an 800 px parent leave the body 640 px.
        layoutParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParam.addRule(RelativeLayout.BELOW, ID_HEAD_VIEW);
        layoutParam.addRule(RelativeLayout.ABOVE, ID_TAIL_VIEW);
        
        view.addView(bodyView, layoutParam);

		return view;
	}

	void initWebView(Activity activity, InAppBaseWebView  webview, InAppBaseWebViewClient  webviewClient,  InAppWebChromeClient   webChromeClient )
	{
        webview.setWebViewClient(webviewClient);
        
        // The listener shares one uploader across all file requests from this page.
        webChromeClient.setFileChooseListener(new  InAppFileUploader.FileChooserListener() {

			@Override
			public void uploadFile(ValueCallback<Uri> uploadMsg) {
				if ( mFileUploader ==  null )
					mFileUploader = new InAppFileUploader(mActicity);
				mFileUploader.uploadFile(uploadMsg);
			}});
        
        webview.setWebChromeClient(webChromeClient);

        webChromeClient.setContext(activity);
        
        ScrollbarAbs.getInstance().setScrollbar( webview);
        
        // Every download is offered to other apps as an ACTION_VIEW intent carrying the URL and
        // the MIME type.
        webview.setDownloadListener(new DownloadListener() {
            
            @Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {

            	 mNeededToReloadOnResume = true;
            	 	
            	 Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
            	 intent.setDataAndType( android.net.Uri.parse(url), mimetype);
            	 
            	 // A MIME type containing the Android package type is skipped, so no intent is
            	 // started for it; a null MIME type goes to the else branch.
            	 if ( mimetype !=  null  &&  mimetype.indexOf("application/vnd.android.package-archive") >=  0 )
            	 {
            		 // package archives are not opened here
            	 }
            	 else
            	 {
            		 try
            		 {
                         mActicity.startActivity(intent);
            		 }
            		 catch(Throwable  t)
            		 {
            			 t.printStackTrace();
            			 // Second attempt: setData clears the type set above, so activities are
            			 // matched on the URL alone; a failure here is only logged.
            			 try
            			 {
            				 intent.setData(Uri.parse(url));
            				 mActicity.startActivity(intent);
            			 }
            			 catch(Exception ee)
            			 {
            				 ee.printStackTrace();
            			 }
            		 }
            	 }
			}
        });
        
	}

}
