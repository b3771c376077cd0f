package com.nhn.android.me2day.m1.talk;

import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.base.ItemType;
import com.nhn.android.me2day.m1.object.PostObj;
import com.nhn.android.me2day.m1.talk.object.MetooObj;
import com.nhn.android.me2day.util.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the visible list, the full list and an id map in step, and owns the single update item
 * reused for every insertion.
 */
public class UpdateDataManager<T extends ItemObj> implements UpdateHandler.CheckFoldedListener<T>{
	
	public static Logger logger = Logger.getLogger(UpdateDataManager.class);
	private List<T> datalist;
	private List<T> alldatalist;
	private HashMap<String, T> mapdatalist;
	private boolean isAddUpdateObj;
	
	private ItemObj updateItemObj; 
	
	
	public UpdateDataManager(){
		// One shared update item is created once, so remove(updateItemObj) can later find it by
		// identity.
		updateItemObj = new ItemObj();
		init(null);
	}
	
	/**
	 * Resets type to 2 and clears the full list and map; they must be set again through
	 * onUpdateList before addData is used.
	 */
	public void init (List<T> datalist){
		this.datalist = datalist;
		alldatalist = null;
		mapdatalist = null;		
		updateItemObj.setItemType(2);
		isAddUpdateObj = false;
	}
	
	/**
	 * 
	 * @param datalist 가시적으로 보여질 목록을 가지는 리스트 오브젝트를 설정한다. 
	 */
	public void setDataList(List<T> datalist){
		this.datalist = datalist;
	}
	
	/**
	 * 
	 * @return 전개 안함 상태의 목록을 포함하고 있는 리스트 오브젝트를 리턴한다.  
	 */
	public List<T> getDataList(){
		return datalist;
	}
	
	public void setAllDataList(List<T> alldatalist){
		this.alldatalist = alldatalist;
	}
	
	public List<T> getAllDataList(){
		return alldatalist;
	}
	
	public void setMapDataList(HashMap<String, T> mapdatalist){
		this.mapdatalist= mapdatalist;
	}
	
	public HashMap<String, T> getMapDataList(){
		return mapdatalist;
	}
	
	/**
	 * 리스트의 끝부분에 업데이트 아이템(업데이트 타입에 따라 다른 화면을 표시하는 아이템)을 추가한다.
	 */
	public void addUpdateItem(){
		isAddUpdateObj = true;
		// Appends without a null check; datalist must already be set.
		datalist.add((T)updateItemObj);
	}
	
	/**
	 * 
	 * @param index 지칭한 index 위치에 업데이트 아이템(업데이트 타입에 따라 다른 화면을 표시하는 아이템)을 추가한다.
	 */
	public void addUpdateItem(int index){
		logger.d("this.datalist.size(%s), add index(%s)", datalist.size(), index);		
		// An index outside 0..size makes add throw; it is logged, but the flag is already true by
		// then.
		try {
			isAddUpdateObj = true;
			datalist.add(index, (T)updateItemObj);		
		} catch (Exception e) {
			logger.e(e);
		}
	}
	
	/**
	 * 추가된 업데이트 아이템(업데이트 타입에 따라 다른 화면을 표시하는 아이템)을 리스트로부터 삭제한다.
	 */
	public void removeUpdateItem(){
		// The flag is cleared even when the list is empty or null, so the state never claims an
		// item that is absent.
		isAddUpdateObj = false; 
		if(datalist == null || datalist.size() == 0){
			return;
		}
		
		datalist.remove(updateItemObj);
	}
	
	public ItemObj getUpdateItem(){
		return updateItemObj;
	}
	
	public int getUpdateItemType(){
		return updateItemObj.getItemType();
	}
	
	
	public void setUpdateItemType(int itemType){
		updateItemObj.setItemType(itemType);
	}
	
	/**
	 * 업데이트 아이템을 리스트에 추가한 상태인지 리턴한다.
	 * @return
	 */
	public boolean isAddUpdateObj(){
		return isAddUpdateObj;
	}
	
	public void setAddUpdateObj(boolean isAddUpdateObj){
		this.isAddUpdateObj = isAddUpdateObj;
	}
	
	/**
	 * 이전글 보기 아이템을 전체 리스트 끝에 추가한다.
	 */
	public void addExtraItem(){
		ItemObj itemObj = new ItemObj();
		itemObj.setItemType(9);  
		alldatalist.add((T)itemObj);
	}
	
	/**
	 * 
	 * @param index 지칭한 index 위치에 이전글 보기 아이템을 추가한다.
	 */
	public void addExtraItem(int index){
		logger.d("this.alldatalist.size(%s), add index(%s)", alldatalist.size(), index);		
		try {
			ItemObj itemObj = new ItemObj();
			itemObj.setItemType(9);  
			alldatalist.add(index, (T)itemObj);			
		} catch (Exception e) {
			logger.e(e);
		}
		
	}
	
	public void removeExtraItem(int index){
		// The same index is removed from both lists independently; each removal happens only if
		// that list is long enough.
		if(alldatalist != null && alldatalist.size() > index){
			alldatalist.remove(index);
		}
		
		if(datalist != null && datalist.size() > index){
			datalist.remove(index);
		}
		
	}
	
    public void addData(ItemObj data){
        
    	alldatalist.add((T)data);
    	// The map key comes from getItemId, so two MetooObj from one author share a key and the
    	// later one replaces the earlier.
    	mapdatalist.put(getItemId(data), (T)data);
    }
    
    public void addData(int index, ItemObj data){
        
    	try {
			// An index past the end, e.g. 7 on a list of 5, falls back to appending instead of
			// throwing.
			if(alldatalist.size() < index){
				addData(data);
			}
			else {
				alldatalist.add(index, (T)data);  
				mapdatalist.put(getItemId(data), (T)data);
			}
		} catch (Exception e) {
			logger.e(e);
		}
    }
    
    /**
     * 
     * @param data
     * @return 업데이트 아이템의 ID값을 Object로 부터 리턴한다.
     */
    public String getItemId(ItemObj data){
    	String id = null;
    	     	
    	// MetooObj is keyed by author id rather than item id; other types use getId.
    	if(data instanceof MetooObj){
    		MetooObj itemObj = (MetooObj)data;
    		id = itemObj.getAuthorId();
    	}
    	else if(data == null){
    		id = null;
    	}
    	else {
    		id = data.getId();
    	}
    	
    	return id;
    }
    
    /**
     * 
     * @param datalist
     * @return 가장 오래된 업데이트 아이템을 datalist로부터 리턴한다.
     */
    public T getOldestItemObj(List<T> datalist)
    {
        // Throws on an empty list. Of the first and last real items, the one with the earlier date
        // is returned; null if either item or date is missing.
        T itemObj = datalist.get(0);
        T lastobj = getLastObj(datalist);
        if(itemObj==null || lastobj==null)
            itemObj = null;
        else
        {
        	Date objDate = getPubDate(itemObj);
            Date lastObjDate = getPubDate(lastobj);
            if(objDate==null || lastObjDate==null)
                itemObj = null;
            else if(objDate.compareTo(lastObjDate) > 0)
                itemObj = lastobj;    
        }
        return itemObj;
    }
    
    public T getLastObj(List<T> datalist){
    	
    	T obj = null;
    	
        if(datalist == null){
        	return obj;
        }
        
        int size = datalist.size();
        if(size>0){
            obj = datalist.get(size -1);
            // A trailing non-content item such as the update or extra item is skipped by stepping
            // back one, only when another element exists.
            if (obj != null && ItemType.isNotItemType(obj.getItemType()) && size >1)
                obj = datalist.get(size-2);
        }
        
        return obj;
    }

    /**
     * 
     * @return 리스트의 마지막 아이템의 pubDate를 리턴한다.
     */
    public Date getLastDate()
    {
        Date objDate = null;
        
        T lastObj = getLastObj(datalist);
        if(lastObj != null) {
            objDate = getPubDate(lastObj);
        }
        return objDate;
    }
    
    /**
     * 
     * @param obj
     * @return PostObj의 경우 metooDate를 우선 리턴하고, 없으면 pubDate를 리턴한다.
     */
    public Date getPubDate(ItemObj obj){
    	
    	Date date;
		if (obj instanceof PostObj) {
			PostObj tmpObj = (PostObj)obj;
			date = tmpObj.getMetooDate();
			if(date == null){
				date = obj.getPubDate();
			}
		} else {
			date = obj.getPubDate();
		}
    	
    	return date;
    }
    
    /**
     *  데이터 업데이트 메소드. 서버에서 이전글 보기로 내려친 불러온 데이터를 업데이트한다.
     * @param loadDataObj 이전글 불러온 데이터
     */
	public void updateLoadData(int index, T loadDataObj, boolean isLoadExtraItem){
        if(loadDataObj == null)
            return;
        
        String loadObjId = getItemId(loadDataObj);
        if(loadObjId == null){
        	return;
        }
        
        // A reloaded item that already exists is dropped from the full list and map, then
        // re-inserted by date, so duplicates never build up.
        T existedObj =  mapdatalist.get(loadObjId);
        //기존 데이터에 존재하면
        if(existedObj != null){
        	//기존 데이터 삭제
        	alldatalist.remove(existedObj);
        	mapdatalist.remove(loadObjId);
        }
        
        checkPubDate(index, loadDataObj);
    }
	
	
	private void changeItem(T existedObj, T loadDataObj){
		if(existedObj instanceof PostObj){
			((PostObj)existedObj).setCommentsCount(((PostObj)loadDataObj).getCommentsCount());
			((PostObj)existedObj).setMetooCount(((PostObj)loadDataObj).getMetooCount());
		}
	}
	
	/**
	 *  데이터 업데이트 메소드. 서버에서 이전글 보기로 내려친 불러온 데이터를 업데이트한다.
	 * @param loadDataObj 이전글 불러온 데이터
	 */
	public void updateLoadData(int index, T loadDataObj){
		if(loadDataObj == null){
            return;
		}
        
        String loadObjId = getItemId(loadDataObj);
        if(loadObjId == null){
        	return;
        }
              
        // While the update item is shown, only unknown ids are inserted at the index; otherwise
        // every item is appended, even if its id repeats.
        if(isAddUpdateObj){
        	//추가할 데이터가 기존 데이터에 없으면
        	if(mapdatalist.get(loadObjId) == null){        		
        		addData(index,loadDataObj);
        	}
        }
        else {
	        addData(loadDataObj);
        }
    }
	
	
	private  void checkPubDate(int index, T loadDataObj){
		//추가할 데이터의 시간을 기존 마지막 데이터의 시간과 비교하여 추가할 위치를 정한다.
        Date loadobjDate = getPubDate(loadDataObj);
        Date lastObjpubDate = getLastDate();
        		
        if(loadobjDate != null){
            if(lastObjpubDate == null){
                addData(index,loadDataObj);
            }
            else {
            	//추가할 데이터가 마지막에 붙을 경우
            	if(loadobjDate.compareTo(lastObjpubDate) <= 0){
            		addData(loadDataObj);
            	}
            	//지칭한 위치에 데이터를 추가한다.
            	else {
            		addData(index,loadDataObj);
            	}
            }
        }
        
	}

	 /**
	  *  데이터 업데이트 메소드. 서버에서 이전글 보기로 내려온 데이터 중 선택된 오브젝트가 추가되야 하는지
	  *  검증하기 위한 메소드이다. 이 메소드를 호출하여 boolean형태로 리턴되는 값으로 추가할 오브젝트가 리스트에 추가되어야 하는지 판단할 수 있다.
	  * @param loadlist 로드된 데이터 리스트
	  * @param isLoadExtraItem 가시 모드 데이터 중 전개 아이템을 하나 더 추가
	  */
	@Override
	public boolean onCheckFolded(List<T> loadlist, boolean isLoadExtraItem){		
		
		boolean isShowMoreItem = false; 
		
		//기존 데이터에 중복이 될 만한 추가 데이터가 있는지 체크한다.
		if(isAddUpdateObj || isLoadExtraItem){
			T oldest = getOldestItemObj(loadlist);
	        if(oldest != null)
	        {
	            String oldestObjId = oldest.getId();
	            
	            if( !mapdatalist.containsKey(oldestObjId) ){
	            	isShowMoreItem = true;
	            }
	        }
		}
		
		return isShowMoreItem;
	}
	
	@Override
	public void onAddExtraItem(int index){
		addExtraItem(index);
	}

	@Override
	public void onRemoveExtraItem(int index) {
		removeExtraItem(index);
	}
}
