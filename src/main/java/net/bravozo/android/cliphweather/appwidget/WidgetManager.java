package net.bravozo.android.cliphweather.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.bravozo.android.cliphweather.CliphWeather1;
import net.bravozo.android.cliphweather.CliphWeather2;
import net.bravozo.android.cliphweather.CliphWeather4;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.test.TestSetting;

/**
 * singleton class<BR/>
 * Get Instance from {@link WidgetManager#getInstance(Context)} and initialize it then.(it can take a {@link WidgetDaoInterface})<BR/>
 * 
 * @see WidgetDao
 * @see WidgetBean
 */
public class WidgetManager {
    /**
     * Created eagerly. getInstance returns this same object every time.
     */
    private static WidgetManager instance = new WidgetManager();     
	private static Context myContext;
	private static ComponentName cn4;
	private static ComponentName cn2;
	private static ComponentName cn1;
	
	private int[] appWidgetIds4;
	private int[] appWidgetIds2;
	private int[] appWidgetIds1;
	
	List<WidgetBean> widgetList ;


	
	public static final String MY_UPDATE_WIDGET_P40 = "net.bravozo.android.cliphweather.MY_UPDATE_WIDGET_P40";
	public static final String MY_UPDATE_WIDGET_P20 = "net.bravozo.android.cliphweather.MY_UPDATE_WIDGET_P20";
	public static final String MY_UPDATE_WIDGET_P10 = "net.bravozo.android.cliphweather.MY_UPDATE_WIDGET_P10";
	private static String ACTION_UPDATE_WIDGET_P40;
	private static String ACTION_UPDATE_WIDGET_P20;
	private static String ACTION_UPDATE_WIDGET_P10;
	private static String ACTION_UPDATE_WIDGET_L40;
	
	WidgetDaoInterface dummyDao = null;
	
	private WidgetManager(){
		
	}
		
	/**
	 * Each call overwrites the shared static context and component names, so the most recent
	 * caller's context is the one used. A null context returns null and changes nothing.
	 */
	public static WidgetManager getInstance(Context con){
		if(con==null) return null;
		
		myContext = con;

		cn4 = new ComponentName(myContext,CliphWeather4.class);
		cn2 = new ComponentName(myContext,CliphWeather2.class);
		cn1 = new ComponentName(myContext,CliphWeather1.class);
		
    return instance;
  	}
	
	/**
	 * you must initialize before using this class instance
	 */
	public void initialize(WidgetDaoInterface dummyDao) throws WidgetDaoException{
		if(dummyDao!=null){
			this.dummyDao = dummyDao;
		}
		// In test mode the ids come from TestSetting and broadcasts use the TEST_ actions, so the
		// real receivers never get them.
		if(TestSetting.isTest){
			setAppWidgetIds4(TestSetting.widgetIds_p40);
			setAppWidgetIds2(TestSetting.widgetIds_p20);
			setAppWidgetIds1(TestSetting.widgetIds_p10);	
			ACTION_UPDATE_WIDGET_P40 = "net.bravozo.android.cliphweather.TEST_UPDATE_WIDGET_P40";
			ACTION_UPDATE_WIDGET_P20 = "net.bravozo.android.cliphweather.TEST_UPDATE_WIDGET_P20";
			ACTION_UPDATE_WIDGET_P10 = "net.bravozo.android.cliphweather.TEST_UPDATE_WIDGET_P10";
		} else {
			AppWidgetManager wm = AppWidgetManager.getInstance(myContext);
			setAppWidgetIds4(wm.getAppWidgetIds(cn4));
			setAppWidgetIds2(wm.getAppWidgetIds(cn2));
			setAppWidgetIds1(wm.getAppWidgetIds(cn1));
			ACTION_UPDATE_WIDGET_P40 = MY_UPDATE_WIDGET_P40;
			ACTION_UPDATE_WIDGET_P20 = MY_UPDATE_WIDGET_P20;
			ACTION_UPDATE_WIDGET_P10 = MY_UPDATE_WIDGET_P10;			
		}
		// Clears the cache so the next getWidgetList or countWidget reloads it from the db.
		widgetList = null;
	}
	
	/**
	 * 4 steps
	 * 1. register main widget
	 * 2. delete non exist widget in {@link AppWidgetManager}<BR/>
	 * 3. register non existing widget
	 * 4. delete l40 widget
	 * @return updated widget List
	 * @throws CliphException
	 */
	public synchronized List<WidgetBean> refreshWidgetDb() throws CliphException{
		Log.d("WidgetManager","refreshWidgetDb start");
		WidgetDaoInterface wDao ;
		
		// A dao passed to initialize replaces WidgetDao in every method of this class.
		if(dummyDao!=null){
			wDao= dummyDao;
		}else{
			wDao = new WidgetDao(myContext);
		}
		
		// register main widget
		registerMainWidget(wDao);
		

		// delete non exist
		deleteNonExistWidgetFromDb(wDao);
		
		// register new
		registerNewWidget(wDao);
		
		deleteL40Widget(wDao);
		
		// Replaces the cache that deleteNonExistWidgetFromDb set to the pre-delete list.
		widgetList = wDao.findAll();
		
		return widgetList;	 
	}
	
	private void deleteL40Widget(WidgetDaoInterface wDao){
		Log.d("WidgetManager","deleteL40Widget");
		int cnt = 	wDao.deleteRecordByType("l40");
		Log.d("WidgetManager","deleteCnt:"+cnt);
	}

	
	/**
	 * delete in Db which does not exist in {@link AppWidgetManager},
	 * <BR/>in case of test mode, this method will refer {@link TestSetting}
	 * @param wDao {@link WidgetDao} 
	 * @return int deleted count
	 */
	int deleteNonExistWidgetFromDb(WidgetDaoInterface wDao) throws WidgetDaoException, WidgetDaoNullException{
		int deleteCount = 0;
		if(wDao ==null) throw new WidgetDaoNullException();
		
		// Side effect: widgetList is set to the db contents as they were before any row is
		// deleted.
		widgetList = wDao.findAll();
		if(widgetList !=null && widgetList.size() > 0){

			// all
			int widgetIdInDb = 0;
			for(WidgetBean wb :widgetList){
				 widgetIdInDb = wb.getwidgetid(); 
				 boolean isExist = false;
				 String widgetTypeCd = wb.getWidgetType_cd();
				 // Type codes are compared ignoring case, so "P40" rows match "p40". The MAIN row
				 // is always kept. Any other type, or a type whose id array is null, is deleted.
				 if(widgetTypeCd.equalsIgnoreCase("MAIN")){
					 isExist=true;
				 } else if(widgetTypeCd.equalsIgnoreCase("p40") && appWidgetIds4 !=null){
					 for(int widgetid : appWidgetIds4){
						 if(widgetIdInDb == widgetid) { isExist = true;break; }
					 }
				 } else if(widgetTypeCd.equalsIgnoreCase("p20") && appWidgetIds2 !=null){
					 for(int widgetid : appWidgetIds2){
						 if(widgetIdInDb == widgetid) { isExist = true;break; }
					 }
				 } else if(widgetTypeCd.equalsIgnoreCase("p10") && appWidgetIds1 !=null){
					 for(int widgetid : appWidgetIds1){
						 if(widgetIdInDb == widgetid) { isExist = true;break; }
					 }
				 } 

				 if(isExist==false){
					//delete
					 deleteCount = deleteCount + wDao.deleteRecord(widgetIdInDb);
						
				 }
				
			}
		
		}
		return deleteCount;
	}
	
	/**
	 * register main widget in {@link WidgetDao}<BR/>
	 * @param wDao
	 */
	void registerMainWidget(WidgetDaoInterface wDao) throws WidgetDaoException, WidgetDaoNullException{
		Log.d("WidgetManager","registerMainWidget start");
		if(wDao ==null) throw new WidgetDaoNullException();
		
		// check record
		WidgetBean wb = wDao.findRecord(9999);
		if(wb ==null){
			Log.d("WidgetManager","findRecord==null");
			//insert
			wDao.insert(new WidgetBean(9999,WidgetInfo_main.WIDGETSIZE,
					"portrait","MAIN"));
		}else{
			Log.d("WidgetManager","findRecord!=null");
		}
		
	}
	
	/**
	 * Inserts only ids that have no record yet. An existing record is left as is, even if its type
	 * differs. Returns the number of rows inserted.
	 */
	int registerNewWidget(WidgetDaoInterface wDao) throws WidgetDaoException, WidgetDaoNullException{
		WidgetBean wb;
		if(wDao ==null) throw new WidgetDaoNullException();
		int registeredCnt = 0;

		// register p40 widget
		if(appWidgetIds4 !=null && appWidgetIds4.length>0){
			 
			 for(int widgetid : appWidgetIds4){
				 wb = wDao.findRecord(widgetid);
				 if( wb==null ){
					 WidgetBean w = new WidgetBean(widgetid,WidgetInfo_p40.WIDGETSIZE,
						"portrait","P40");
					 wDao.insert(w);
					 registeredCnt++;
				 }
			 }
		}
		
		// register p20 widget
		if(appWidgetIds2 !=null && appWidgetIds2.length>0){
			 
			 for(int widgetid : appWidgetIds2){
				 wb = wDao.findRecord(widgetid);
				 if( wb==null ){
					 // Widget size 2 and 1 decide which update broadcast these widgets get in
					 // sendUpdateWidgetIntent.
					 WidgetBean w = new WidgetBean(widgetid,2,
							"portrait","P20");
					 wDao.insert(w);
					 registeredCnt++;
				 }
			 }				
		}

		// register p10 widget
		if(appWidgetIds1 !=null && appWidgetIds1.length>0){
			 
			 for(int widgetid : appWidgetIds1){
				 wb = wDao.findRecord(widgetid);
				 if( wb==null ){
					 WidgetBean w = new WidgetBean(widgetid,1,
							"portrait","P10");
					 wDao.insert(w);
					 registeredCnt++;
				 }
			 }	
		}
		return registeredCnt;
	}
	


	/**
	 * 
	 * @param widgetid
	 * @return
	 * @throws CliphException
	 */
	public WidgetBean findWidgetById(int widgetid) throws CliphException{
		WidgetDaoInterface wDao ;
		WidgetBean wb ;
		if(dummyDao!=null){
			wDao= dummyDao;
		}else{
			wDao = new WidgetDao(myContext);
		}
		
		
		wb = 	wDao.findRecord(widgetid);
		if(wb ==null){
			// Throws instead of returning null for an unregistered id.
			throw new CliphException("this widgetid is not registered. widgetid:"+widgetid);
		}
		return wb;
	}
	
	/**
	 * must delete widget by using this method after delete widget from appWidgetHost<BR/>
	 * <BR/>
	 * ex) deleteWidget(new int[]{1,2})<BR/>
	 * @param appWidgetIds widget id
	 * @return int deleted count
	 * @throws WidgetDaoException 
	 */
	public synchronized int deleteWidget(int[] appWidgetIds) throws WidgetDaoException{
		WidgetDaoInterface wDao ;
		WidgetBean wb;
		int deleteCnt = 0;
		
		if(dummyDao!=null){
			wDao= dummyDao;
		}else{
			wDao = new WidgetDao(myContext);
		}
		
		for(int widgetid : appWidgetIds){
			wb = wDao.findRecord(widgetid);
			if(wb !=null){
				deleteCnt = deleteCnt + wDao.deleteRecord(widgetid);
			}
		}
		
		return deleteCnt;
	}
	

	
	
	/**
	 * get widgetList is from DB
	 * <BR/>
	 * if widgetList is null, this method will call {@link WidgetManager#refreshWidgetDb()} 
	 * re-create widgetList<BR/>
	 * @return
	 */
	public List<WidgetBean> getWidgetList() throws CliphException{
		if(widgetList == null){
			refreshWidgetDb();
		}
		return widgetList;
	}
	

	
	/**
	 * get widget count(include main widget)
	 * @return
	 */
	public int countWidget() throws CliphException{
		if(widgetList == null){
			refreshWidgetDb();
		}
		// The count includes the main record 9999. It is -1 only when findAll returned null.
		return (widgetList !=null)? widgetList.size(): -1;
	}
	
	/**
	 * update design
	 * @param widgetid
	 * @param designId
	 * @throws WidgetDaoException
	 */
	public synchronized void updateDesign(int widgetid,int designId) throws WidgetDaoException{
		WidgetDaoInterface wDao ;
		if(dummyDao!=null){
			wDao= dummyDao;
		}else{
			wDao = new WidgetDao(myContext);
		}
		// widgetid must already be registered, because the record is used without a null check.
		WidgetBean wb =wDao.findRecord(widgetid);
		wb.setDesignId(designId);
		wDao.update(wb);
	}
	
	/**
	 * update widget name
	 * @param widgetid
	 * @param widget_name
	 * @return
	 * @throws WidgetDaoException
	 */
	public synchronized String updateWidgetName(int widgetid, String widget_name) throws WidgetDaoException{
		WidgetDaoInterface wDao ;
		if(dummyDao!=null){
			wDao= dummyDao;
		}else{
			wDao = new WidgetDao(myContext);
		}
		WidgetBean wb =wDao.findRecord(widgetid);
		wb.setWidget_name(widget_name);
		wDao.update(wb);
		return widget_name;
	}
	
	/**
	 * Sends one broadcast whose "widgetids" extra is a one-element array. MAIN and other types
	 * send nothing, but the method still returns true. A widget with no record yet gets nothing
	 * and false.
	 */
	public boolean sendUpdateOneWidgetIntent(int widgetid) throws WidgetDaoException{
		
		WidgetDaoInterface wDao ;
		
		if(dummyDao!=null){
			wDao= dummyDao;
		}else{
			wDao = new WidgetDao(myContext);
		}
		
		WidgetBean wb = wDao.findRecord(widgetid);
		if(wb == null) return false;
		String widgetTypeCd = wb.getWidgetType_cd();
		int[] widgetids = {widgetid};
		
		// 1*4
		 if(widgetTypeCd.equalsIgnoreCase("p40")){
			 Intent updateIntent4 = new Intent();
			 updateIntent4.setAction(ACTION_UPDATE_WIDGET_P40);
			 updateIntent4.putExtra("widgetids", widgetids);
				myContext.sendBroadcast(updateIntent4);
		// 1*2			
		} else if(widgetTypeCd.equalsIgnoreCase("p20")){
			 Intent updateIntent2 = new Intent();
			 updateIntent2.setAction(ACTION_UPDATE_WIDGET_P20);
			 updateIntent2.putExtra("widgetids", widgetids);
				myContext.sendBroadcast(updateIntent2);
		} else if(widgetTypeCd.equalsIgnoreCase("p10")){
			 Intent updateIntent1 = new Intent();
			 updateIntent1.setAction(ACTION_UPDATE_WIDGET_P10);
			 updateIntent1.putExtra("widgetids", widgetids);
				myContext.sendBroadcast(updateIntent1);
		} 
		return true;
	}
	
	/**
	 * check widget db and send intent to declared receiver in manifest.xml<BR/>
	 * if widgetList is null, this method will call {@link WidgetManager#refreshWidgetDb()} 
	 * re-create widgetList.(the widgetList is widget id list)<BR/>
	 * <BR/>
	 * if the widget list size more than 0, this method will filter next level by widget size in iterate.  
	 */
	public void sendUpdateWidgetIntent() throws CliphException{
		// Refreshes only when the cache is null. Otherwise widgets added since the last refresh
		// are not included.
		if(widgetList==null){
			widgetList = refreshWidgetDb();
		}
		
		if(widgetList!=null && widgetList.size()>0){
			List<WidgetBean> wblist4 = new ArrayList<WidgetBean>();
			List<WidgetBean> wblist2 = new ArrayList<WidgetBean>();
			List<WidgetBean> wblist1 = new ArrayList<WidgetBean>();
			for(WidgetBean wb: widgetList){
				// The main widget 9999 never gets these broadcasts.
				if(wb.getwidgetid() == 9999 ) continue;
				// Example: {5: size 4 portrait, 6: size 4 landscape, 7: size 2, 8: size 1} sends
				// P40 [5], P20 [7] and P10 [8]. Widget 6 is skipped.
				switch(wb.getwidgetsize()){
					case 4:
						if(wb.getorientation().equalsIgnoreCase("portrait")){
							wblist4.add(wb);
							break;
						} else if(wb.getorientation().equalsIgnoreCase("landscape")){
							//ignore at now.
							break;
						} 
						// other orientations are handled like size 2
					case 2:
						wblist2.add(wb);
						break;
					case 1:
						wblist1.add(wb);
						break;
					default:
						//nothing
				}
			}
			 int[] widgetids4 = new int[wblist4.size()];
			 int[] widgetids2 = new int[wblist2.size()];
			 int[] widgetids1 = new int[wblist1.size()];
			 for(int i = 0;i<wblist4.size();i++){
				 widgetids4[i] = wblist4.get(i).getwidgetid(); 
			 }
			 for(int i = 0;i<wblist2.size();i++){
				 widgetids2[i] = wblist2.get(i).getwidgetid(); 
			 }
			 for(int i = 0;i<wblist1.size();i++){
				 widgetids1[i] = wblist1.get(i).getwidgetid(); 
			 }
			 // A broadcast is sent only for non-empty groups.
			 if(widgetids4.length >0 ){
				 Intent updateIntent4 = new Intent();
				 updateIntent4.setAction(ACTION_UPDATE_WIDGET_P40);
				 updateIntent4.putExtra("widgetids", widgetids4);
					myContext.sendBroadcast(updateIntent4);
			 }
			 if(widgetids2.length >0 ){
				 Intent updateIntent2 = new Intent();
				 updateIntent2.setAction(ACTION_UPDATE_WIDGET_P20);
				 updateIntent2.putExtra("widgetids", widgetids2);
				 myContext.sendBroadcast(updateIntent2);
			 }
			 if(widgetids1.length >0 ){
				 Intent updateIntent1 = new Intent();
				 updateIntent1.setAction(ACTION_UPDATE_WIDGET_P10);
				 updateIntent1.putExtra("widgetids", widgetids1);			 
				 myContext.sendBroadcast(updateIntent1);
			 }

		}
	}

	
	int[] getAppWidgetIds4() {
		return appWidgetIds4;
	}
	void setAppWidgetIds4(int[] appWidgetIds4) {
		this.appWidgetIds4 = appWidgetIds4;
	}
	int[] getAppWidgetIds2() {
		return appWidgetIds2;
	}
	void setAppWidgetIds2(int[] appWidgetIds2) {
		this.appWidgetIds2 = appWidgetIds2;
	}
	int[] getAppWidgetIds1() {
		return appWidgetIds1;
	}
	void setAppWidgetIds1(int[] appWidgetIds1) {
		this.appWidgetIds1 = appWidgetIds1;
	}
	
	
}
