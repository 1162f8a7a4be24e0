/*
 * Lists image files as rows showing a name label and a thumbnail. getView decodes the file again
 * each time a row is bound, and reuses row views through a ViewHolder kept as the view's tag.
 */
package net.bravozo.android.cliphweather.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.bravozo.android.cliphweather.R;

public class ImageFileListAdapter extends ArrayAdapter<File>{
	Context cxt;
	/**
	 * The same list passed to the ArrayAdapter constructor; getView reads rows from it by
	 * position.
	 */
	List<File> filelist;
	private LayoutInflater inflater;
	
	//ViewHolderデザインパターン
    static class ViewHolder {
        TextView fileName;
        ImageView imageThumnail;
    }

	public ImageFileListAdapter(Context context, int textViewResourceId, List<File> objects) {
		super(context, textViewResourceId, objects);
		cxt = context;
		filelist = objects;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		ViewHolder holder;
		
		File file = filelist.get(position);
		// The whole file is decoded at full size on every bind.
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
		// A file that does not decode is listed by its name alone, with no thumbnail.
		String size = bmp == null ? "" : "w"+bmp.getWidth()+" h"+bmp.getHeight();
		
		Log.d("ImageFileListAdapter", "bmp "+size);
		
		// A recycled row already carries its ViewHolder as its tag, so the child views are not
		// looked up again.
		if(view != null){
			holder = (ViewHolder)view.getTag();
		}else{
			view = inflater.inflate(R.layout.image_file_item, null);
            TextView fileName = (TextView)view.findViewById(R.id.fileName);
            ImageView imageThumnail = (ImageView)view.findViewById(R.id.imageThumnail);
            
            holder = new ViewHolder();
            holder.fileName=fileName;
            holder.imageThumnail=imageThumnail;
            
            view.setTag(holder);
		}
 
        // The size is appended with no separator; for example "/x/a.png" decoded at 100×50 shows
        // "/x/a.pngw100 h50".
        holder.fileName.setText(file.toString()+size);
        holder.imageThumnail.setImageBitmap(bmp);
		
		
		return view;
	}

}
