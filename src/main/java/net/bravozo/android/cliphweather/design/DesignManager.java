/*
 * Renders, stores and removes designs, each a design code string kept both as a row through
 * DesignDao and as PNG images in the app-private bg_images directory. Callers must go through
 * getInstance, which sets the shared Context and directory that every other method reads. Adding
 * or migrating a design draws it at the p40, p20 and p10 widget sizes and saves each image before
 * inserting the row. Deleting removes the image files first and only then the rows. migrateDesign
 * moves design codes from the DesignContentProvider table into the DesignDao table.
 */
package net.bravozo.android.cliphweather.design;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bravozo.android.cliphweather.appwidget.WidgetInfo;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p10;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p20;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p40;
import net.bravozo.android.cliphweather.error.CliphException;

public class DesignManager {
	static private File imageDir;
	static private Context myContext;
	static private DesignManager instance = new DesignManager();
	
	private DesignManager(){
	}
	
	/**
	 * Returns null for a null context. Otherwise it replaces the shared context and directory on
	 * every call, so later operations use the most recent caller's context.
	 */
	public static DesignManager getInstance(Context context){
		if(context == null){
			return null;
		}
		else{
			myContext = context;
			// getDir creates the directory when it does not exist yet.
			imageDir = context.getDir("bg_images", Context.MODE_PRIVATE);
			return instance;
		}
	}
	
	public List<File> getFileList(){
		return Arrays.asList(imageDir.listFiles());
	}
	
	public void addDesign(String designCode) throws CliphException{
		// One DrawRect is reused, with reset switching it to the next widget size before each draw
		// and save. No l40 image is drawn here.
		DrawRect drawRect = new DrawRect(new WidgetInfo_p40(myContext));
		drawRect.drawByDesignCode(designCode);
		drawRect.saveToFile();
		
		drawRect.reset(new WidgetInfo_p20(myContext));
		drawRect.drawByDesignCode(designCode);
		drawRect.saveToFile();
		
		drawRect.reset(new WidgetInfo_p10(myContext));
		drawRect.drawByDesignCode(designCode);
		drawRect.saveToFile();
		
		// The id 0 is not stored, because DesignDao.insert writes only the design code.
		DesignBean dBean = new DesignBean(0, designCode);
		DesignDao dDao = new DesignDao(myContext);
		dDao.insert(dBean);
	}

	public boolean deleteDesign(int designId) throws CliphException{
		DesignDao dDao = new DesignDao(myContext);
		DesignBean dBean = dDao.findRecord(designId);
		if(dBean != null){
			String fileName = dBean.getFileName();
			String[] widgetTypes = {"p40", "p20", "p10", "l40"};
			for(int i = 0; i < 4; i++){
				// For a file name 'x' this checks bg_images/xp40.png, xp20.png, xp10.png and
				// xl40.png, and any missing file is skipped.
				File file = new File(imageDir + "/" + fileName + widgetTypes[i] + ".png");
				if(file.exists()){
					// A failed delete throws before deleteRecord runs, so the row remains and the
					// call can be repeated.
					if(!file.delete()){
						throw new CliphException(file.getPath() + " delete failed.");
					}
				}
			}
			dDao.deleteRecord(designId);
			return true;
		}
		else{
			return false;
		}
	}
	
	public boolean deleteAll()throws CliphException{
		DesignDao dDao = new DesignDao(myContext);
		List<DesignBean> dBeans = dDao.findAll();
		if((dBeans != null) && (dBeans.size() > 0)){
			for(DesignBean dBean: dBeans){
				if(dBean == null) return false;
				String fileName = dBean.getFileName();
				String[] widgetTypes = {"p40", "p20", "p10", "l40"};
				for(int i = 0; i < 4; i++){
					File file = new File(imageDir + "/" + fileName + widgetTypes[i] + ".png");
					if(file.exists()){
						if(!file.delete()){
							throw new CliphException(file.getPath() + " delete failed.");
						}
					}
				}
			}
			// Rows are cleared only after every design's file loop finishes. An empty table
			// returns true without touching anything.
			dDao.deleteAll();
		}
		return true;
	}
	
	public boolean deleteAllL40Img()throws CliphException{
		DesignDao dDao = new DesignDao(myContext);
		List<DesignBean> dBeans = dDao.findAll();
		if((dBeans != null) && (dBeans.size() > 0)){
			for(DesignBean dBean: dBeans){
				if(dBean == null) return false;
				String fileName = dBean.getFileName();
				// Only the l40 image is removed; rows and the other sizes stay. redrawBackground
				// calls this before redrawing.
				File file = new File(imageDir + "/" + fileName + "l40" + ".png");
				if(file.exists()){
					if(!file.delete()){
						throw new CliphException(file.getPath() + " delete failed.");
					}
				}
			}
		}
		return true;
	}
	
	//過去のDesignContentProviderから新しいデザインテーブルsqliteにマイグレーション
	public boolean migrateDesign()throws CliphException{
		Cursor c = null;
		String designCode;
		ArrayList<String> designCodeList = new ArrayList<String>();

		try{
			c = myContext.getContentResolver().query(DesignContentProvider.CONTENT_URI, DesignContentProvider.COLUMNS, null, null, null);
			if(c != null && c.getCount() > 0){
				while(c.moveToNext()){
					// Index 10 of DesignContentProvider.COLUMNS is DESIGN_CODE, and only codes
					// exactly 43 characters long are migrated.
					designCode = c.getString(10);
					if(designCode != null && designCode.length() == 43){
						designCodeList.add(c.getString(10));
					}
				}
			}
		}
		finally{
			try{
				if(c != null) c.close();
			}
			catch(Exception e){
				// Only a failure while closing the cursor is wrapped here; a failing query
				// propagates unchanged.
				throw new CliphException("DesignContentProvider error", e);
			}
		}

		WidgetInfo[] wInfos = new WidgetInfo[3];
		wInfos[0] = new WidgetInfo_p40(myContext);
		wInfos[1] = new WidgetInfo_p20(myContext);
		wInfos[2] = new WidgetInfo_p10(myContext);
		DesignBean dBean = null;
		DrawRect dr = new DrawRect(wInfos[0]);
		DesignDao dao = new DesignDao(myContext);
		for(String dc: designCodeList){
			for(int i = 0; i < 3; i++){
				if(dc != null && dc.length() == 43){
			    	dr.reset(wInfos[i]);
			    	dr.drawByDesignCode(dc);
			    	dr.saveToFile();
			    	Log.d("DesignManager", "Widgetinfo:" + wInfos[i].getWidgetType_cd());
			    	Log.d("DesignManager", "DesignCode:" + dc);
			    }
			}
	    	// One bean is reused for every insert, and its id -1 is ignored by DesignDao.insert.
	    	if(dBean == null){
	    		dBean = new DesignBean(-1, dc);
	    	}
	    	else{
	    		dBean.reset(-1, dc);
	    	}
	    	dao.insert(dBean);
		}
		// Old rows are removed only after every code is drawn and inserted. With '1' as the where
		// clause, the provider returns the deleted count, which is logged below.
		int deletedCnt = myContext.getContentResolver().delete(DesignContentProvider.CONTENT_URI, "1", null);
		Log.d("DesignManager", "deletedCnt:" + deletedCnt);
		return true;
	}

	public boolean redrawBackground()throws CliphException{
		// Removes every l40 image first; the loop below then redraws only the p40, p20 and p10
		// sizes for each stored design.
		deleteAllL40Img();
		Log.d("DesignManager", "redrawBackgroung execute");
		
		DesignDao dao = new DesignDao(myContext);
		ArrayList<DesignBean> dblist = dao.findAll();
		WidgetInfo[] wInfos = {new WidgetInfo_p40(myContext), new WidgetInfo_p20(myContext), new WidgetInfo_p10(myContext)}; 
		
		DrawRect dr = new DrawRect(wInfos[0]);
		if(dblist != null && dblist.size() > 0){
			for(DesignBean db: dblist){
				for(int i = 0; i < 3; i++){
					dr.reset(wInfos[i]);
					dr.drawByDesignCode(db.getDesignCode());
					dr.saveToFile();
				}
			}
		}
		return true;		
	}
}
