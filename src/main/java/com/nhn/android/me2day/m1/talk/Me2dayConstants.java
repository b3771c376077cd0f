/*
 * Collects the shared compile-time constants for the talk package: request scope and URI token
 * strings, Bundle and Intent keys, click, theme, notification and chat codes, and a few size,
 * format and receiver strings. There are no methods. Every field is implicitly public static final
 * and set from a literal, so each is a constant variable that the compiler copies into each class
 * that reads it. A changed value therefore reaches a user only after that user is recompiled.
 * Several groups reuse the same numbers or texts, so a value means something only together with
 * the group it came from.
 */
package com.nhn.android.me2day.m1.talk;

/**
 * Being deprecated, the interface makes the compiler warn wherever it is referenced or implemented
 * outside deprecated code, but its constants keep their values.
 */
@Deprecated
public interface Me2dayConstants {

	public static final int RIGHT_MENU_COUNTS = 5;
	public static final int LEFT_MENU_COUNTS = 10;
	/**
	 * LEFT_MENU and RIGHT_MENU reuse 1793 and 1794, the same numbers as CLICKED_SPOT and
	 * CLICKED_SCHEDULE below, so a bare int cannot tell a menu code from a title bar click id.
	 */
	public static final int 	LEFT_MENU = 1793;
	public static final int 	RIGHT_MENU = 1794;
	
	public static final int SCOPE_MAX_COUNT = 4;
	
	public static final int MAX_ROOM_MEMBERS = 600;
	
	/**
	 * Scope texts that contain %5F are already percent-encoded (%5F is the underscore), so running
	 * them through a URL encoder again turns the percent sign into %25 and yields %255F, which no
	 * longer decodes to an underscore.
	 */
	public static final String 	SCOPE_ALL				= "all";
	/**
	 * SCOPE_MUSIC_ALBUM_ALL keeps a raw underscore while SCOPE_MUSIC_ALBUM_FRIENDS further down
	 * writes the same stem with %5F, so the two only agree on their common prefix after decoding.
	 */
	public static final String 	SCOPE_MUSIC_ALBUM_ALL	= "music_album";
	public static final String 	SCOPE_POI_ALL			= "poi";
	
	public static final String 	SCOPE_COMMENT 		 	= "comment";
	public static final String 	SCOPE_COMMENT_TO_ME 	= "comment%5Fto%5Fme";
	public static final String 	SCOPE_COMMENT_SMS 		 = "comment%5Fsms";
	public static final String 	SCOPE_COMMENT_BY_ME 	 = "comment%5Fby%5Fme";	
	public static final String 	SCOPE_SIDE_BANNER 		 = "side_banner";	
	
	public static final String 	SCOPE_FRIEND_POST 			= "friend";
	public static final String 	SCOPE_FRIEND_METOO 		  	= "friends%5Fmetoo";
	public static final String 	SCOPE_FRIEND_GROUP 	   		= "friendGroup";
	public static final String 	SCOPE_FRIEND_SMS_METOO 		= "friends%5Fsms%5Fmetoo";
	public static final String 	SCOPE_FRIEND_SMS 	  	  	= "sms";
	public static final String 	SCOPE_FRIEND_SMS_POST 	  	= "friend%5Fsms";

	public static final String 	SCOPE_METOO_BY_ME 		  	= "metooByMe";
	public static final String 	SCOPE_PIN 				  	= "pin";
	public static final String 	SCOPE_FILTERED 		      	= "filtered";
	
	public static final String 	SCOPE_MAILET 		      = "mailet";
	public static final String 	SCOPE_MAILET_TO_ME 		  = "mailet%5Fto%5Fme";
	
	public static final String 	SCOPE_ME2_BAND 		  	  = "band";
	public static final String 	SCOPE_WATCH 		  	  = "watch";
	public static final String 	SCOPE_POST 		  		  = "post";
	
	public static final String	SCOPE_ORDER_INTIMACY	  = "intimacy";
	
	/**
	 * Unlike the %5F scopes, the content scopes keep their square brackets unencoded, and an
	 * encoder applied to them converts [ and ] to %5B and %5D.
	 */
	public static final String	SCOPE_CONTENT_MUSIC		  = "content[music]";
	public static final String	SCOPE_CONTENT_MOVIE		  = "content[movie]";
	public static final String	SCOPE_CONTENT_BOOK		  = "content[book]";
	public static final String  SCOPE_CONTENT_PHOTO		  = "content[me2photo]";
	
	public static final String	SCOPE_MUSIC_ALBUM_FRIENDS = "music_album%5FFriends";
	public static final String	SCOPE_POI_FRIENDS = "poi%5FFriends";
	
	public static final String 	SCOPE_MENTION 		      = "mention";
	public static final String 	SCOPE_MENTION_SMS 		  = "mention%5Fsms";
	
	/**
	 * This is the percent-encoded form of the character that SEPERATOR_TALK_MEMBER holds raw. For
	 * example, SCOPE_FRIEND_POST + SCOPE_DELIMETER + SCOPE_PIN gives friend%7Cpin, which a decoder
	 * reads back as friend|pin.
	 */
	public static final String 	SCOPE_DELIMETER 		  = "%7C"; // |
	
	public static final String RECOMMEND_TYPE_USER   		= "user_recommend";
	public static final String RECOMMEND_TYPE_SUGGEST   	= "suggest";
	public static final String RECOMMEND_TYPE_COMMUNICATE   = "communicate";
	public static final String RECOMMEND_TYPE_SCHOOL   		= "school";
	public static final String RECOMMEND_TYPE_BLOG   		= "blog";
	public static final String RECOMMEND_TYPE_MAIL   		= "mail";
	public static final String RECOMMEND_TYPE_CAFE   		= "cafe";
	public static final String RECOMMEND_TYPE_IPHONE_APP   	= "iphone_app";
	
	/**
	 * Relationship values use raw underscores, so RELATIONSHIP_FRIEND_SMS only equals the decoded
	 * text of SCOPE_FRIEND_SMS_POST, never its stored form. RELATIONSHIP_FRIEND has the same text
	 * as SCOPE_FRIEND_POST, though the two belong to different groups.
	 */
	public static final String RELATIONSHIP_FRIEND					= "friend";
	public static final String RELATIONSHIP_FRIEND_SMS				= "friend_sms";
	public static final String RELATIONSHIP_NONE					= "none";
	public static final String RELATIONSHIP_NOT_FRIEND				= "not_friend";
	public static final String RELATIONSHIP_REQUEST_FRIEND			= "friend_request";
	
	
	// 공통적으로 사용되는 타이틀바의 View Id를 정의
	public static final int CLICKED_NONE 					          = 1792;
	/**
	 * Together with CLICKED_NONE these ids cover 1792 to 1797 without gaps, but CLICK_MOVIE (1795)
	 * is declared after CLICK_MUSIC (1796). Any table indexed by value minus 1792 must follow the
	 * numbers, not the order shown here.
	 */
	public static final int CLICKED_SPOT 					          = 1793;
	public static final int CLICKED_SCHEDULE 				          = 1794;
	public static final int CLICK_MUSIC						          = 1796;	
	public static final int CLICK_MOVIE						          = 1795;
	public static final int CLICK_BOOK						          = 1797;
	
	/**
	 * The theme types run from 1000 to 1003. THEME_NONE shares 1000 with NOTIFY_FRIEND_POST,
	 * NOTIFY_MENTION and CHAT_KIND_UNKNOWN, so these codes only stay distinct within their own
	 * group.
	 */
	public static final int THEME_NONE						          = 1000;
	public static final int THEME_MUSIC_ALBUM				          = 1001;
	public static final int THEME_MOVIE								  = 1002;
	public static final int THEME_BOOK								  = 1003;
	
	
	/**
	 * The book provider value starts with a capital letter while the music provider value built on
	 * the same word is lowercase. String.equals is case-sensitive, so the two compare unequal,
	 * whereas equalsIgnoreCase treats them as the same.
	 */
	public static final String MUSIC_PROVIDER_NAVER 		 		  = "naver";
	public static final String MOVIE_PROVIDER_NAVER 		 		  = "naver_infra";
	public static final String BOOK_PROVIDER_NAVER 			 		  = "Naver";
	public static final String MUSIC_PROVIDER_AMAZON 		  		  = "amazon";
		
	/**
	 * Host and path tokens overlap: TOKEN_HOST_FRIENDS and TOKEN_PATH_FRIENDS are both friends,
	 * and TOKEN_HOST_LIST and TOKEN_PATH_LIST are both list. A token's text alone therefore does
	 * not tell which group it belongs to.
	 */
	public static final String TOKEN_HOST_FRIENDS 		      		  = "friends";
	public static final String TOKEN_HOST_ME2LIVE 		      		  = "me2live";
	public static final String TOKEN_HOST_ACCOUNT 		      		  = "account";
	public static final String TOKEN_HOST_MAILET			          = "mailet";
	public static final String TOKEN_HOST_LIST					      = "list";
	public static final String TOKEN_HOST_VIEW					      = "view";
	public static final String TOKEN_HOST_CREATE					  = "create";
	public static final String TOKEN_HOST_INVITE					  = "invite";
	public static final String TOKEN_HOST_OPEN					  	  = "open";
	
	public static final String TOKEN_HOST_LINK					  	  = "link";
	
	// User Path
	public static final String TOKEN_PATH_ME 		      	  	      = "me";
	public static final String TOKEN_PATH_FRIENDS 		      		  = "friends";
	public static final String TOKEN_PATH_BANDS 		      	      = "bands";
	public static final String TOKEN_PATH_FRIENDS_VERIFIED 		      = "verified";
	public static final String TOKEN_PATH_FRIENDS_RECEIVED 		      = "received";
	public static final String TOKEN_PATH_SETTINGS 		      		  = "settings";
	public static final String TOKEN_PATH_RECOMMEND 		      	  = "recommend";
	
	public static final String TOKEN_PATH_MAILET					  = "mailet";
	public static final String TOKEN_PATH_MAILETS					  = "mailets";
	public static final String TOKEN_PATH_COMMENT					  = "comment";
	public static final String TOKEN_PATH_LIST					  	  = "list";
	public static final String TOKEN_PATH_MENTIONS					  = "mentions";
	public static final String TOKEN_PATH_SCHEDULE					  = "schedule";
	public static final String TOKEN_PATH_STREAM					  = "stream";
	public static final String TOKEN_PATH_FINDFRIENDS 		      	  = "findfriends";
	public static final String TOKEN_PATH_POST						  = "post";
	
	public static final String TOKEN_PATH_BAND						  = "band";
	
	public static final String TOKEN_PATH_LOGIN_SIGNUP				  = "login_signup";
	
	/**
	 * The me2live path tokens from around to photo have the same texts as the PARAM_ME2LIVE_LIST_*
	 * values further down, so one string serves both as a path token and as a list parameter
	 * value.
	 */
	public static final String TOKEN_PATH_ME2LIVE_AROUND			  = "around";
	public static final String TOKEN_PATH_ME2LIVE_NEWPOSTS			  = "newposts";
	public static final String TOKEN_PATH_ME2LIVE_VERIFIED			  = "verified";
	public static final String TOKEN_PATH_ME2LIVE_REVIEWS			  = "reviews";
	public static final String TOKEN_PATH_ME2LIVE_PHOTO 			  = "photo";
	public static final String TOKEN_PATH_ME2LIVE_EVENT 			  = "event";
	public static final String TOKEN_PATH_ME2LIVE_CHAT 				  = "chat";
	
	
	public static final String TOKEN_PATH_PINFRIENDS 		      	  = "pinfriends";
	public static final String TOKEN_PATH_SMSFRIENDS 		      	  = "smsfriends";
	public static final String TOKEN_PATH_ME2BYME 		      		  = "me2byme";
	public static final String TOKEN_PATH_REQUESTS 		      		  = "requests";
	public static final String TOKEN_PATH_SHAKE			      		  = "shake";
	public static final String TOKEN_PATH_TALK			      		  = "talk";
	
	// Parameters
	public static final String TOKEN_PARAM_BODY					      = "body";
	/**
	 * TOKEN_PARAM_TAPPED has the same text, tapped, as PARAM_TAPPED in the bundle key group, so
	 * the two are interchangeable wherever only the text is compared.
	 */
	public static final String TOKEN_PARAM_TAGS					      = "tags";
	public static final String TOKEN_PARAM_ATTACH					  = "attach";
	public static final String TOKEN_PARAM_TAPPED					  = "tapped";
			
	// Friend's Domain
	public static final String DOMAIN_SCHEDULE 		      		  	= "schedule";
	public static final String DOMAIN_POI_SPOT 		      		  	= "me2spot";
	
	
	//bundle key
	public static final String PARAM_RETURN_POST         			= "return_post";
	/**
	 * Bundle keys are matched by exact string equality, so a sender and a receiver stay in step
	 * only when both refer to the same constant. A lookup for a key that is absent returns null
	 * for objects, or the default for primitives, instead of failing.
	 */
	public static final String PARAM_RETURN_PERSONS      			= "return_persons";
	public static final String PARAM_RETURN_JOINID       			= "param_return_joinid";

	public static final String PARAM_SPOT_DESCRIPTION 	 			= "spot_description";
	public static final String PARAM_SPOT_ID 	         			= "spot_id";
	public static final String PARAM_SPOT_NAME 	         			= "spot_name";
	public static final String PARAM_LONGITUDE 	         			= "longitude";
	public static final String PARAM_LATITUDE 	         			= "latitude";
	public static final String PARAM_MENU_ID 	         			= "menu_id";
	public static final String PARAM_LAYOUT 	         			= "layout";
	public static final String PARAM_PERSON_LIST 	     			= "person_list";
	public static final String PARAM_POST_CONTENTS 	     			= "post_contents";
	public static final String PARAM_POST_ID 	         			= "post_id";
	public static final String PARAM_TAPPED			     			= "tapped";	
	public static final String PARAM_TAPPED_CONTENT		     		= "content";	
	public static final String PARAM_TAPPED_LOCATION		     	= "location";	
	public static final String PARAM_TAPPED_PHOTO		     		= "photo";	
	public static final String PARAM_POST_LIST 	    				= "post_list";
	public static final String PARAM_SELECTED_SPOT_ID  				= "selected_spot_id"; 
	public static final String PARAM_POSITION		   				= "position"; 
	public static final String PARAM_SENDED_FILE_ERROR_FROM_OTHERS  = "sended_file_error_from_others";
	public static final String PARAM_ATTACH_FROM_OTHERS  			= "attach_from_others";
			
	public static final String PARAM_FROM_BAND_LIST 				= "from_band_list"; 
	
	public static final String PARAM_MAILET_LIST 	    			= "mailet_list";
	public static final String PARAM_COMMENT_ID 	    			= "comment_id";
	public static final String PARAM_ATTACH_MODE 	    			= "attach_mode";
	public static final String PARAM_SELECTED_MEDIA_FILE 			= "selected_media_file";
	public static final String PARAM_MEDIA_FILE						= "media_file";
	public static final String PARAM_MEDIA_TYPE						= "media_type";
	public static final String PARAM_DELETE_POST_ID 	    		= "delete_post_id";
	public static final String PARAM_COMMENT_CHECKED 	    		= "comment_checked";
	
	
	public static final String PARAM_FROM_POST_LIST 	    		= "from_post_list";
	
	public static final String PARAM_IMAGE_URL 	    				= "image_url";
	public static final String PARAM_IMAGE_URL_SMALL 	    		= "image_url_small";
	
	public static final String PARAM_DELETE_MAILET_ID 	    		= "delete_mailet_id";
	
	public static final String PARAM_IS_SHOW_CONTENTS 	    		= "is_show_contents";
	public static final String PARAM_FROM_MAIN 	    				= "from_main";
	
	public static final String PARAM_POI_SEL_TYPE 	    			= "poi_sel_type";
	public static final String PARAM_TAG		 	   	   			= "tag";
	public static final String PARAM_RESULT_TAG 	    			= "result_tag";
	public static final String PARAM_IS_ONE_BAND 	    			= "is_one_band";
	public static final String PARAM_HAS_BAND 	    				= "has_band";
	public static final String PARAM_MESSAGE_FROM_OTHERS 	 	   	= "message_from_others";
	
	public static final String PARAM_IS_GEO_CONFIRM 	    		= "is_geo_confirm";		
	
	public static final String PARAM_ROOM_NAME 	    				= "room_name";		
	public static final String PARAM_ROOM_ID 	    				= "room_id";		
	public static final String PARAM_ROOM_KIND 	    				= "rooom_kind";		
	public static final String PARAM_IS_ICON_CLICKED 	    		= "is_icon_clicked";
	public static final String PARAM_GROUP_NAME				    	= "group_name";		
	public static final String PARAM_GROUP_MEMEBERS_COUNT 	    	= "group_members_count";
	public static final String PARAM_ROOM_SET_MEMBERS 	    		= "room_set_members";		
	public static final String PARAM_ROOM_USER_TYPE 	    		= "room_user_type";		
	
	public static final String PARAM_IS_BAND_SETTING 	    		= "is_band_setting";

	public static final String PARAM_IS_WRITE_COMMENT 	    		= "is_write_comment";
	public static final String PARAM_IS_ALARM_ENTER 	    		= "is_alarm_enter";	
	public static final String PARAM_FROM_PROFILE 	    			= "from_profile_list";
	public static final String PARAM_DOMAIN		 		 	   		= "domain";
	public static final String PARAM_DESCRIPTION		 	   		= "description";
	public static final String PARAM_ADDRESS		 	   			= "address";
	public static final String PARAM_SIGNER_NAME		 	   		= "singer_name";
	public static final String PARAM_METOO_COUNT		 	   		= "metoo_count";
	public static final String PARAM_METOO_LIST		 	   			= "metoo_list";
	public static final String PARAM_MEMBER_COUNT		 	   		= "member_count";
	public static final String PARAM_MEMBER_LIST		 	   		= "member_list";
	public static final String PARAM_RELEASE_DATE		 	   		= "release_date";
	
	public static final String PARAM_KEY		 	   				= "key";
	public static final String PARAM_LOCATION_NAME		 	   		= "location_name";
	
	public static final String PARAM_IDENTIFIER		 	   			= "identifier";
	
	public static final String PARAM_MUSIC_ALBUM		 	   		= "music_album";
	
	public static final String PARAM_POST_COUNT 	    			= "post_count";
	public static final String PARAM_BAND_ID 	    				= "band_id";
	public static final String PARAM_BAND_NICKNAME 	    			= "band_nickname";
	public static final String PARAM_BAND_OBJ 	    				= "band_obj";
	public static final String PARAM_PERSON_OBJ 	    			= "person_obj";
	public static final String PARAM_PERSON_ID 	    				= "person_id";
	public static final String PARAM_PERSON_NICKNAME 	    		= "person_nickname";
	public static final String PARAM_POST_OBJ 	    				= "post_obj";
	
	public static final String PARAM_NICKNAME 	    				= "nickname";
	
	public static final String PARAM_CATEGORY_ID 	    			= "category_id";
	public static final String PARAM_CATEGORY_NAME 	    			= "category_name";
	public static final String PARAM_CURRENT_ID 	    			= "currentId";
	public static final String PARAM_FIRST_RUM 	    				= "first_run";
	public static final String PARAM_FRIEND_LIST 	    			= "friend_list";
	public static final String PARAM_HANDSHAKE_ID 	    			= "handshake_id";
	public static final String PARAM_MAJOR_NAME 	    			= "major_name";
	public static final String PARAM_MULTI_PHOTO 	    			= "multiPhotoView";
	public static final String PARAM_OPEN_QUICKPOST 	    		= "open_quickpost";
	public static final String PARAM_ORIG_REQ 	    				= "orig_req";
	public static final String PARAM_PROCESS_REGISTER 	    		= "process_register";
	public static final String PARAM_PROFILE 	    				= "profile";
	public static final String PARAM_SCHOOL 	    				= "school_obj";
	public static final String PARAM_SCOPE 	    					= "scope";
	public static final String PARAM_SEARCHED_FRIEND 	    		= "searched_friend";
	public static final String PARAM_SHOW_INVITE_MESSAGE 	    	= "showInviteMessage";
	public static final String PARAM_TAB_NAME 	    				= "tabName";
	public static final String PARAM_THEME_TYPE 	    			= "theme_type";
	public static final String PARAM_TITLE 	    					= "title";
	public static final String PARAM_TITLE_ID 	    				= "title_id";
	public static final String PARAM_URL 	    					= "url";
	public static final String PARAM_WHERE 	    					= "where";
	
	public static final String PARAM_INVITATION_BIRTHDAY 	    	= "birthday";
	public static final String PARAM_INVITATION_CONFIRM 	    	= "invitationConfirm";
	public static final String PARAM_INVITATION_CREATED_AT 	    	= "created_at";
	public static final String PARAM_INVITATION_INVITOR 	    	= "invitor";
	public static final String PARAM_INVITATION_IS_FRIEND 	    	= "is_friend";
	public static final String PARAM_INVITATION_LOGIN_USER_ID 	    = "login_user_id";
	public static final String PARAM_INVITATION_NAME 	    		= "name";
	/**
	 * PARAM_INVITATION_NICKNAME has the same text as PARAM_NICKNAME, so in one Bundle the two
	 * address a single entry, and the later put replaces the earlier value.
	 */
	public static final String PARAM_INVITATION_NICKNAME 	    	= "nickname";
	public static final String PARAM_INVITATION_PROFILE_URL 	    = "profile_url";
	public static final String PARAM_INVITATION_TOKEN 	    		= "created_token";
	public static final String PARAM_INVITATION_TYPE 	    		= "invitationType";
	public static final String PARAM_INVITATION_USER_ID 	    	= "user_id";
	public static final String PARAM_INVITE_TYPE 	    			= "invite_type";
	
	/**
	 * The me2live keys from domain to longitude each repeat the text of an earlier general key
	 * (PARAM_DOMAIN, PARAM_KEY, PARAM_IDENTIFIER, PARAM_PROVIDER, PARAM_LATITUDE,
	 * PARAM_LONGITUDE). Putting PARAM_DOMAIN and then PARAM_ME2LIVE_DOMAIN into one Bundle leaves
	 * only the second value.
	 */
	public static final String PARAM_ME2LIVE_DOMAIN		 	   		= "domain";
	public static final String PARAM_ME2LIVE_KEY		 	   		= "key";
	public static final String PARAM_ME2LIVE_IDENTIFIER		 	   	= "identifier";
	public static final String PARAM_ME2LIVE_PROVIDER		 	   	= "provider";
	public static final String PARAM_ME2LIVE_LATITUDE		 	   	= "latitude";
	public static final String PARAM_ME2LIVE_LONGTIUDE		 	   	= "longitude";
	
	public static final String PARAM_ME2LIVE_SIDEVIEW_VISIBLE		= "sideviewvisible";
	
	public static final String PARAM_ME2LIVE_LIST_VERIFIED 		= "verified";
	public static final String PARAM_ME2LIVE_LIST_REVIEWS	 		= "reviews";
	public static final String PARAM_ME2LIVE_LIST_PHOTO		 		= "photo";
	public static final String PARAM_ME2LIVE_LIST_AROUND		 	= "around";
	public static final String PARAM_ME2LIVE_LIST_NEWPOSTS		 	= "newposts";
	public static final String PARAM_ME2LIVE_LIST_PARAM		 		= "listparam";
	public static final String PARAM_ME2LIVE_LIST			 		= "list";
	
	public static final String PARAM_POI_OBJ				 		= "poi_obj";
	
	public static final String BACKGROUND_PHOTO_SIZE		 		= "f320";
	public static final String BACKGROUND_PHOTO_SIZE_500		 	= "w500";
	
	public static final String BACKGROUND_VIDEO_SIZE		 		= "f255";
	
	public static final String PARAM_MUSIC_ATTACH					= "music_attach";
	public static final String MUSIC_ATTACH_ALBUM					= "album";
	public static final String MUSIC_ATTACH_TRACK					= "track";
	
	public static final String PARAM_THEME_OBJ					    = "theme_obj";
	
	public static final String PARAM_TRACK_ID						= "track_id";
	
	// Notification's Flag
	public static final int NOTIFY_FRIEND_POST						= 1000;
	/**
	 * NOTIFY_MENTION shares 1000 with NOTIFY_FRIEND_POST while the other flags step by 1000 up to
	 * 6000. Code comparing a flag cannot tell these two apart, and the two constants cannot both
	 * be case labels in one switch.
	 */
	public static final int NOTIFY_MENTION							= 1000;
	public static final int NOTIFY_COMMENT_TO_ME					= 2000;
	public static final int NOTIFY_MAILET							= 3000;
	public static final int NOTIFY_BAND_POST						= 4000;
	public static final int NOTIFY_FRIEND_REQUEST					= 5000;
	public static final int NOTIFY_FRIEND_REQUEST_ACCEPT            = 6000;
	
	public static final String ME2HELP_ID							= "me2help"; //운영자 모드 친구 me2help의 id 값
	
	
	public static final String PARAM_PROVIDER						= "provider";
	public static final String PARAM_TEXT							= "text";
	public static final String PARAM_SCHEDULE_COUNT					= "schedule_count";

	public static final String LINK_HEAD						    = "<a href='http://%s'>";
	public static final String LINK_ME2DAY_HEAD						= "<a href='http://me2day.net/%s'>";
	public static final String LINK_TAIL							= "</a>";
	
	public static final String PARAM_SCHEDULE_ID					= "schedule_id";
	public static final String PARAM_SCHEDULE_TITLE					= "schedule_title";
	public static final String PARAM_SCHEDULE_LOCATION				= "schedule_location";
	
	//Kind
	public static final int CHAT_KIND_MAILET                        = 1001;
	/**
	 * Chat kinds span 1000 to 1005 and chat user types span 2000 to 2004, each with its unknown
	 * value lowest. Because the ranges are separate, a room kind never equals a user type.
	 * CHAT_KIND_GROUP's 1002, however, matches TALK_REQUEST_CODE_TALK_MESSAGELIST.
	 */
	public static final int CHAT_KIND_GROUP                         = 1002;
	public static final int CHAT_KIND_PUBLIC                        = 1003;
	public static final int CHAT_KIND_CELEBRITY                     = 1004;
	public static final int CHAT_KIND_THEME                         = 1005;
	public static final int CHAT_KIND_UNKNOWN                       = 1000;
	
	// User
	public static final int CHAT_USER_NORMAL                        = 2001;
	public static final int CHAT_USER_CELEBRITY                     = 2002;
	public static final int CHAT_USER_OPERATOR                      = 2003;
	public static final int CHAT_USER_WATCHER                       = 2004;
	public static final int CHAT_USER_UNKNOWN                       = 2000;
	
	/**
	 * Read as a regular expression, a bare | matches the empty string, so String.split with this
	 * text separates every character. Splitting on it needs Pattern.quote or an escaped pattern.
	 */
	public static final String SEPERATOR_TALK_MEMBER = "|";
	
	public static final String	TALK_RESULT_CODE_DELETE_ROOM = "delete_room";	
	public static final int		TALK_REQUEST_CODE_TALK_MESSAGELIST = 1002;
	
	//for talk message type
	public static final String TALK_MESSAGE_TYPE_NORMAL                 = "normal";
	/**
	 * The leave room and room event types contain a space. URLEncoder turns that space into +, so
	 * the encoded text no longer equals these constants until it is decoded.
	 */
	public static final String TALK_MESSAGE_TYPE_INVITATION             = "invitation";
	public static final String TALK_MESSAGE_TYPE_ANNOUNCEMENT           = "announcement";
	public static final String TALK_MESSAGE_TYPE_LEAVE_ROOM             = "leave room";
	public static final String TALK_MESSAGE_TYPE_ROOM_EVENT             = "room event";
	
	public static final String MUSIC_APP_PACKAGE_NAME					= "com.nhn.android.music";
	public static final String NAVER_APP_PACKAGE_NAME					= "com.nhn.android.search";
	public static final String URL_NAVER_REALTED_APP					= "http://m.naver.com/services.html";
    
    /**
     * The scheme is held bare, with no colon or slashes, the form that Android's Uri.getScheme
     * returns. HTTP_HEAD and HTTPS_HEAD, by contrast, include ://.
     */
    public static final String ME2DAY_SCHEME = "me2day";
    public static final String VIDEO_URL_REPLACE = "logo";
    
    // 도메인 별 컨텐츠 영역에 대한 상수 처리
    public static final String CONTENT_DOMAIN_MOVIE = "movie";
    /**
     * CONTENT_DOMAIN_MUSIC_ALBUM has the same text as PARAM_MUSIC_ALBUM and SCOPE_MUSIC_ALBUM_ALL,
     * and CONTENT_DOMAIN_SCHEDULE the same as DOMAIN_SCHEDULE.
     */
    public static final String CONTENT_DOMAIN_BOOK = "book";
    public static final String CONTENT_DOMAIN_MUSIC_ALBUM = "music_album";
    public static final String CONTENT_DOMAIN_SCHEDULE = "schedule"; 
    
    public static final int CONTENT_LEFT_MARGIN = 380;
    public static final int CONTENT_WIDTH = 48;
    public static final int CONTENT_OFFSET_X = 300;
    
    /**
     * Result codes are strings, so they must be compared with equals: "0".equals(code) holds for
     * any string with that text, while == holds only for the same instance. RET_UNAUTHORIZED
     * carries the HTTP 401 status as text.
     */
    public static final String RET_SUCCESS = "0";
    public static final String RET_FAIL = "-1";
    public static final String RET_UNAUTHORIZED = "401";
    
    

    public static final String PARAM_VIEW_TYPE = "paramViewType";
    
    public static final String VIEW_TYPE_LOGIN = "viewTypeLogin";
    public static final String VIEW_TYPE_JOIN = "viewTypeJoin";
    
    /**
     * These extra names carry the package name as a prefix, the Android convention that keeps them
     * from clashing with extras that other components put into the same Intent.
     */
    public static final String NOTIFY_VIEW_ID = "com.nhn.android.me2day.notifyViewId";
    public static final String JUMP_PAGE_ID = "com.nhn.android.me2day.jumppage";
    public static final String JUMP_PAGE_DELIVERY_DATA = "com.nhn.android.me2day.jumppage.data";
    
    public static final int MENUID_INIT_MENUID = 0;
    public static final int MENUID_THEME_SEARCH = 401;
    public static final int MENUID_NOT_LOGIN_USER = 402;
    public static final int MENUID_FIND_NFC_FRIEND = 403;
    
    public static final int MSG_TIMER_EXPIRED = 1;
    public static final int MSG_ROOM_UPDATE = 10;
    
    /**
     * MODE_PREVIOUS_VIEW is 0, which is also what Bundle.getInt returns for a missing key, so an
     * absent mode reads the same as this mode.
     */
    public static final int MODE_PREVIOUS_VIEW = 0;
    public static final int MODE_NEXT_VIEW = 1;
    public static final int MODE_INIT_VIEW = 2;
    public static final int MODE_UPDATE_VIEW = 3;
    
    /**
     * The invite types start at 1, so the 0 that Bundle.getInt returns for a missing key never
     * equals a real invite type.
     */
    public static final int INVITE_TYPE_NEW = 1;
    public static final int INVITE_TYPE_INVITE = 2;
    public static final int INVITE_TYPE_OPEN = 3;
    
    /**
     * REQ_CODE_FRIEND_LIST and REQ_CODE_FRIEND_SEARCH share 100 and 101 with
     * UPDATE_TALK_MESSAGE_BADGE and UPDATE_FRIEND_REQUEST_BADGE, so the bare number does not say
     * which group it came from.
     */
    public static final int REQ_CODE_FRIEND_LIST = 100;
    public static final int REQ_CODE_FRIEND_SEARCH = 101;
    public static final int REQUEST_FRIEND_CODE = 1005;
    
    public static final int UPDATE_TALK_MESSAGE_BADGE = 100;
    public static final int UPDATE_FRIEND_REQUEST_BADGE = 101;
    public static final int UPDATE_SCEDULE_BADGE = 102;
    public static final int UPDATE_BAND_LIST = 103;
    public static final int UPDATE_FRIEND_REQUEST = 104;
    public static final int UPDATE_RECOMMEND_FRIEND = 105;
    
    public static final String INVITED_ALL = "invited_all";
    
    public static final String SENDED_MEDIA_ID = "com.nhn.android.me2day.sendedmediapath";
    public static final String SENDED_URL_ID = "com.nhn.android.me2day.sendedurl";
    
    public static final String PARAM_SEARCH_KEYWORD = "search_keyword";
    public static final String PARAM_SEARCH_DOMAIN = "search_domain";
    public static final String PARAM_SELECTED_ICON_INDEX = "selected_icon_index";

    public static final String INTENT_PARAM_STR_ENTER_MAINMENU = "enter_main";
    

    /**
     * The compiler treats this false literal as a constant expression, so a branch guarded by it
     * still has to compile. Switching it takes effect only in classes recompiled after the change.
     */
    public static final boolean RECOMMEND_TEST_FLAG          = false;
    
    /**
     * Both heads end in ://, so a host is appended directly, as in HTTP_HEAD + host, with no extra
     * separator.
     */
    public static final String HTTPS_HEAD = "https://";
    public static final String HTTP_HEAD = "http://";
    
    /**
     * The indices run from 0 to 5, fitting an array of length six. Their order (newposts, photo,
     * verified, reviews, around, event) differs from the order of the matching path tokens above
     * (around, newposts, verified, reviews, photo, event), so mapping an index to a token needs an
     * explicit table.
     */
    public static final int ME2LIVE_INDEX_NEWPOSTS		= 0;
    public static final int ME2LIVE_INDEX_PHOTO			= 1;
    public static final int ME2LIVE_INDEX_VERIFIED		= 2;
    public static final int ME2LIVE_INDEX_REVIEWS		= 3;
    public static final int ME2LIVE_INDEX_AROUND		= 4;
    public static final int ME2LIVE_INDEX_EVENT			= 5;
    
    public static final int ANIMATION_DURAION			= 500;
    
    /**
     * The extension includes its leading dot, so a base name is joined as name + PNG_EXTENSION.
     */
    public static final String PNG_EXTENSION = ".png";
    
    public static final int LEFT_MENU_FRIEND_LIST_POSITION 	= 2; 
    
    public static final int MAX_RECOMMEND_FRIEND_COUNT = 3;
    
    /**
     * The caller chooses among the ordinal suffixes by English rules: 1, 21 and 31 take
     * FIRST_DATE, 2 and 22 take SECOND_DATE, 3 and 23 take THIRD_DATE, and 11, 12, 13 and the
     * remaining numbers take OTHER_DATE.
     */
    public static final String FIRST_DATE = "st";
    public static final String SECOND_DATE = "nd";
    public static final String THIRD_DATE = "rd";
    public static final String OTHER_DATE = "th";
    
    // 서비스 알람을 처리하는 리시버값
    public static final String ALARM_LGU_RECEIVER 					= "com.nhn.android.me2day.service.push.LGUReceiver";
    /**
     * The receivers are named by fully qualified class name strings rather than class literals, so
     * renaming or moving those classes leaves these texts unchanged, and the compiler does not
     * flag the mismatch.
     */
    public static final String ALARM_KTPNS_RECEIVER 				= "com.nhn.android.me2day.service.push.KTPNSReceiver";
    public static final String ALARM_NNI_RECEIVER 					= "com.nhn.android.me2day.service.push.NNIReceiver";
    public static final String ALARM_GCM_RECEIVER 					= "com.nhn.android.me2day.service.push.GCMReceiver";
    public static final String ALARM_AOM_RECEIVER 					= "com.nhn.android.me2day.service.push.AOMReceiver";
    	
    
    public static final String EVENT_BANNER_TYPE_BLACK = "_b";
    public static final String EVENT_BANNER_TYPE_WHITE = "_w";
	/**
	 * PARAM_INVITE_TYPE_KAKAOTALK and VALUE_INVITATION_KAKAOTALK hold the same text, so either
	 * compares equal to the other with equals.
	 */
	public static final String PARAM_INVITE_TYPE_KAKAOTALK = "kakaotalk";    
	public static final String VALUE_INVITATION_KAKAOTALK = "kakaotalk";    
	
	
	
	/** Me2Help 에 적용되어야 하는 Orig_req 값 : UserPost 및 POI 정보 */
	public static final String ORIG_REQ_VAL_POST_VIEW = "postView";
	public static final String ORIG_REQ_VAL_POI_SPOT_VIEW = "poiSpotView";
}
