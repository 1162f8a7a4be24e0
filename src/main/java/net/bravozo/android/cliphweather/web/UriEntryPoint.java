/*
 * Reads the URI of the intent that started this activity and accepts only two hosts, the second
 * only on one path. The link goes to checkQuery, after expansion for the short-link host, and when
 * its action parameter is share_design the design editor is opened with the trimmed design code.
 * Any failure, such as a missing URI or query parameter, is thrown into the catch in onCreate and
 * only logged. The activity finishes itself whenever it is paused.
 */
package net.bravozo.android.cliphweather.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import net.bravozo.android.cliphweather.design.EditDesignAct;

public class UriEntryPoint extends Activity {
  //クラス名
  private static final String CLASSNAME = "UriEntryPoint";
  //ホスト名
  private static final String CLIPHME = "short-link.example";
  private static final String CLIPHNET = "app-site.example";
  //共有デザイン用URIのパス
  private static final String NOAPP = "/weatherapp/noapp.php";
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    //intentのデータを取り出す。
    Uri uri = getIntent().getData();
    try{
      //URIからホスト名とパスを取り出す。
      String host = uri.getHost();
      String path = uri.getPath();
      Log.d(CLASSNAME, "uri : " + uri.toString());
      
      // Both host checks and the path check ignore case, so a host written as APP-SITE.EXAMPLE
      // still matches.
      if (host.equalsIgnoreCase(CLIPHME)) {
        Log.d(CLASSNAME, "host : " + uri.getHost());
        // 短縮URLから長いURLへ展開
        String long_url = bitlyUtil.expand(uri.toString());
        //展開したURLでクエリ処理
        checkQuery(long_url);
        // This is logged only after checkQuery returns, so an exception inside checkQuery skips
        // it.
        Log.d(CLASSNAME, "long_url : " + long_url);
      } else if(host.equalsIgnoreCase(CLIPHNET)){
        //共有デザイン用ホストの場合
        if(path.equalsIgnoreCase(NOAPP)){
          //取り扱うホストとパスが一致する場合
          checkQuery(uri.toString());
        }else{
          Log.d(CLASSNAME, "host is not match : " + uri.getHost());
        }
      }else {
          Log.d(CLASSNAME, "host is not match : " + uri.getHost());
      }
    }catch(Exception e){
      Log.d(CLASSNAME, "uri error : " + e.toString());
    }
  }
  
  /**
   * If action or designcode is absent, getQueryParameter returns null and the NullPointerException
   * propagates to the catch in onCreate, so nothing is launched.
   */
  private void checkQuery(String url_str){
    //URLを解析する。
    Uri long_uri = Uri.parse(url_str);
    
    if(long_uri.getQueryParameter("action").equalsIgnoreCase("share_design")){
      //デザインを共有対象時の処理を記述
      String design_code = long_uri.getQueryParameter("designcode").trim();
      Log.d(CLASSNAME, "design_code : " + design_code + " length : " + design_code.length());
      Toast toast = Toast.makeText(getApplicationContext(), "共有されたデザインを取り込みます。", Toast.LENGTH_LONG);
      toast.show();
      
      // The code is passed trimmed under the key DesignCode, for example " ab12 " arrives as
      // "ab12".
      Intent i = new Intent(getApplicationContext(), EditDesignAct.class);
      i.putExtra("DesignCode", design_code);
      startActivity(i);
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // Finishing on pause closes this activity as soon as the started editor covers it, so it is
    // not left behind that screen.
    finish();
  }
}
