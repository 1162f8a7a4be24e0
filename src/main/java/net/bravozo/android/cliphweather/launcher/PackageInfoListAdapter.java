/*
 * Turns each ResolveInfo into a row with its label and an icon loaded off the UI thread. getView
 * reuses or inflates a row with a ViewHolder, sets the label at once, tags the ImageView with the
 * package name and starts an IconGetTask. The task takes the icon from IconCache, or loads it from
 * PackageManager and caches it. When it finishes, it sets the icon only if the ImageView's tag
 * still equals the package the task was started for.
 */
package net.bravozo.android.cliphweather.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravozo.android.cliphweather.R;

public class PackageInfoListAdapter extends ArrayAdapter<ResolveInfo> {

	static final String			CLASSNAME		= "PackageListAdapter";

	private LayoutInflater		inflater;
	private PackageManager		pm;

	List<ResolveInfo>				riList;
	Context						cxt;

	public PackageInfoListAdapter(Context context, int textViewResourceId,
			List<ResolveInfo> objects, String target) {
		super(context, textViewResourceId, objects);
		pm = context.getPackageManager();
		cxt = context;
		riList = objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// 該当行のデータを取得
		ResolveInfo ri = riList
				.get(position);
		
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.packagelist_item, null);
			
			final TextView mAppname = (TextView) view
					.findViewById(R.id.packagelist_item_appname);
			final ImageView mApp_icon = (ImageView) view
					.findViewById(R.id.app_icon);

			holder = new ViewHolder();
			holder.mAppname = mAppname;
			holder.mApp_icon = mApp_icon;
			
			view.setTag(holder);
		}

		holder.mAppname.setText(ri.loadLabel(pm));

		try {
		    // The tag records which package this ImageView is currently meant to show; IconGetTask
		    // checks it when it finishes.
		    holder.mApp_icon.setTag(ri.activityInfo.packageName);

		    IconGetTask itask = new IconGetTask(holder.mApp_icon, ri);
		    // Each getView call starts a new task, even for a row already showing this package.
		    itask.execute(ri.activityInfo.packageName);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	static class ViewHolder {
		TextView	mAppname;
		ImageView	mApp_icon;
	}

	class IconGetTask extends AsyncTask<String, Void, Drawable> {
		private String tag;
		private ImageView image;
		private ResolveInfo ri;

		public IconGetTask(ImageView image, ResolveInfo ri) {
			this.ri = ri;
			this.image = image;
			// Copy of the tag at start, compared with the live tag in onPostExecute.
			this.tag = image.getTag().toString();
		}

		@Override
		protected Drawable doInBackground(String... packageNames) {

			// Locking on the shared context makes tasks holding this context check and fill
			// IconCache one at a time, so two tasks for one package do not both load the icon.
			synchronized (cxt) {

				Drawable image;

				try {
					image = IconCache.getImage(packageNames[0]);
					if (image == null) {
						image = ri
								.loadIcon(pm);
						IconCache.setImage(packageNames[0], image);
					}
				} catch (Exception e) {
					// 画像取得に失敗したら何もしない
					e.printStackTrace();
					// A null result leaves the ImageView's current drawable unchanged.
					image = null;
				}

				return image;
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {

			// Example: a row starts a task for package A, is recycled and re-tagged B; when A's
			// task ends, "A" no longer equals "B", so its icon is dropped.
			if (tag.equals(image.getTag())) {
				if (result != null) {
					image.setImageDrawable(result);
				}
			}
		}
	}
}
