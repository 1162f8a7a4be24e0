/*
 * Runs the screen where a user edits a widget design: background colour with alpha and an optional
 * gradient, plus text colours for weekday, Saturday, Sunday, maximum and minimum temperature.
 * onCreate seeds the controls from a DesignBuffer and links them. Each EditText watcher pushes a
 * valid 0–255 number into its SeekBar, and each bar's listener repaints the preview, copies the
 * values into designBuffer and writes them back to the EditTexts. saveImage renders the background
 * at four widget sizes, stores the buffer through DesignDao and opens the gallery. The set button
 * saves first, then assigns designId to a widget.
 */
package net.bravozo.android.cliphweather.design;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.appwidget.WidgetBean;
import net.bravozo.android.cliphweather.appwidget.WidgetDaoException;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_l40;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p10;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p20;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_p40;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.preference.WidgetListAct;

/**
 * Every listener made in onCreate reads and writes the fields below, so they act as one shared
 * state. The SeekBars hold the current values; designBuffer and the EditTexts are rewritten from
 * them after each change.
 */
public class EditDesignAct extends Activity 
{
    /**
     * Tag passed to Log.d.
     */
    static final String CLASSNAME="EditDesignAct";
    //LinearLayout param
    static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    static final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    /**
     * Exposes the design provider's URI from this activity; the methods below never read it.
     */
    public static final Uri CONTENT_URI = DesignContentProvider.CONTENT_URI;
    //SharedPreference
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    //Contextの取得
    Context context;
    
     /**
      * Widget being edited. It is 0 when the intent carries no value, and 0 is handled as the
      * common setting both in the set button's label and in setDesignToWidget.
      */
     int widgetid = 0;
    int _id = 0;
    /**
     * Design code received from the caller. onCreate decodes it only when it has exactly 43
     * characters.
     */
    private String DesignCode = null;
    /**
     * Working copy of the design. Every change method copies the current bar values into it, and
     * saveImage turns it into a DesignBean.
     */
    DesignBuffer designBuffer = null;
    /**
     * Stored design row, or -1 for a design not yet saved. The first successful insert in
     * saveImage replaces -1 with the new row id, so later saves update that row instead of
     * inserting again.
     */
    int designId = -1;
    
    /**
     * Set by the Back key or the contact button. onPause checks it so that leaving the screen in
     * those two ways also ends the activity.
     */
    boolean finishFlg = false;

    // Layout resource
    private Spinner menu_spin,g_spin;
    /**
     * One panel per menu entry; menu_change shows exactly one of the six colour panels. minLinear
     * and maxLinear are the gradient start and end rows, and they are hidden when no gradient is
     * chosen.
     */
    private LinearLayout bg_color_linear,base_color_linear,sat_color_linear,sun_color_linear,max_color_linear,min_color_linear,minLinear,maxLinear;
    /**
     * Shows the background bitmap drawn by cDraw_P40.
     */
    private ImageView bg_layout;
    private Button savebtn,helpbtn,gallerybtn,setbtn;
    /**
     * One grayscale box per colour group. While a box is ticked, moving any of that group's three
     * channel bars drags the other two to the same value.
     */
    private CheckBox bg_grayscale_check,base_grayscale_check,sat_grayscale_check,sun_grayscale_check,max_grayscale_check,min_grayscale_check;
    /**
     * The bars hold the authoritative values. a, r, g and b are the background alpha and channels,
     * g_min and g_max are the gradient ends, and the other bars are the text-colour channels of
     * each group. They are used with a 0–255 range.
     */
    private SeekBar a_seek,r_seek,g_seek,b_seek,base_r_seek,base_g_seek,
    base_b_seek,sat_r_seek,sat_g_seek,sat_b_seek,sun_r_seek,sun_g_seek,
    sun_b_seek,max_r_seek,max_g_seek,max_b_seek,min_r_seek,min_g_seek,min_b_seek,g_min_seek,g_max_seek;
    
    /**
     * Preview labels that show the chosen text colours. date1 follows the Saturday colour, date2
     * the Sunday colour, and the rest follow the group colours set in the change methods.
     */
    private TextView info_text,date1,date2,date3,date4,date5,fore1,fore2,fore3,fore4,fore5,max1,max2,max3,max4,max5,min1,min2,min3,min4,min5,gradient_start,gradient_end;
    /**
     * Number fields mirroring each bar. bg_gradient_start and bg_gradient_end mirror g_min_seek
     * and g_max_seek.
     */
    private EditText bg_r_edit,bg_g_edit,bg_b_edit,bg_a_edit,base_r_edit,base_g_edit,base_b_edit,sat_r_edit,sat_g_edit,sat_b_edit,
    sun_r_edit,sun_g_edit,sun_b_edit,max_r_edit,max_g_edit,max_b_edit,min_r_edit,min_g_edit,min_b_edit,bg_gradient_start,bg_gradient_end;
    
    //for DrawRect
    private DrawRect cDraw_P40;
    /**
     * Position chosen in g_spin, 0 to 4. It is passed straight to DrawRect.draw and stored in the
     * buffer.
     */
    private int gradient_type;
    
    int saturday_font_color,sunday_font_color,weekday_font_color;

    
    /**
     * Finishes only when finishFlg was raised; an ordinary pause, such as the help dialog or the
     * gallery covering the screen, keeps the activity alive.
     */
    protected void onPause() {
        super.onPause();
        if(finishFlg){
            finish();
        }
    }
    
    /**
     * Builds the buffer, looks up every view and attaches listeners. Views are seeded from the
     * buffer before their listeners exist, so seeding does not run the change methods. The calls
     * at the end of onCreate then push the seeded values through the preview and fields once.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Context
        context = getApplicationContext();
        
        //ソフトウェアキーボードを常に非表示にする
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

       
        // Missing keys fall back to widgetid 0 and designId -1. Without any extras, designId keeps
        // its field default of -1.
        Bundle ext = getIntent().getExtras();
        if(ext != null){
            widgetid = ext.getInt("widgetid", 0);
            designId = ext.getInt("_id",-1);
            DesignCode = ext.getString("DesignCode");
        } else {
            widgetid = 0;
            DesignCode = null;
        }


        //Design Code からdesignBufferを生成
        if( DesignCode!=null && DesignCode.length()==43 )
        {
            // A 43-character code is decoded into the buffer.
            designBuffer = new DesignBuffer(DesignCode);
        } else if ( DesignCode==null ){
            // No code means a new design that starts from the buffer's default values.
            designBuffer = new DesignBuffer();
        } else if ( (DesignCode!=null) && (DesignCode.length()!=43) ){
            // For a code of the wrong length, the toast reports the length and editing starts from
            // defaults. designId still comes from the extras, so a later save of such a design
            // updates that stored row.
            Toast.makeText(context, "デザインコードが不正です。デザインを作りなおして下さい。length:"+DesignCode.length(), Toast.LENGTH_LONG).show();
            designBuffer = new DesignBuffer();
        }

    //Layout
    setContentView(R.layout.editlayout);

        // MENU spin //
        menu_spin = (Spinner)findViewById(R.id.edit_select_spin);
        // Entry order matches the cases of menu_change: 0 background, 1 weekday text, 2 Saturday,
        // 3 Sunday, 4 maximum, 5 minimum.
        String[] menus = {"背景色","通常文字色","土曜文字色","日曜文字色","最高気温文字色","最低気温文字色"};
        ArrayAdapter<String> menu_adpt = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, menus);
        menu_adpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        menu_spin.setAdapter(menu_adpt);
        //デフォルトはbg_sekk//
        menu_spin.setSelection(0);
        
        //new event//
        menu_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> arg0,View arg1,int position,long arg3) 
            {
                // Switches the visible panel and grayscale box to the chosen group.
                menu_change(position);
            }
            public void onNothingSelected(AdapterView<?> arg0){}
        });
        
        //access resource//  easy id
        bg_color_linear = (LinearLayout)findViewById(R.id.bg_color_linear);
        // These panels are only shown or hidden by menu_change; their bars are looked up
        // separately below.
        base_color_linear = (LinearLayout)findViewById(R.id.base_color_linear);
        sat_color_linear = (LinearLayout)findViewById(R.id.sat_color_linear);
        sun_color_linear = (LinearLayout)findViewById(R.id.sun_color_linear);
        max_color_linear = (LinearLayout)findViewById(R.id.max_color_linear);
        min_color_linear = (LinearLayout)findViewById(R.id.min_color_linear);
        
        //access resource//
        bg_grayscale_check = (CheckBox)findViewById(R.id.bg_grayscale_check);
        base_grayscale_check = (CheckBox)findViewById(R.id.base_grayscale_check);
        sat_grayscale_check = (CheckBox)findViewById(R.id.sat_grayscale_check);
        sun_grayscale_check = (CheckBox)findViewById(R.id.sun_grayscale_check);
        max_grayscale_check = (CheckBox)findViewById(R.id.max_grayscale_check);
        min_grayscale_check = (CheckBox)findViewById(R.id.min_grayscale_check);
        
        //access resource//
        base_r_seek = (SeekBar)findViewById(R.id.base_r_seek);
        // Seeding happens before base_r_seek gets its listener, so base_color_change does not run
        // here; the explicit call at the end of onCreate syncs the preview and fields.
        base_r_seek.setProgress(designBuffer.getFontRed());
        base_g_seek = (SeekBar)findViewById(R.id.base_g_seek);
        base_g_seek.setProgress(designBuffer.getFontGreen());
        base_b_seek = (SeekBar)findViewById(R.id.base_b_seek);
        base_b_seek.setProgress(designBuffer.getFontBlue());
        // Saturday bars seeded from the buffer the same way.
        sat_r_seek = (SeekBar)findViewById(R.id.sat_r_seek);
        sat_r_seek.setProgress(designBuffer.getSatRed());
        sat_g_seek = (SeekBar)findViewById(R.id.sat_g_seek);
        sat_g_seek.setProgress(designBuffer.getSatGreen());
        sat_b_seek = (SeekBar)findViewById(R.id.sat_b_seek);
        sat_b_seek.setProgress(designBuffer.getSatBlue());
        // Sunday bars seeded from the buffer.
        sun_r_seek = (SeekBar)findViewById(R.id.sun_r_seek);
        sun_r_seek.setProgress(designBuffer.getSunRed());
        sun_g_seek = (SeekBar)findViewById(R.id.sun_g_seek);
        sun_g_seek.setProgress(designBuffer.getSunGreen());
        sun_b_seek = (SeekBar)findViewById(R.id.sun_b_seek);
        sun_b_seek.setProgress(designBuffer.getSunBlue());
        // Maximum-temperature bars seeded from the buffer.
        max_r_seek = (SeekBar)findViewById(R.id.max_r_seek);
        max_r_seek.setProgress(designBuffer.getMaxRed());
        max_g_seek = (SeekBar)findViewById(R.id.max_g_seek);
        max_g_seek.setProgress(designBuffer.getMaxGreen());
        max_b_seek = (SeekBar)findViewById(R.id.max_b_seek);
        max_b_seek.setProgress(designBuffer.getMaxBlue());
        // Minimum-temperature bars seeded from the buffer.
        min_r_seek = (SeekBar)findViewById(R.id.min_r_seek);
        min_r_seek.setProgress(designBuffer.getMinRed());
        min_g_seek = (SeekBar)findViewById(R.id.min_g_seek);
        min_g_seek.setProgress(designBuffer.getMinGreen());
        min_b_seek = (SeekBar)findViewById(R.id.min_b_seek);
        min_b_seek.setProgress(designBuffer.getMinBlue());
        
        //access resource//  easy id
        date1 = (TextView)findViewById(R.id.date1);
        // The five date labels; base_color_change colours date3 to date5, while date1 and date2
        // get the Saturday and Sunday colours.
        date2 = (TextView)findViewById(R.id.date2);
        date3 = (TextView)findViewById(R.id.date3);
        date4 = (TextView)findViewById(R.id.date4);
        date5 = (TextView)findViewById(R.id.date5);
        // Forecast labels, coloured with the weekday (base) colour.
        fore1 = (TextView)findViewById(R.id.forecast1);
        fore2 = (TextView)findViewById(R.id.forecast2);
        fore3 = (TextView)findViewById(R.id.forecast3);
        fore4 = (TextView)findViewById(R.id.forecast4);
        fore5 = (TextView)findViewById(R.id.forecast5);
        // Maximum-temperature labels, coloured by max_color_change.
        max1 = (TextView)findViewById(R.id.max1);
        max2 = (TextView)findViewById(R.id.max2);
        max3 = (TextView)findViewById(R.id.max3);
        max4 = (TextView)findViewById(R.id.max4);
        max5 = (TextView)findViewById(R.id.max5);
        // Minimum-temperature labels, coloured by min_color_change.
        min1 = (TextView)findViewById(R.id.min1);
        min2 = (TextView)findViewById(R.id.min2);
        min3 = (TextView)findViewById(R.id.min3);
        min4 = (TextView)findViewById(R.id.min4);
        min5 = (TextView)findViewById(R.id.min5);
        // Also takes the weekday colour in base_color_change.
        info_text = (TextView)findViewById(R.id.info_text);
        
        //edit number input checker//
         //bg_r
        bg_r_edit = (EditText)findViewById(R.id.bg_r_edittext);
        // Every number field below follows this pattern. A value from 0 to 255 moves its bar.
        // Anything else, or a cleared field, shows a toast and rewrites the field with the bar's
        // current value. The bar's listener then rewrites the field, so typing and dragging stay
        // in step.
        bg_r_edit.addTextChangedListener(new TextWatcher(){
             public void onTextChanged(CharSequence s, int start, int before, int count) 
             {
                 // An empty field, such as one the user just cleared, goes to the else branch and
                 // is refilled with the bar's value, so the field does not stay empty.
                 if((s.length() > 0))
                 {
                     // Parsed on every keystroke, so partial input such as "2" while typing "255"
                     // already moves the bar.
                     int int_put = Integer.parseInt(s.toString());
                     // For example, typing "300" after the bar is at 120 shows the toast and puts
                     // "120" back in the field.
                     if((int_put >= 0)&&(int_put <= 255))
                     {
                         // r_seek is looked up further down in onCreate. The watcher only runs
                         // when this field's text changes, and that first happens after the
                         // lookup. A setText on this field placed earlier in onCreate would reach
                         // r_seek before it is assigned.
                         r_seek.setProgress(int_put);
                     }
                     else
                     {
                         Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                         // Rewriting the text runs this watcher again with an in-range value,
                         // which sets the bar to the value it already has.
                         bg_r_edit.setText(String.valueOf(r_seek.getProgress()));
                     }
                 }
                 else
                 {
                     Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                     bg_r_edit.setText(String.valueOf(r_seek.getProgress()));
                 }
             }
             public void beforeTextChanged(CharSequence s, int start, int count, int after){}
             public void afterTextChanged(Editable s){}
         });
         //bg_g
        bg_g_edit = (EditText)findViewById(R.id.bg_g_edittext);
        // Green background field, wired to g_seek with the same 0–255 check and reset.
        bg_g_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        // Moving g_seek runs its listener, which calls bg_seek_change and, when
                        // grayscale is on, also moves r and b.
                        g_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        bg_g_edit.setText(String.valueOf(g_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    bg_g_edit.setText(String.valueOf(g_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //bg_b
        bg_b_edit = (EditText)findViewById(R.id.bg_b_edittext);
        // Blue background field, wired to b_seek.
        bg_b_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        b_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        bg_b_edit.setText(String.valueOf(b_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    bg_b_edit.setText(String.valueOf(b_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //bg_a
        bg_a_edit = (EditText)findViewById(R.id.bg_a_edittext);
        // Alpha field, wired to a_seek with the same 0–255 limits as the colour channels.
        bg_a_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        a_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        bg_a_edit.setText(String.valueOf(a_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    bg_a_edit.setText(String.valueOf(a_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //bg_grad_min
        bg_gradient_start = (EditText)findViewById(R.id.bg_gmin_edittext);
        // Gradient start field; its value goes to g_min_seek, the bar whose value bg_seek_change
        // passes to DrawRect as the gradient minimum.
        bg_gradient_start.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        g_min_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        bg_gradient_start.setText(String.valueOf(g_min_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    bg_gradient_start.setText(String.valueOf(g_min_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //bg_grad_max
        bg_gradient_end = (EditText)findViewById(R.id.bg_gmax_edittext);
        // Gradient end field, feeding g_max_seek.
        bg_gradient_end.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        g_max_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        bg_gradient_end.setText(String.valueOf(g_max_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    bg_gradient_end.setText(String.valueOf(g_max_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //base_r
        base_r_edit = (EditText)findViewById(R.id.base_r_edittext);
        // Weekday red field. base_r_seek's listener then runs base_color_change, which recolours
        // the weekday labels and rewrites all three weekday fields.
        base_r_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        base_r_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        base_r_edit.setText(String.valueOf(base_r_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    base_r_edit.setText(String.valueOf(base_r_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //base_g
        base_g_edit = (EditText)findViewById(R.id.base_g_edittext);
        // Weekday green field, feeding base_g_seek.
        base_g_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        base_g_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        base_g_edit.setText(String.valueOf(base_g_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    base_g_edit.setText(String.valueOf(base_g_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //base_b
        base_b_edit = (EditText)findViewById(R.id.base_b_edittext);
        // Weekday blue field, feeding base_b_seek.
        base_b_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        base_b_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        base_b_edit.setText(String.valueOf(base_b_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    base_b_edit.setText(String.valueOf(base_b_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //satturday_r
        sat_r_edit = (EditText)findViewById(R.id.sat_r_edittext);
        // Saturday red field. sat_r_seek's listener then runs sat_color_change, which recolours
        // date1.
        sat_r_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        sat_r_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        sat_r_edit.setText(String.valueOf(sat_r_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    sat_r_edit.setText(String.valueOf(sat_r_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //satturday_g
        sat_g_edit = (EditText)findViewById(R.id.sat_g_edittext);
        // Saturday green field, feeding sat_g_seek.
        sat_g_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        sat_g_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        sat_g_edit.setText(String.valueOf(sat_g_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    sat_g_edit.setText(String.valueOf(sat_g_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //satturday_b
        sat_b_edit = (EditText)findViewById(R.id.sat_b_edittext);
        // Saturday blue field, feeding sat_b_seek.
        sat_b_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        sat_b_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        sat_b_edit.setText(String.valueOf(sat_b_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    sat_b_edit.setText(String.valueOf(sat_b_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //sunday_r
        sun_r_edit = (EditText)findViewById(R.id.sun_r_edittext);
        // Sunday red field. sun_r_seek's listener then runs sun_color_change, which recolours
        // date2.
        sun_r_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        sun_r_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        sun_r_edit.setText(String.valueOf(sun_r_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    sun_r_edit.setText(String.valueOf(sun_r_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //sunday_g
        sun_g_edit = (EditText)findViewById(R.id.sun_g_edittext);
        // Sunday green field, feeding sun_g_seek.
        sun_g_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        sun_g_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        sun_g_edit.setText(String.valueOf(sun_g_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    sun_g_edit.setText(String.valueOf(sun_g_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //sunday_b
        sun_b_edit = (EditText)findViewById(R.id.sun_b_edittext);
        // Sunday blue field, feeding sun_b_seek.
        sun_b_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        sun_b_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        sun_b_edit.setText(String.valueOf(sun_b_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    sun_b_edit.setText(String.valueOf(sun_b_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //max_r
        max_r_edit = (EditText)findViewById(R.id.max_r_edittext);
        // Maximum-temperature red field. max_r_seek's listener then runs max_color_change for max1
        // to max5.
        max_r_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        max_r_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        max_r_edit.setText(String.valueOf(max_r_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    max_r_edit.setText(String.valueOf(max_r_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //max_g
        max_g_edit = (EditText)findViewById(R.id.max_g_edittext);
        // Maximum-temperature green field, feeding max_g_seek.
        max_g_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        max_g_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        max_g_edit.setText(String.valueOf(max_g_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    max_g_edit.setText(String.valueOf(max_g_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //max_b
        max_b_edit = (EditText)findViewById(R.id.max_b_edittext);
        // Maximum-temperature blue field, feeding max_b_seek.
        max_b_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        max_b_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        max_b_edit.setText(String.valueOf(max_b_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    max_b_edit.setText(String.valueOf(max_b_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //min_r
        min_r_edit = (EditText)findViewById(R.id.min_r_edittext);
        // Minimum-temperature red field. min_r_seek's listener then runs min_color_change for min1
        // to min5.
        min_r_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        min_r_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        min_r_edit.setText(String.valueOf(min_r_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    min_r_edit.setText(String.valueOf(min_r_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //min_g
        min_g_edit = (EditText)findViewById(R.id.min_g_edittext);
        // Minimum-temperature green field, feeding min_g_seek.
        min_g_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        min_g_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        min_g_edit.setText(String.valueOf(min_g_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    min_g_edit.setText(String.valueOf(min_g_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        //min_b
        min_b_edit = (EditText)findViewById(R.id.min_b_edittext);
        // Minimum-temperature blue field, feeding min_b_seek.
        min_b_edit.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
                if((s.length() > 0))
                {
                    int int_put = Integer.parseInt(s.toString());
                    if((int_put >= 0)&&(int_put <= 255))
                    {
                        min_b_seek.setProgress(int_put);
                    }
                    else
                    {
                        Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                        min_b_edit.setText(String.valueOf(min_b_seek.getProgress()));
                    }
                }
                else
                {
                    Toast.makeText(context,"0~255の数字で設定して下さい。", Toast.LENGTH_SHORT).show();
                    min_b_edit.setText(String.valueOf(min_b_seek.getProgress()));
                }
            }
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        });
        
        //DrawRectの設定(最小限P40のみ)
        gradient_type = 0;
        // Only the P40 size is drawn live for the preview; saveImage draws the P20, P10 and L40
        // sizes from the same bar values when saving.
        cDraw_P40 = new DrawRect(new WidgetInfo_p40(context));
        // Receives the bitmap produced by each bg_seek_change.
        bg_layout = (ImageView)findViewById(R.id.bglayout);
        
        //save button 
        savebtn = (Button)findViewById(R.id.savebtn);
        // Saves and, on success, moves on to the gallery.
        savebtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                saveImage();
            }
        });
        
        //to gallery button
        gallerybtn = (Button)findViewById(R.id.edit_gallery_btn);
        // Opens the gallery without calling saveImage, so edits made since the last save are not
        // stored by this button.
        gallerybtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                toGallery();
            }
        });
        //to widget set button
        setbtn = (Button)findViewById(R.id.setbtn);
        // Label text for the set target: the common setting when widgetid is 0, otherwise the
        // widget id.
        String widgettitle = "共通設定";
        if(widgetid != 0){
            widgettitle = "widgetid:" + widgetid;
        }
        final String title = widgettitle + "にセット";
        // The save runs first so a new design gets its designId from the insert before it is
        // assigned to a widget; a new design whose save failed has none and is not assigned.
        setbtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                saveImage();
                if(designId != -1) setDesignToWidget();
            }
        });
        helpbtn = (Button)findViewById(R.id.edit_help);
        // Opens the help dialog.
        helpbtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                showHelp();
            }
        });
        
        //a_seek
        a_seek = (SeekBar)findViewById(R.id.a_seek);
        // Seeded before its listener is attached, like the other background bars.
        a_seek.setProgress(designBuffer.getBgAlpha());
        // Alpha has no grayscale coupling; it only triggers a redraw, a buffer update and a field
        // rewrite through bg_seek_change.
        a_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2)
            {
                // bmp//
                bg_seek_change();
            }
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onStopTrackingTouch(SeekBar seekBar){}
        });
        //r_seek
        r_seek = (SeekBar)findViewById(R.id.r_seek);
        r_seek.setProgress(designBuffer.getBgRed());
        // With grayscale ticked, dragging red to 80 sets green and blue to 80. Their own listeners
        // then fire and, with the box still ticked, set the other channels to 80 too, so all three
        // end at 80. bg_seek_change runs once per listener call, so the preview is redrawn several
        // times for one drag step.
        r_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                //  g,bもrに合わせて変動する
                if(bg_grayscale_check.isChecked() == true)
                {
                    g_seek.setProgress(progress);
                    b_seek.setProgress(progress);
                }
                // bmp//
                bg_seek_change();
            }
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onStopTrackingTouch(SeekBar seekBar){}
        });
        //g_seek
        g_seek = (SeekBar)findViewById(R.id.g_seek);
        g_seek.setProgress(designBuffer.getBgGreen());
        // Green background bar; with grayscale ticked it drags red and blue along.
        g_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                if(bg_grayscale_check.isChecked() == true)
                {
                    r_seek.setProgress(progress);
                    b_seek.setProgress(progress);
                }
                bg_seek_change();
            }
        });
        //b_seek
        b_seek = (SeekBar)findViewById(R.id.b_seek);
        b_seek.setProgress(designBuffer.getBgBlue());
        // Blue background bar; with grayscale ticked it drags green and red along.
        b_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                if(bg_grayscale_check.isChecked() == true)
                {
                    g_seek.setProgress(progress);
                    r_seek.setProgress(progress);
                }
                bg_seek_change();
            }
        });
        
        //g_spin
        g_spin = (Spinner)findViewById(R.id.g_spin);
        // Positions 0 to 4 become gradient_type. The labels name none, horizontal, vertical and
        // the two diagonals, and the case labels in the listener below follow this order.
        String[] g_names = {"無し","左右","上下","右上がり対角線","右下がり対角線"};
        ArrayAdapter<String> adpt = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, g_names);
        adpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        g_spin.setAdapter(adpt);
        // The stored gradient type is selected before the listener below is attached.
        g_spin.setSelection(designBuffer.getBgGradientType());
        
        //gradient linear
        minLinear =(LinearLayout)findViewById(R.id.min_linear);
        // Rows holding the gradient start and end controls.
        maxLinear =(LinearLayout)findViewById(R.id.max_linear);
        
        //gradient min,max
        g_min_seek = (SeekBar)findViewById(R.id.min_seek);
        // Gradient ends seeded from the buffer.
        g_min_seek.setProgress(designBuffer.getBgGradientMin());
        g_max_seek = (SeekBar)findViewById(R.id.max_seek);
        g_max_seek.setProgress(designBuffer.getBgGradientMax());
        gradient_start = (TextView)findViewById(R.id.gradient_start);
        gradient_end = (TextView)findViewById(R.id.gradient_end);
        
        //g_spin listener
        g_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            // Records the new type, then shows or hides the end controls and sets their direction
            // labels.
            public void onItemSelected(AdapterView<?> arg0,View arg1,int position,long arg3) 
            {
                gradient_type = position;
                switch(gradient_type)
                {
                    // Choosing none resets both ends to 100 and hides their rows. For example,
                    // ends of 40 and 200 become 100 and 100, and those are the values saved and
                    // seen after switching back to a gradient.
                    case 0:
                        //g min,maxの値を初期値100にして、ｇスピン以外を隠す
                        g_min_seek.setProgress(100);
                        g_max_seek.setProgress(100);
                        minLinear.setVisibility(View.GONE);
                        maxLinear.setVisibility(View.GONE);
                        break;
                    // Types 1 to 4 only relabel the two ends and show their rows; the end values
                    // are kept.
                    case 1:
                        gradient_start.setText("左");
                        gradient_end.setText("右");
                        minLinear.setVisibility(View.VISIBLE);
                        maxLinear.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        gradient_start.setText("上");
                        gradient_end.setText("下");
                        minLinear.setVisibility(View.VISIBLE);
                        maxLinear.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        gradient_start.setText("左下");
                        gradient_end.setText("右上");
                        minLinear.setVisibility(View.VISIBLE);
                        maxLinear.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        gradient_start.setText("左上");
                        gradient_end.setText("右下");
                        minLinear.setVisibility(View.VISIBLE);
                        maxLinear.setVisibility(View.VISIBLE);
                        break;
                    default:break;
                }
                // Redraws after every selection, so the new type reaches the preview and the
                // buffer.
                bg_seek_change();
            }
            public void onNothingSelected(AdapterView<?> arg0) {}
       });

        //gmin
        g_min_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Gradient end bars only trigger a redraw; they have no grayscale coupling.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                bg_seek_change();
            }
        });
        //gmax
        g_max_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                bg_seek_change();
            }
        });
        
        // base_r_seek//
        base_r_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Weekday red bar; with grayscale ticked, green and blue follow it before the colour
            // is applied.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  g,bもrに合わせて変動する
                if(base_grayscale_check.isChecked() == true)
                {
                    base_g_seek.setProgress(progress);
                    base_b_seek.setProgress(progress);
                }
                // date sekk//
                base_color_change();
            }
        });
        // Debug log marking that the first text-colour listener is attached.
        Log.d(CLASSNAME,"base_r_seek Listener set");

        // base_g_seek green of base color
        base_g_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Weekday green bar; with grayscale ticked, red and blue follow.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  r,bもgに合わせて変動する
                if(base_grayscale_check.isChecked() == true)
                {
                    base_r_seek.setProgress(progress);
                    base_b_seek.setProgress(progress);
                }
                // date sekk//
                base_color_change();
            }
        });

        // base_b_seek
        base_b_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Weekday blue bar; with grayscale ticked, green and red follow.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  r,gもbに合わせて変動する
                if(base_grayscale_check.isChecked() == true)
                {
                    base_g_seek.setProgress(progress);
                    base_r_seek.setProgress(progress);
                }
                // date sekk//
                base_color_change();
            }
        });

        // sat_r_seek
        sat_r_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Saturday red bar, coupled to its siblings through sat_grayscale_check.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  g,bもrに合わせて変動する
                if(sat_grayscale_check.isChecked() == true)
                {
                    sat_g_seek.setProgress(progress);
                    sat_b_seek.setProgress(progress);
                }
                // sat color change//
                sat_color_change();
            }
        });
        // sat_g_seek
        sat_g_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Saturday green bar.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  r,bもgに合わせて変動する
                if(sat_grayscale_check.isChecked() == true)
                {
                    sat_r_seek.setProgress(progress);
                    sat_b_seek.setProgress(progress);
                }
                // sat color change//
                sat_color_change();
            }
        });
        // sat_b_seek
        sat_b_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Saturday blue bar.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  r,gもbに合わせて変動する
                if(sat_grayscale_check.isChecked() == true)
                {
                    sat_g_seek.setProgress(progress);
                    sat_r_seek.setProgress(progress);
                }
                // sat color change//
                sat_color_change();
            }
        });

        // sun_r_seek
        sun_r_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Sunday red bar, coupled through sun_grayscale_check.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  g,bもrに合わせて変動する
                if(sun_grayscale_check.isChecked() == true)
                {
                    sun_g_seek.setProgress(progress);
                    sun_b_seek.setProgress(progress);
                }
                // sun color change//
                sun_color_change();
            }
        });
        // sun_g_seek
        sun_g_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Sunday green bar.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  r,bもgに合わせて変動する
                if(sun_grayscale_check.isChecked() == true)
                {
                    sun_r_seek.setProgress(progress);
                    sun_b_seek.setProgress(progress);
                }
                // sun color change //
                sun_color_change();
            }
        });
        // sun_b_seek
        sun_b_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Sunday blue bar.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  r,gもbに合わせて変動する
                if(sun_grayscale_check.isChecked() == true)
                {
                    sun_g_seek.setProgress(progress);
                    sun_r_seek.setProgress(progress);
                }
                // sun color change//
                sun_color_change();
            }
        });

        // max_r_seek
        max_r_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Maximum-temperature red bar, coupled through max_grayscale_check.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  g,bもrに合わせて変動する
                if(max_grayscale_check.isChecked() == true)
                {
                    max_g_seek.setProgress(progress);
                    max_b_seek.setProgress(progress);
                }
                // max temp color change//
                max_color_change();
            }
        });
        // max_g_seek
        max_g_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Maximum-temperature green bar.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  r,bもgに合わせて変動する
                if(max_grayscale_check.isChecked() == true)
                {
                    max_r_seek.setProgress(progress);
                    max_b_seek.setProgress(progress);
                }
                // max temp color change//
                max_color_change();
            }
        });
        // max_b_seek
        max_b_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Maximum-temperature blue bar.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  r,gもbに合わせて変動する
                if(max_grayscale_check.isChecked() == true)
                {
                    max_g_seek.setProgress(progress);
                    max_r_seek.setProgress(progress);
                }
                // max temp color change//
                max_color_change();
            }
        });

        // min_r_seek
        min_r_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Minimum-temperature red bar, coupled through min_grayscale_check.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  g,bもrに合わせて変動する
                if(min_grayscale_check.isChecked() == true)
                {
                    min_g_seek.setProgress(progress);
                    min_b_seek.setProgress(progress);
                }
                // min temp color change//
                min_color_change();
            }
        });
        // min_g_seek
        min_g_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Minimum-temperature green bar.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  r,bもgに合わせて変動する
                if(min_grayscale_check.isChecked() == true)
                {
                    min_r_seek.setProgress(progress);
                    min_b_seek.setProgress(progress);
                }
                // min temp color change//
                min_color_change();
            }
        });
        // min_b_seek
        min_b_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            // Minimum-temperature blue bar.
            public void onStopTrackingTouch(SeekBar seekBar){}
            public void onStartTrackingTouch(SeekBar seekBar){}
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                //  r,gもbに合わせて変動する
                if(min_grayscale_check.isChecked() == true)
                {
                    min_g_seek.setProgress(progress);
                    min_r_seek.setProgress(progress);
                }
                // min temp color change//
                min_color_change();
            }
        });
        // nitial show bg_linear//
        menu_change(0);
        // The text-colour bars were seeded before their listeners existed, so these calls apply
        // the seeded colours to the preview and fill the number fields. Each field write passes
        // through its watcher with an in-range value. The background preview is drawn from the
        // g_spin and background-bar listeners, not from this list.
        base_color_change();
        sat_color_change();
        sun_color_change();
        max_color_change();
        min_color_change();
    }

    /**
     * Builds the weekday text colour from the three base bars and applies it to date3 to date5,
     * the forecast labels and info_text. It then stores the channels in the buffer and rewrites
     * the three number fields.
     */
    private void base_color_change()
    {
        // Alpha is fixed at 255, so text colours are always opaque; only the background carries an
        // alpha value.
        int base_color = Color.argb(255, base_r_seek.getProgress(), base_g_seek.getProgress(), base_b_seek.getProgress());
        date3.setTextColor(base_color);
        date4.setTextColor(base_color);
        date5.setTextColor(base_color);
        fore1.setTextColor(base_color);
        fore2.setTextColor(base_color);
        fore3.setTextColor(base_color);
        fore4.setTextColor(base_color);
        fore5.setTextColor(base_color);
        info_text.setTextColor(base_color);
        // The weekday colour is stored as the buffer's font channels.
        designBuffer.setFontRed(base_r_seek.getProgress());
        designBuffer.setFontGreen(base_g_seek.getProgress());
        designBuffer.setFontBlue(base_b_seek.getProgress());
        
        //edittext
        base_r_edit.setText(String.valueOf(base_r_seek.getProgress()));
        // Writing the fields runs their watchers, which set each bar to the value it already
        // holds.
        base_g_edit.setText(String.valueOf(base_g_seek.getProgress()));
        base_b_edit.setText(String.valueOf(base_b_seek.getProgress()));
    }

    /**
     * Saturday colour goes only to date1, then into the buffer and the three Saturday fields.
     */
    private void sat_color_change()
    {
        int sat_color = Color.argb(255,sat_r_seek.getProgress(),sat_g_seek.getProgress(),sat_b_seek.getProgress());
        date1.setTextColor(sat_color);
        designBuffer.setSatRed(sat_r_seek.getProgress());
        designBuffer.setSatGreen(sat_g_seek.getProgress());
        designBuffer.setSatBlue(sat_b_seek.getProgress());
        //edittext
        sat_r_edit.setText(String.valueOf(sat_r_seek.getProgress()));
        sat_g_edit.setText(String.valueOf(sat_g_seek.getProgress()));
        sat_b_edit.setText(String.valueOf(sat_b_seek.getProgress()));
    }

    /**
     * Sunday colour goes only to date2, then into the buffer and the three Sunday fields.
     */
    private void sun_color_change()
    {
        int sun_color = Color.argb(255,sun_r_seek.getProgress(),sun_g_seek.getProgress(),sun_b_seek.getProgress());
        date2.setTextColor(sun_color);
        designBuffer.setSunRed(sun_r_seek.getProgress());
        designBuffer.setSunGreen(sun_g_seek.getProgress());
        designBuffer.setSunBlue(sun_b_seek.getProgress());
       //edittext
        sun_r_edit.setText(String.valueOf(sun_r_seek.getProgress()));
        sun_g_edit.setText(String.valueOf(sun_g_seek.getProgress()));
        sun_b_edit.setText(String.valueOf(sun_b_seek.getProgress()));
    }

    /**
     * Maximum-temperature colour goes to max1 to max5, then into the buffer and fields.
     */
    private void max_color_change()
    {
        int max_color = Color.argb(255,max_r_seek.getProgress(),max_g_seek.getProgress(),max_b_seek.getProgress());
        max1.setTextColor(max_color);
        max2.setTextColor(max_color);
        max3.setTextColor(max_color);
        max4.setTextColor(max_color);
        max5.setTextColor(max_color);
        designBuffer.setMaxRed(max_r_seek.getProgress());
        designBuffer.setMaxGreen(max_g_seek.getProgress());
        designBuffer.setMaxBlue(max_b_seek.getProgress());
       //edittext
        max_r_edit.setText(String.valueOf(max_r_seek.getProgress()));
        max_g_edit.setText(String.valueOf(max_g_seek.getProgress()));
        max_b_edit.setText(String.valueOf(max_b_seek.getProgress()));
    }

    /**
     * Minimum-temperature colour goes to min1 to min5, then into the buffer and fields.
     */
    private void min_color_change()
    {
        int min_color = Color.argb(255,min_r_seek.getProgress(),min_g_seek.getProgress(),min_b_seek.getProgress());
        min1.setTextColor(min_color);
        min2.setTextColor(min_color);
        min3.setTextColor(min_color);
        min4.setTextColor(min_color);
        min5.setTextColor(min_color);
        designBuffer.setMinRed(min_r_seek.getProgress());
        designBuffer.setMinGreen(min_g_seek.getProgress());
        designBuffer.setMinBlue(min_b_seek.getProgress());
       //edittext
        min_r_edit.setText(String.valueOf(min_r_seek.getProgress()));
        min_g_edit.setText(String.valueOf(min_g_seek.getProgress()));
        min_b_edit.setText(String.valueOf(min_b_seek.getProgress()));
    }
    
    /**
     * Redraws the P40 preview from the background bars and gradient_type, stores all seven
     * background values in the buffer, and rewrites the six background fields. It runs on every
     * background change, so the buffer and cDraw_P40 always match the bars.
     */
    private void bg_seek_change()
    {
        // Argument order is alpha, red, green, blue, gradient type, gradient minimum, gradient
        // maximum; saveImage passes the same order for each size.
        cDraw_P40.draw(a_seek.getProgress(),r_seek.getProgress(),g_seek.getProgress(),b_seek.getProgress(),gradient_type,g_min_seek.getProgress(),g_max_seek.getProgress());
        // The bitmap is taken after draw, so the image view shows the values just drawn.
        bg_layout.setImageBitmap(cDraw_P40.getbmp());
        designBuffer.setBgRed(r_seek.getProgress());
        designBuffer.setBgGreen(g_seek.getProgress());
        designBuffer.setBgBlue(b_seek.getProgress());
        designBuffer.setBgAlpha(a_seek.getProgress());
        designBuffer.setBgGradientType(gradient_type);
        designBuffer.setBgGradientMax(g_max_seek.getProgress());
        designBuffer.setBgGradientMin(g_min_seek.getProgress());
        //edittext
        bg_r_edit.setText(String.valueOf(r_seek.getProgress()));
        bg_g_edit.setText(String.valueOf(g_seek.getProgress()));
        bg_b_edit.setText(String.valueOf(b_seek.getProgress()));
        bg_a_edit.setText(String.valueOf(a_seek.getProgress()));
        bg_gradient_start.setText(String.valueOf(g_min_seek.getProgress()));
        bg_gradient_end.setText(String.valueOf(g_max_seek.getProgress()));
    }

    /**
     * Shows the colour panel and grayscale box for the chosen menu index and hides the other five
     * of each.
     */
    private void menu_change(int selectedIndex)
    {
       switch(selectedIndex)
       {
           // Background: its panel holds the alpha, RGB and gradient controls.
           case 0:  //bg_seek
               bg_grayscale_check.setVisibility(View.VISIBLE);
               base_grayscale_check.setVisibility(View.GONE);
               sat_grayscale_check.setVisibility(View.GONE);
               sun_grayscale_check.setVisibility(View.GONE);
               max_grayscale_check.setVisibility(View.GONE);
               min_grayscale_check.setVisibility(View.GONE);
               //main layout change//
               bg_color_linear.setVisibility(View.VISIBLE);
               base_color_linear.setVisibility(View.GONE);
               sat_color_linear.setVisibility(View.GONE);
               sun_color_linear.setVisibility(View.GONE);
               max_color_linear.setVisibility(View.GONE);
               min_color_linear.setVisibility(View.GONE);
               break;
           // Weekday (base) text colour.
           case 1: //base_seek (date)
               bg_grayscale_check.setVisibility(View.GONE);
               base_grayscale_check.setVisibility(View.VISIBLE);
               sat_grayscale_check.setVisibility(View.GONE);
               sun_grayscale_check.setVisibility(View.GONE);
               max_grayscale_check.setVisibility(View.GONE);
               min_grayscale_check.setVisibility(View.GONE);
               //main layout change//
               bg_color_linear.setVisibility(View.GONE);
               base_color_linear.setVisibility(View.VISIBLE);
               sat_color_linear.setVisibility(View.GONE);
               sun_color_linear.setVisibility(View.GONE);
               max_color_linear.setVisibility(View.GONE);
               min_color_linear.setVisibility(View.GONE);
               break;
           // Saturday text colour.
           case 2: //sat_seek
               bg_grayscale_check.setVisibility(View.GONE);
               base_grayscale_check.setVisibility(View.GONE);
               sat_grayscale_check.setVisibility(View.VISIBLE);
               sun_grayscale_check.setVisibility(View.GONE);
               max_grayscale_check.setVisibility(View.GONE);
               min_grayscale_check.setVisibility(View.GONE);
               //main layout change//
               bg_color_linear.setVisibility(View.GONE);
               base_color_linear.setVisibility(View.GONE);
               sat_color_linear.setVisibility(View.VISIBLE);
               sun_color_linear.setVisibility(View.GONE);
               max_color_linear.setVisibility(View.GONE);
               min_color_linear.setVisibility(View.GONE);
               break;
           // Sunday text colour.
           case 3:  //sun_seek
               bg_grayscale_check.setVisibility(View.GONE);
               base_grayscale_check.setVisibility(View.GONE);
               sat_grayscale_check.setVisibility(View.GONE);
               sun_grayscale_check.setVisibility(View.VISIBLE);
               max_grayscale_check.setVisibility(View.GONE);
               min_grayscale_check.setVisibility(View.GONE);
               //main layout change//
               bg_color_linear.setVisibility(View.GONE);
               base_color_linear.setVisibility(View.GONE);
               sat_color_linear.setVisibility(View.GONE);
               sun_color_linear.setVisibility(View.VISIBLE);
               max_color_linear.setVisibility(View.GONE);
               min_color_linear.setVisibility(View.GONE);
               break;
           // Maximum-temperature text colour.
           case 4:  //max_seek
               bg_grayscale_check.setVisibility(View.GONE);
               base_grayscale_check.setVisibility(View.GONE);
               sat_grayscale_check.setVisibility(View.GONE);
               sun_grayscale_check.setVisibility(View.GONE);
               max_grayscale_check.setVisibility(View.VISIBLE);
               min_grayscale_check.setVisibility(View.GONE);
               //main layout change//
               bg_color_linear.setVisibility(View.GONE);
               base_color_linear.setVisibility(View.GONE);
               sat_color_linear.setVisibility(View.GONE);
               sun_color_linear.setVisibility(View.GONE);
               max_color_linear.setVisibility(View.VISIBLE);
               min_color_linear.setVisibility(View.GONE);
               break;
           // Minimum-temperature text colour.
           case 5:  //min_seek
               bg_grayscale_check.setVisibility(View.GONE);
               base_grayscale_check.setVisibility(View.GONE);
               sat_grayscale_check.setVisibility(View.GONE);
               sun_grayscale_check.setVisibility(View.GONE);
               max_grayscale_check.setVisibility(View.GONE);
               min_grayscale_check.setVisibility(View.VISIBLE);
               //main layout change//
               bg_color_linear.setVisibility(View.GONE);
               base_color_linear.setVisibility(View.GONE);
               sat_color_linear.setVisibility(View.GONE);
               sun_color_linear.setVisibility(View.GONE);
               max_color_linear.setVisibility(View.GONE);
               min_color_linear.setVisibility(View.VISIBLE);
                break;
           // An index outside 0 to 5 leaves the current visibility as it is.
           default:
               break;
       }
    }

    /**
     * Writes the background images, then stores the design. If any image fails or the DAO cannot
     * be created, it returns before touching the database, so designId is unchanged. On a
     * successful store it opens the gallery.
     */
    private void saveImage()
    {
        // Declared outside the first try so the database step can use it; it is only reached when
        // the first try completed.
        DesignDao dao;
        try {
            //デザインを保存
            cDraw_P40.saveToFile();
            
            // P20サイズも生成して保存する
            DrawRect cDrawToSave = new DrawRect(new WidgetInfo_p20(context));
            // The P20 image is drawn with the same bar values as the live P40 preview.
            cDrawToSave.draw(a_seek.getProgress(),r_seek.getProgress(),g_seek.getProgress(),b_seek.getProgress(),gradient_type,g_min_seek.getProgress(),g_max_seek.getProgress());
            cDrawToSave.saveToFile();
            
            // P10サイズも生成して保存する
            cDrawToSave.reset(new WidgetInfo_p10(context));
            // reset reuses the same drawer for the P10 size before drawing again.
            cDrawToSave.draw(a_seek.getProgress(),r_seek.getProgress(),g_seek.getProgress(),b_seek.getProgress(),gradient_type,g_min_seek.getProgress(),g_max_seek.getProgress());
            cDrawToSave.saveToFile();
            
            // L40サイズも生成して保存する
            cDrawToSave.reset(new WidgetInfo_l40(context));
            // The L40 size is drawn and written last.
            cDrawToSave.draw(a_seek.getProgress(),r_seek.getProgress(),g_seek.getProgress(),b_seek.getProgress(),gradient_type,g_min_seek.getProgress(),g_max_seek.getProgress());
            cDrawToSave.saveToFile();
            
            // Created inside the first try so that a DesignDaoException from construction is
            // handled there, before any row is written.
            dao = new DesignDao(context);
        } catch (DrawRectException e) {
            // Image write failure: the user is told, the error is logged, and nothing reaches the
            // database.
            Toast.makeText(context,"ファイルの保存に失敗しました。", Toast.LENGTH_LONG).show();
            e.saveErrorLog(context);
            return;
        } catch(DesignDaoException e){
            Toast.makeText(context,"システムエラーが発生しました。", Toast.LENGTH_LONG).show();
            e.saveErrorLog(context);
            return;
        }
        //DBに登録
        try {
            // Passing designId lets the bean carry the existing row id for an update, or -1 for a
            // new design.
            final DesignBean dBean = designBuffer.convertToDesignBean(designId);
            if(designId == -1){ //保存
                // The row id returned by insert is narrowed to int and kept, so the set button can
                // assign it and later saves take the update path.
                designId = (int)dao.insert(dBean);
                Toast.makeText(context, "新しいデザインが保存されました。", Toast.LENGTH_SHORT).show();               
            } else { //上書き保存
                // Overwrites the row that designId refers to.
                dao.update(dBean);
                Toast.makeText(context, "デザインが上書き保存されました。", Toast.LENGTH_SHORT).show();
            }
            // After either path the gallery opens for the same widget. When called from the set
            // button, setDesignToWidget still runs after this startActivity.
            Intent intent = new Intent(context,GalleryAct.class);
            intent.putExtra("widgetid", widgetid);
            startActivity(intent);
        } catch(DesignDaoException e){
            // On a database failure the gallery is not opened, and a new design keeps designId -1,
            // so the set button skips assignment.
            Toast.makeText(context,"システムエラーが発生しました。", Toast.LENGTH_LONG).show();
            e.saveErrorLog(context);
        }
     }
    
    //easy function for next act
    private void toGallery()
    {
       // Passes only widgetid; the design being edited is not sent.
       Intent intent = new Intent(context,GalleryAct.class);
       intent.putExtra("widgetid", widgetid);
       startActivity(intent);
    }
    
    //ウィジェットにデザインを反映させる
    private void setDesignToWidget() {
        // Assigns designId to a widget and asks that widget to refresh. widgettitle is filled only
        // once a widget bean is found and is used in the toasts.
        String widgettitle = null;
        try {
           // The manager is taken from the application context and initialised before each use
           // here.
           WidgetManager wm = WidgetManager.getInstance(getApplicationContext());
           // WidgetManagerの初期化
           wm.initialize(null);
           // widgetid 0 means the common setting. The design goes straight to the widget only when
           // exactly one is placed; with several, the user picks one in WidgetListAct. The list
           // always holds Main's row 9999 beside the placed widgets.
           if(widgetid == 0){ //widgetidが指定されていなければ、共通デザイン(widgetid=0);
              // Rebuilds the widget list from the database before choosing a target.
              List<WidgetBean> wlist = wm.refreshWidgetDb();
              // Two or more entries means at least one placed widget besides Main's row.
              if ((wlist != null)&&(wlist.size() >= 2)) {
                 // With exactly two entries there is one real widget, so it is assigned directly.
                 if(wlist.size() == 2){
                       // Picks whichever entry is not 9999; for a list of [9999, 12], widget 12 is
                       // chosen.
                       WidgetBean wb = wlist.get(0).getwidgetid() != 9999 ? wlist.get(0) : wlist.get(1);
                    widgettitle = wb.getWidget_name();
                       // The design id is stored first, then the update intent makes that widget
                       // redraw with it.
                       wm.updateDesign(wb.getwidgetid(), designId);
                       wm.sendUpdateOneWidgetIntent(wb.getwidgetid());//ウィジェットを更新
                       Toast.makeText(getApplicationContext(), widgettitle + "にデザインを設定しました。", Toast.LENGTH_SHORT).show();
                 } else {
                    // Hands the choice to the widget list screen. The keys "target" and "designID"
                    // must match what WidgetListAct reads.
                    Intent widgetListIntent = new Intent(context,WidgetListAct.class);
                    widgetListIntent.putExtra("target", "setDesignToWidget");
                    widgetListIntent.putExtra("designID", designId);
                    startActivity(widgetListIntent);
                 }
              } else { //ウィジットが一つも置かれていない場合
                    // A null list, or one with fewer than two entries, means no widget is placed,
                    // so nothing is assigned.
                    Toast.makeText(getApplicationContext(), "ウィジェットが一つも設置されていません。", Toast.LENGTH_LONG).show();
              }
           } else {
              //ウィジェットのデザインIDをアップデートする
              WidgetBean wb = wm.findWidgetById(widgetid);
              // For an explicit widgetid, the name is read from that widget's record before its
              // design is updated.
              widgettitle = wb.getWidget_name();
              // Stores the design on the given widget, then sends the refresh intent for that
              // widget only.
              wm.updateDesign(widgetid, designId);
              wm.sendUpdateOneWidgetIntent(widgetid);//ウィジェットを更新
               Toast.makeText(getApplicationContext(), widgettitle + "にデザインを設定しました。", Toast.LENGTH_SHORT).show();
           }
        } catch(WidgetDaoException e) {
            // Database errors and other CliphException failures get the same toast and error log.
            Toast.makeText(getApplicationContext(), widgettitle + "のデザイン設定に失敗しました。", Toast.LENGTH_SHORT).show();
            e.saveErrorLog(getApplicationContext());
        } catch (CliphException e) {
            Toast.makeText(getApplicationContext(), widgettitle + "のデザイン設定に失敗しました。", Toast.LENGTH_SHORT).show();
            e.saveErrorLog(getApplicationContext());
        }
    }
    
    /* ヘルプダイアログの表示 */
    private void showHelp(){
        // Built on the activity rather than the application context, because a Dialog window needs
        // an activity to attach to.
        final Dialog dlg = new Dialog(this);
        dlg.setContentView(R.layout.edit_help_dlg);
        dlg.setTitle("デザインギャラリーヘルプ");
        // Close only dismisses the dialog; the editor state is untouched.
        dlg.findViewById(R.id.edit_help_close_btn).setOnClickListener(new View.OnClickListener(){
              public void onClick(View v){
                 dlg.dismiss();
              }
        });             
        // The contact button leaves for an external web page through accessFacebook.
        dlg.findViewById(R.id.edit_help_contact_btn).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                accessFacebook();
            }
        });
        // The tutorial button opens a video page in whatever app handles ACTION_VIEW for that
        // address. It does not set finishFlg, so the editor survives the trip.
        dlg.findViewById(R.id.edit_help_tutorial_btn).setOnClickListener(new View.OnClickListener(){
              public void onClick(View v){
                 Intent intent = new Intent(Intent.ACTION_VIEW);
                 intent.setData(Uri.parse("http://youtu.be/MH0wiHllVnY"));
                 startActivity(intent);
              }
        });             
        // The dialog is shown over the editor, which stays paused but alive behind it.
        dlg.show();
     }
    
        /**
         * Opens the contact page in a viewer app and marks the editor to finish. The onPause
         * caused by the new activity then closes this screen, and returning lands on the previous
         * one.
         */
        private void accessFacebook()
        {
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.facebook.com/sample.weather"));
            startActivity(intent);
            
           // Read in onPause, which calls finish once the browser has covered this screen.
           finishFlg = true;
        }
        
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back raises the flag and still passes the key to the default handling below.
            if(KeyEvent.KEYCODE_BACK == keyCode){
                finishFlg = true;
           }
            // The key event still goes to the Activity's default onKeyDown.
            return super.onKeyDown(keyCode, event);
        }
}
