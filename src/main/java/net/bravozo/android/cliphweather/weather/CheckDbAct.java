/*
 * Debug screen that loads every stored weather row through WeatherDao and shows them as
 * comma-separated text in a single TextView. onCreate reads the rows and hands them to viewresult,
 * then hides the delete button, so this screen can only view data.
 */
package net.bravozo.android.cliphweather.weather;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.bravozo.android.cliphweather.R;

public class CheckDbAct extends Activity {
	Context myContext ;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = this.getApplicationContext();
        setContentView(R.layout.checkdb);
        // The DAO is queried on the main thread during onCreate, so a large table delays the
        // screen from appearing.
        WeatherDaoInterface dao = new WeatherDao(myContext);
        Log.d("my","dao get");
        List<WeatherBean> list = dao.findAll();
        viewresult(list);
        Button btn = (Button)findViewById(R.id.deletebtn);
        btn.setVisibility(View.GONE);
        
    }
    
    public void viewresult(List<WeatherBean> pList){
    	StringBuffer buf = new StringBuffer();
    	// The header's column order must match the order of the appends in the loop below.
    	buf.append("weatherID,areaID,prefecture,area,date,pictureID,forecast,06-12,12-18,18-24,max,min");
    	buf.append(System.getProperty("line.separator"));
    	// An empty list leaves only the header line in the output.
    	for(WeatherBean w:pList){
    		buf.append(w.getwid());
    		buf.append(",");
    		buf.append(w.getaid());
    		buf.append(",");
    		buf.append(w.getpref());
    		buf.append(",");
    		buf.append(w.getarea());
    		buf.append(",");
    		buf.append(w.getdate());
    		buf.append(",");
    		buf.append(w.getpic());
    		buf.append(",");
    		buf.append(w.getf());
    		buf.append(",");
    		buf.append(w.getf0612());
    		buf.append(",");
    		buf.append(w.getf1218());
    		buf.append(",");
    		buf.append(w.getf1824());
    		buf.append(",");
    		buf.append(w.getmax());
    		buf.append(",");
    		buf.append(w.getmin());
    		buf.append(System.getProperty("line.separator"));
    	}
    	Log.d("my","result format buf:"+buf.toString());
    	TextView tv = (TextView)findViewById(R.id.tv01);
    	tv.setText(buf.toString());
    	Log.d("my","set tv");
    }
    
}
