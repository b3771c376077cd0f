/*
 * Reads one JSON array from the stream and turns each element into a BandObj that is passed to the
 * inherited add. parse runs the loop and hands each element to parseBand, which fills the given
 * BandObj in place and can also be called on its own. A missing memberCount becomes 0 and a
 * missing isWritable becomes true. The optional postIcons array inside a band adds one
 * PersonObj.PostIcon to the band for each of its entries.
 */
package com.nhn.android.me2day.m1.talk.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.talk.object.BandObj;
import com.nhn.android.me2day.m1.talk.object.PersonObj;

import java.io.InputStream;
import java.io.InputStreamReader;

public class BandListJsonDataHandler extends BaseJsonDataHandler<ItemObj> {

    /**
     * Key names read from the band's postIcons member and from each object inside that array.
     */
    static final String POSTICONS = "postIcons";
    static final String POSTICON_ICONTYPE = "iconType";
    static final String POSTICON_ICONINDEX = "iconIndex";
    static final String POSTICON_DEFAULT = "default";
    static final String POSTICON_URL = "url";
    static final String POSTICON_DESCRIPTION = "description";

    @Override
	public void parse(InputStream in) {
		InputStreamReader reader = new InputStreamReader(in);
		JsonStreamParser parser = new JsonStreamParser(reader);

		synchronized (parser) {
			// Only the first top-level JSON value is read, and an empty stream adds nothing. The
			// root must be an array, because Gson's getAsJsonArray throws on any other element
			// type.
			if (parser.hasNext()) {
				JsonElement rootEle = parser.next();
				JsonArray bandsRequestsArr = rootEle.getAsJsonArray();
			    for (int i = 0; i < bandsRequestsArr.size(); i++) {
			        JsonElement bandElement = bandsRequestsArr.get(i);
			        BandObj bandObj = new BandObj();
			        parseBand(bandObj, bandElement);
			        add(bandObj);
			        
			    }
			}
		}
	}

    /**
     * Writes into the caller's bandObj rather than creating one, so the same object can be filled
     * from any band element; the element must be a JSON object.
     */
    public void parseBand(BandObj bandObj, JsonElement bandElement){
        JsonObject jsonBandObj = bandElement.getAsJsonObject();
        bandObj.setBandId(getAsStringByObject(jsonBandObj, "band_id"));
        bandObj.setUrlId(getAsStringByObject(jsonBandObj, "url_id"));
        bandObj.setNickname(getAsStringByObject(jsonBandObj, "nickname"));
        bandObj.setDescription(getAsStringByObject(jsonBandObj, "description"));
        bandObj.setMemberCount(getAsIntByObject(jsonBandObj, "memberCount",0));
        bandObj.setWritable(getAsBooleanByObject(jsonBandObj, "isWritable",true));
        
        JsonElement postIconsElement = jsonBandObj.get(POSTICONS);
        // With no postIcons member the band gets no icons. When the member is present it must be
        // an array.
        if (postIconsElement != null) {
            JsonArray postIconsRequestsArr = postIconsElement.getAsJsonArray();
            for (int i = 0; i < postIconsRequestsArr.size(); i++) {
                JsonElement postIconElement = postIconsRequestsArr.get(i);
                // Every icon field is read as a string, iconIndex included, and each icon is
                // appended to the band in array order.
                PersonObj.PostIcon postIconObj = new PersonObj.PostIcon();
                JsonObject jsonPostIcionObj = postIconElement.getAsJsonObject();
                postIconObj.setUrl(getAsStringByObject(jsonPostIcionObj, POSTICON_URL));
                postIconObj.setDescription(getAsStringByObject(jsonPostIcionObj, POSTICON_DESCRIPTION));
                postIconObj.setIconIndex(getAsStringByObject(jsonPostIcionObj, POSTICON_ICONINDEX));
                postIconObj.setIconType(getAsStringByObject(jsonPostIcionObj, POSTICON_ICONTYPE));
                bandObj.addPostIcons(postIconObj);
            }
        }
 
	} 
    
}
