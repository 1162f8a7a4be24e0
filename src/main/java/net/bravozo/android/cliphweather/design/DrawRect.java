/*
 * Renders a widget background into an ARGB bitmap sized from the widget's dip dimensions and the
 * display's scaled density, then exports it as PNG. A caller either calls draw with explicit
 * colour and gradient values or passes a design-code string to drawByDesignCode, which parses it
 * and delegates to draw. Both paths leave the seven colour fields set, which makeFileName needs to
 * build a name from them and saveToFile needs to write the PNG into the private bg_images
 * directory. The constructor and reset each build a fresh transparent bitmap and canvas, so
 * drawing must come after one of them.
 */
package net.bravozo.android.cliphweather.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.bravozo.android.cliphweather.appwidget.WidgetInfo;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.test.TestSetting;

/**
 * 
 * CLIPH ウィジェットの背景画像クラスです
 *
 */
public class DrawRect{
	
	/**
	 * Gradient-type codes matched in draw's switch; 0 means a solid fill and any other value draws
	 * nothing.
	 */
	private static final int HOLIZONTAL = 1;
	private static final int VERTICAL = 2;
	private static final int RIGHTUP = 3;
	private static final int RIGHTDOWN = 4;
	
	WidgetInfo widgetInfo;
	int width = 0;
	int height = 0;
	Bitmap bitmap = null;
	Canvas cv = null;
	private Context context = null;
	float scaledDensity = 0;
	
	/**
	 * -1 means "not yet set"; makeFileName refuses to run while any of these seven is still -1, so
	 * one of the draw methods must come first.
	 */
	int red = -1;
	int green = -1;
	int blue = -1;
	int alpha = -1;
	int gradient_type = -1;
	int g_max = -1;
	int g_min = -1;
	String fileName = null;
	
	/*
	 * コンストラクタ
	 */
	public DrawRect(WidgetInfo wInfo){
		widgetInfo = wInfo;
		context = wInfo.getContext();
		//スケーリング係数の取得
		//ウィジェットサイズはdip単位のため、ピクセル単位に変換する
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		this.scaledDensity = metrics.scaledDensity;
		int CellWidth = 0;
		int CellHeight = 0;
		// Screens narrower than 360 pixels use the widget's plain size getters, wider ones the
		// _360 getters.
		if(metrics.widthPixels < 360){
			CellWidth = wInfo.getWidth();
			CellHeight = wInfo.getHeight();
		}else{
			CellWidth = wInfo.getWidth_360();
			CellHeight = wInfo.getHeight_360();
		}
		Log.d("DrawRect","scaledDensity:"+this.scaledDensity);
		Log.d("DrawRect","widthDip:"+CellWidth
				+" heightDip:"+CellHeight);
		if (TestSetting.isTest){
			this.scaledDensity = TestSetting.scaledDensity;
		}
		// Dip-to-pixel conversion truncates, e.g. 80 dip at density 1.5 gives 120 px.
		this.width = (int) Math.floor(CellWidth * this.scaledDensity);
		this.height = (int) Math.floor(CellHeight * this.scaledDensity);
		Log.d("DrawRect","width:"+this.width
				+" height:"+height);
		this.bitmap = Bitmap.createBitmap(this.width,this.height,Bitmap.Config.ARGB_8888);
		this.cv = new Canvas(this.bitmap);
		// Starts fully transparent so areas outside the rounded rectangle stay see-through.
		this.cv.drawColor(Color.argb(0, 0, 0, 0));
	}
	
	/*
	 * リセットメソッド
	 */
	public void reset(WidgetInfo wInfo){
		widgetInfo = wInfo;
		context = wInfo.getContext();
		//スケーリング係数の取得
		//ウィジェットサイズはdip単位のため、ピクセル単位に変換する
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		this.scaledDensity = metrics.scaledDensity;
		// Unlike the constructor, the test density override is applied before the cell size is
		// chosen; the result is the same because the choice depends only on widthPixels.
		if (TestSetting.isTest){
			this.scaledDensity = TestSetting.scaledDensity;
		}
		int CellWidth = 0;
		int CellHeight = 0;
		if(metrics.widthPixels < 360){
			CellWidth = wInfo.getWidth();
			CellHeight = wInfo.getHeight();
		}else{
			CellWidth = wInfo.getWidth_360();
			CellHeight = wInfo.getHeight_360();
		}
		this.width = (int) Math.floor(CellWidth * this.scaledDensity);
		this.height = (int) Math.floor(CellHeight * this.scaledDensity);
		// Replaces the bitmap and canvas, so any previous drawing is discarded and must be redone.
		this.bitmap = Bitmap.createBitmap(this.width,this.height,Bitmap.Config.ARGB_8888);
		this.cv = new Canvas(this.bitmap);
		this.cv.drawColor(Color.argb(0, 0, 0, 0));
	}
	
	/**
	 * 背景画像を返します。
	 * 
	 * @return Bitmap
	 */
	public Bitmap getbmp(){
		return this.bitmap;
	}
	
	/**
	 * このクラスが持っている状態から、bg_imagesディレクトリに背景png画像を保存します。
	 * 
	 * @throws DrawRectException
	 */
	public void saveToFile() throws DrawRectException{
		this.makeFileName();
		// ファイルの保存.
		File bgDir = this.context.getDir("bg_images", Context.MODE_PRIVATE);
		// The name comes from makeFileName, so the same colour settings and widget type always map
		// to the same file, which is deleted and rewritten.
		File fileToSave = new File(bgDir + "/" + this.fileName);
		if (fileToSave.exists()) {
			Log.d("DrawRect","fileToSave Exist");
			if(!fileToSave.delete()){
				throw new DrawRectException(fileToSave.getPath()+" delete failed.");
			}
		}
		OutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(
					fileToSave));
			this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
		} catch (IOException e) {
			throw new DrawRectException("saving bg png file failed.", e);
		} finally {
			// A failed close is only printed, so the PNG may already be written when this happens.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * DesignCodeからファイル名を生成します。
	 * ファイル名はデザインコードとウィジェット種別コードに.pngを付けたものです。
	 * 
	 * @throws DrawRectException
	 */
	public void makeFileName()throws DrawRectException{
		StringBuilder builder = new StringBuilder();
		// Guards against building a name before draw or drawByDesignCode has set every field.
		if(this.red == -1||
				this.green == -1||
				this.blue == -1||
				this.alpha == -1||
				this.gradient_type == -1||
				this.g_max ==-1||
				this.g_min ==-1){
			throw new DrawRectException("DrawRect has no DesignCode.", new Exception());
		}
		try{
			// Each channel is two lowercase hex digits, then the one-digit gradient type, then
			// g_max and g_min; e.g. red 255, green 0, blue 16, alpha 128, type 1, max 120, min 60
			// gives "ff0010801783c" followed by the widget type code and ".png".
			builder.append(zeroPadding(Integer.toHexString(this.red),2));
			builder.append(zeroPadding(Integer.toHexString(this.green),2));
			builder.append(zeroPadding(Integer.toHexString(this.blue),2));
			
			builder.append(zeroPadding(Integer.toHexString(this.alpha),2));
			builder.append(String.valueOf(this.gradient_type));
			
			builder.append(zeroPadding(Integer.toHexString(this.g_max),2));
			builder.append(zeroPadding(Integer.toHexString(this.g_min),2));
			builder.append(this.widgetInfo.getWidgetType_cd());
			builder.append(".png");
		}catch(Exception e){
			throw new DrawRectException("makeFileName failed." ,e);
		}
		this.fileName = builder.toString();
		return ;
	}
	
	/**
	 * DesignCodeから背景画像を作成します。
	 * 
	 * @param dc DesignCode
	 * @throws CliphException
	 */
	public void drawByDesignCode(String dc) throws CliphException{
		// The length must be exactly 43, but only the first 13 characters are parsed below; a
		// non-hex character throws an unchecked NumberFormatException rather than a
		// CliphException.
		if(dc == null||dc.length()!=43){
			throw new CliphException("デザインコードフォーマットエラー");
		}
		
		this.red = Integer.parseInt(dc.substring(0, 2),16);
		this.green = Integer.parseInt(dc.substring(2, 4),16);
		this.blue = Integer.parseInt(dc.substring(4, 6),16);
		this.alpha = Integer.parseInt(dc.substring(6, 8),16);
		// The gradient type is a single decimal digit, unlike the hex fields around it.
		this.gradient_type = Integer.valueOf(dc.substring(8, 9));
		this.g_max = Integer.parseInt(dc.substring(9, 11),16);
		this.g_min = Integer.parseInt(dc.substring(11, 13),16);
		// Arguments are passed min before max to match draw's parameter order.
		this.draw(this.alpha,this.red,this.green,this.blue,this.gradient_type,this.g_min,this.g_max);
		
	}
	
	/**
	 * 文字列のゼロパディングを行います。
	 * 
	 * @param str 対象文字列
	 * @param intSize サイズ
	 * @return String
	 */
	String zeroPadding(String str, int intSize) {
	    // Left-pads with "0" up to intSize; a string already that long or longer is returned
	    // unchanged.
	    int div = intSize - str.length();
	    StringBuffer result = new StringBuffer();
	    if(div>0){
	    	for (int i = 0; i < div; i++) {
	    		result.append("0");
	    	}
	    	result.append(str);
	    }else{
	    	result.append(str);
	    }
 
	    return result.toString();
	}
	
	/**
	 * パラメータから背景画像を作成します。
	 * 
	 * @param alpha
	 * @param red
	 * @param green
	 * @param blue
	 * @param gradient_type
	 * @param gradient_min
	 * @param gradient_max
	 */
	public void draw(int alpha,int red,int green,int blue, int gradient_type,int gradient_min,int gradient_max){
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.gradient_type = gradient_type;
		this.g_min = gradient_min;
		this.g_max = gradient_max;
		
		//グラデーション最大最小の色の計算
		double g_min_ratio = (double) gradient_min /100;
		double g_max_ratio = (double) gradient_max /100;
		int min_red   = (int) ( red   * g_min_ratio );
		if(min_red  >255)min_red = 255;
		int max_red   = (int) ( red   * g_max_ratio );
		if(max_red  >255)max_red = 255;
		int min_green = (int) ( green * g_min_ratio );
		if(min_green>255)min_green = 255;
		int max_green = (int) ( green * g_max_ratio );
		if(max_green>255)max_green = 255;
		int min_blue  = (int) ( blue  * g_min_ratio );
		if(min_blue >255)min_blue = 255;
		int max_blue  = (int) ( blue  * g_max_ratio );
		if(max_blue >255)max_blue = 255;
		// Clearing first keeps earlier drawing from showing through when draw is called again with
		// a translucent alpha.
		this.bitmap.eraseColor(Color.argb(0, 0, 0, 0));
		//色のコードの取得
		int p_color = Color.argb(alpha,red,green,blue);
		int min_color = Color.argb(alpha,min_red,min_green,min_blue);
		int max_color = Color.argb(alpha,max_red,max_green,max_blue);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		Shader sh = null;

		//グラデーション種別
		switch(gradient_type){
		case 0://ベタ
			paint.setColor(p_color);
			break;
		case HOLIZONTAL://水平
			// Each gradient runs between min_color and max_color along the named direction, with
			// CLAMP holding the end colours beyond the line's endpoints.
			sh = new LinearGradient(0, (this.height/2), this.width, (this.height/2), min_color, max_color, Shader.TileMode.CLAMP);
			paint.setShader(sh);
			break;
		case VERTICAL://垂直
			sh = new LinearGradient(this.width/2, 0, this.width/2, this.height, min_color, max_color, Shader.TileMode.CLAMP);
			paint.setShader(sh);
			break;
		case RIGHTUP://右上がり
			// Starts at the bottom-left corner and ends at the top-right, so the max colour sits
			// top right.
			sh = new LinearGradient(0,this.height,this.width,0, min_color, max_color, Shader.TileMode.CLAMP);
			paint.setShader(sh);
			break;
		case RIGHTDOWN://右下がり
			sh = new LinearGradient(0, 0, this.width, this.height, min_color, max_color, Shader.TileMode.CLAMP);
			paint.setShader(sh);
			break;
		default:
			break;
		}
		
		RectF rf = new RectF(0,0,this.width,this.height);
		// Corner radius uses integer division, e.g. a 150 px high bitmap gets a 10 px radius.
		int r = (int) Math.floor(this.height/15);
		this.cv.drawRoundRect(rf, r, r, paint);
	}
	
	/**
	 * 作成した背景画像をPNGのバイト列で取得します。
	 * @return byte[] 圧縮されたPNG画像のバイト列
	 * @throws DrawRectException
	 */
	public byte[] return_img() throws DrawRectException{
		try{
			// Encodes the current bitmap in memory without touching files or fileName, so it can
			// be called without makeFileName.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			byte[] img_byte = out.toByteArray();
			out.flush();
			out.close();
			return img_byte;
		}catch(IOException e){
			throw new DrawRectException("compressing bitmap to PNG failed.", e);
		}
	}
	
	/**
	 * Null until makeFileName or saveToFile has run successfully.
	 */
	public String getFileName() {
		return this.fileName;
	}
	
}
