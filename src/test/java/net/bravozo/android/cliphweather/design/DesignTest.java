/*
 * Tests the design feature end to end: importing the recommended designs, saving from the editor,
 * setting a design on a placed widget, deleting, sharing through short and long links, and
 * migrating rows from the old content provider. Widget rows, design rows and PNGs under the
 * `bg_images` directory are shared state that each test checks together. `setUp` runs AsyncTasks
 * inline and drops the database helpers and the widget list, so each test starts empty. Helpers
 * place a P40 widget with id 41, open the gallery and run the import, then choose a list item to
 * get its dialog.
 */
package net.bravozo.android.cliphweather.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.bravozo.android.cliphweather.CliphWeather4;
import net.bravozo.android.cliphweather.ForecastTest;
import net.bravozo.android.cliphweather.Main;
import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.WidgetTest;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.util.DateBean;
import net.bravozo.android.cliphweather.weather.WeatherBean;
import net.bravozo.android.cliphweather.weather.WeatherDao;
import net.bravozo.android.cliphweather.web.UriEntryPoint;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DesignTest {
	/**
	 * An empty folder per test; the share test serves it so the stub server has a root.
	 */
	@Rule
	public TemporaryFolder feed = new TemporaryFolder();

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default design codes from resources, in the order the import stores them.
	 */
	String[] codes = app.getResources().getStringArray(R.array.def_design_cd);

	@Before
	public void setUp() throws Exception {
		// The gallery's tasks run in turn on the main looper, as idle() drains it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A new process: no database helper or widget list kept from an earlier test.
		WidgetTest.forgetDatabaseHelpers();
		WidgetManager.getInstance(app).initialize(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A P40 widget on the home screen, registered and drawn by its provider's update. */
	int placeWidget() {
		// Binds the fixed id 41 to the P40 provider before the update, so the provider finds the
		// widget in the manager.
		shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(41, new ComponentName(app, CliphWeather4.class));
		// Uses the app's own P40 update action with a `widgetids` extra rather than the system's
		// update broadcast.
		app.sendBroadcast(new Intent(WidgetManager.MY_UPDATE_WIDGET_P40).putExtra("widgetids", new int[] { 41 }));
		idle();
		return 41;
	}

	/** The widget's area and a week's forecast, as the area setting and the feed leave them. */
	static void giveForecast(Application app, int widgetid) throws Exception {
		ForecastTest.chooseTokyo(widgetid);
		// Stores eight days from today with the same values. The key joins the area prefix with
		// the `DateBean` date, as `WidgetTest` deletes by it.
		for (int i = 0; i < 8; i++) {
			DateBean d = new DateBean();
			d.addDay(i);
			new WeatherDao(app).insert(new WeatherBean("4410" + d.getDateForDB(), "4410", "東京都", "東京地方",
					Integer.parseInt(d.getDateForDB()), "p100", "p100", "10", "--", "--", "--", "20", "10"));
		}
	}

	ImageView widgetBackground(int widgetid) {
		return (ImageView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetid).findViewById(R.id.bglayout);
	}

	File png(String code, String type) {
		// Files are named by the code's first 13 characters plus the size type, for example the
		// first 13 characters followed by `p40.png`.
		return new File(app.getDir("bg_images", 0), code.substring(0, 13) + type + ".png");
	}

	List<DesignBean> designs() throws Exception {
		return new DesignDao(app).findAll();
	}

	GalleryAct gallery(Intent intent) {
		// `idle()` after setup lets the gallery's inline AsyncTasks and posted UI work finish
		// before the list is read.
		GalleryAct g = Robolectric.buildActivity(GalleryAct.class, intent).setup().get();
		idle();
		return g;
	}

	GalleryAct importedGallery() {
		GalleryAct g = gallery(new Intent(app, GalleryAct.class));
		shadowOf(g).clickMenuItem(GalleryAct.IMPORT_DEF_DESIGN);
		idle();
		return g;
	}

	static Dialog choose(GalleryAct g, int position) {
		((ListView) g.findViewById(R.id.gallery_list)).performItemClick(null, position, 0);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void importStoresEachRecommendedDesignWithItsThreePngs() throws Exception {
		GalleryAct g = gallery(new Intent(app, GalleryAct.class));
		// Before anything is imported, the empty-gallery panel is shown.
		assertEquals(View.VISIBLE, g.findViewById(R.id.gallery_no_image).getVisibility());
		g.findViewById(R.id.gallery_img_import).performClick();
		idle();

		List<DesignBean> rows = designs();
		assertEquals(codes.length, rows.size());
		for (int i = 0; i < codes.length; i++) {
			// Rows come back in the same order as the resource array.
			assertEquals(codes[i], rows.get(i).getDesignCode());
			for (String type : new String[] { "p40", "p20", "p10" }) {
				assertTrue(png(codes[i], type).isFile());
			}
		}
		assertEquals("おすすめデザインをインポートしました。", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) g.findViewById(R.id.gallery_list);
		assertEquals(codes.length, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		ImageView thumbnail = (ImageView) row.findViewById(R.id.bglayout);
		// The thumbnail holds a decoded bitmap with a nonzero width, not an empty drawable.
		assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() > 0);
		// The design's background spans the whole sample block, the min row included.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		View block = (View) row.findViewById(R.id.info_text).getParent();
		assertEquals(block.getTop(), thumbnail.getTop());
		assertEquals(block.getBottom(), thumbnail.getBottom());
		// The `date2` text colour is characters 19 to 24 of the first code, read as hex and made
		// opaque with `0xff000000`.
		assertEquals(0xff000000 | Integer.parseInt(codes[0].substring(19, 25), 16),
				((TextView) row.findViewById(R.id.date2)).getCurrentTextColor());

		// A second import adds no rows and shows a different toast.
		shadowOf(g).clickMenuItem(GalleryAct.IMPORT_DEF_DESIGN);
		idle();
		assertEquals("おすすめデザインはインポート済みです。", ShadowToast.getTextOfLatestToast());
		assertEquals(codes.length, designs().size());
	}

	@Test
	public void editorDesignIsSavedListedAndSetOnThePlacedWidget() throws Exception {
		int widgetid = placeWidget();
		giveForecast(app, widgetid);
		app.sendBroadcast(new Intent(WidgetManager.MY_UPDATE_WIDGET_P40).putExtra("widgetids", new int[] { widgetid }));
		idle();
		// Before any design is set, the widget background is the default black resource.
		assertEquals(R.drawable.widget_bg_black, shadowOf(widgetBackground(widgetid).getDrawable()).getCreatedFromResId());

		EditDesignAct editor = Robolectric.buildActivity(EditDesignAct.class,
				new Intent(app, EditDesignAct.class).putExtra("widgetid", 0)).setup().get();
		idle();
		((SeekBar) editor.findViewById(R.id.r_seek)).setProgress(200);
		editor.findViewById(R.id.savebtn).performClick();

		List<DesignBean> rows = designs();
		assertEquals(1, rows.size());
		String code = rows.get(0).getDesignCode();
		// `setProgress(200)` gives "c8" as the first two characters, since 200 is 0xc8. The share
		// test reads the red seek bar back from those two hex digits.
		assertEquals("c8787878", code.substring(0, 8));
		// An editor save writes four PNGs, one more (`l40`) than the three an import writes.
		for (String type : new String[] { "p40", "p20", "p10", "l40" }) {
			assertTrue(png(code, type).isFile());
		}
		assertEquals("新しいデザインが保存されました。", ShadowToast.getTextOfLatestToast());

		// Saving starts the gallery, which is then built from that same intent.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(GalleryAct.class.getName(), next.getComponent().getClassName());
		GalleryAct g = gallery(next);
		assertEquals(1, ((ListView) g.findViewById(R.id.gallery_list)).getAdapter().getCount());
		choose(g, 0).findViewById(R.id.gallery_set_btn).performClick();
		idle();

		// The widget's row now refers to the saved design's id.
		assertEquals(rows.get(0).get_id(), WidgetManager.getInstance(app).findWidgetById(widgetid).getDesignId());
		Bitmap shown = ((BitmapDrawable) widgetBackground(widgetid).getDrawable()).getBitmap();
		// The widget background is a bitmap decoded from the design's `p40` file, not a resource.
		assertEquals(png(code, "p40").getPath(), shadowOf(shown).getCreatedFromPath());
	}

	@Test
	public void editorSetWithoutWidgetIdNeedsAPlacedWidgetThenSetsTheOnlyOne() throws Exception {
		EditDesignAct editor = Robolectric.buildActivity(EditDesignAct.class,
				new Intent(app, EditDesignAct.class).putExtra("widgetid", 0)).setup().get();
		idle();
		// With no widget placed, the set button only shows a toast.
		editor.findViewById(R.id.setbtn).performClick();
		assertEquals("ウィジェットが一つも設置されていません。", ShadowToast.getTextOfLatestToast());
		// Row 9999 keeps design id 0.
		assertEquals(0, WidgetManager.getInstance(app).findWidgetById(9999).getDesignId());

		int widgetid = placeWidget();
		editor.findViewById(R.id.setbtn).performClick();
		// After placing a widget, the same button gives the placed widget the id of the first
		// stored design row.
		assertEquals(designs().get(0).get_id(), WidgetManager.getInstance(app).findWidgetById(widgetid).getDesignId());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("にデザインを設定しました。"));
	}

	@Test
	public void deleteRemovesFilesAndRows() throws Exception {
		GalleryAct g = importedGallery();
		// Deletes the first imported design through its dialog.
		choose(g, 0).findViewById(R.id.gallery_delete_btn).performClick();
		idle();
		assertEquals("デザインを1点削除しました。", ShadowToast.getTextOfLatestToast());
		assertEquals(codes.length - 1, designs().size());
		// All three of the deleted design's PNGs are gone, while another design's files stay.
		assertFalse(png(codes[0], "p40").exists() || png(codes[0], "p20").exists() || png(codes[0], "p10").exists());
		assertTrue(png(codes[1], "p40").exists());

		shadowOf(g).clickMenuItem(GalleryAct.DELETE_ALL_DESIGN);
		idle();
		assertEquals(0, designs().size());
		// Deleting all empties both the design table and the `bg_images` directory, and the
		// empty-gallery panel returns.
		assertEquals(0, app.getDir("bg_images", 0).list().length);
		assertEquals(View.VISIBLE, g.findViewById(R.id.gallery_no_image).getVisibility());
	}

	@Test
	public void sharedShortLinkOpensTheEditorWithTheSameCode() throws Exception {
		// Port 80 on an empty root; the stub server also answers the link shortener, and it is
		// stopped in `finally`.
		StubServer server = new StubServer(feed.getRoot(), 80);
		try {
			GalleryAct g = importedGallery();
			choose(g, 1).findViewById(R.id.gallery_share_btn).performClick();
			assertNull(shadowOf(app).getNextStartedActivity()); // the link is shortened off the UI thread first
			idle();
			Intent chooser = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser wraps the `ACTION_SEND` intent whose text is the shortened link.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			String link = send.getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(link, link.startsWith("http://short-link.example/"));

			// The manifest's filter for `VIEW` with the `BROWSABLE` category on the short-link
			// host must pick `UriEntryPoint`.
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
			assertEquals(UriEntryPoint.class.getName(),
					app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
			Robolectric.buildActivity(UriEntryPoint.class, view).setup();
			Intent edit = shadowOf(app).getNextStartedActivity();
			assertEquals(EditDesignAct.class.getName(), edit.getComponent().getClassName());
			assertEquals(codes[1], edit.getStringExtra("DesignCode"));
			EditDesignAct editor = Robolectric.buildActivity(EditDesignAct.class, edit).setup().get();
			// The editor reads the code back: the first two hex digits become the red seek bar's
			// progress.
			assertEquals(Integer.parseInt(codes[1].substring(0, 2), 16),
					((SeekBar) editor.findViewById(R.id.r_seek)).getProgress());

			Robolectric.buildActivity(UriEntryPoint.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse("http://short-link.example/unknown"))).setup();
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			server.stop();
		}
	}

	@Test
	public void longLinkOpensTheEditorDirectly() {
		// A long link carries the code in its `designcode` parameter, so the editor opens without
		// the shortener.
		Uri uri = Uri.parse("http://app-site.example/weatherapp/noapp.php?action=share_design&designcode=" + codes[2]);
		Robolectric.buildActivity(UriEntryPoint.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
		assertEquals(codes[2], shadowOf(app).getNextStartedActivity().getStringExtra("DesignCode"));
	}

	@Test
	public void widgetUpdateMigratesProviderRowsIntoDesignTable() throws Exception {
		// Puts two rows into the old provider, as a previous install would have left them.
		for (String code : new String[] { codes[0], codes[1] }) {
			ContentValues values = new ContentValues();
			values.put(DesignContentProvider.DESIGN_CODE, code);
			app.getContentResolver().insert(DesignContentProvider.CONTENT_URI, values);
		}
		// Sorted by id descending, so the first row is the one inserted last, `codes[1]`.
		Cursor open = app.getContentResolver().query(DesignContentProvider.CONTENT_URI, null, null, null,
				DesignContentProvider.ID + " DESC");
		open.moveToFirst();
		assertEquals(codes[1], open.getString(open.getColumnIndex(DesignContentProvider.DESIGN_CODE)));
		// A one-element array lets the anonymous observer record the change.
		final boolean[] told = { false };
		app.getContentResolver().registerContentObserver(DesignContentProvider.CONTENT_URI, true, new ContentObserver(null) {
			public void onChange(boolean selfChange) {
				told[0] = true;
			}
		});
		// The widget update performs the migration.
		placeWidget();
		// Observers hear of the migration's delete, and a cursor opened before it still requeries.
		assertTrue(told[0]);
		assertTrue(open.requery());
		// The requery succeeds on a cursor opened before the delete, and it now finds no rows.
		assertEquals(0, open.getCount());

		// The migrated row for `codes[0]` is first in the design table, and its `p40` file is
		// written.
		assertEquals(codes[0], designs().get(0).getDesignCode());
		assertTrue(png(codes[0], "p40").isFile());
		Cursor c = app.getContentResolver().query(DesignContentProvider.CONTENT_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
		// The migration flag is stored as false, with the default of `true` used only when the
		// flag is missing.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("requireDesignMigration", true));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageViewerFromMainMenuListsThePngs() throws Exception {
		importedGallery();
		// A file with a `.png` name that cannot be decoded is added beside the imported ones.
		File broken = new File(app.getDir("bg_images", 0), "broken.png");
		java.nio.file.Files.write(broken.toPath(), "not an image".getBytes());
		// With `nt_log` set, the menu built by `onCreateOptionsMenu` has item 6, the image-file
		// viewer.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("nt_log", true).commit();
		Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("イメージファイル表示", menu.findItem(6).getTitle());
		shadowOf(main).clickMenuItem(6);

		Intent next = shadowOf(app).getNextStartedActivity();
		ImageFileViewerAct viewer = Robolectric.buildActivity(ImageFileViewerAct.class, next).setup().get();
		ListView list = viewer.getListView();
		// Three PNGs for each imported design plus the broken file.
		assertEquals(3 * codes.length + 1, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String name = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fileName)).getText().toString();
			// Decoded files show their name followed by width and height; the broken file shows
			// only its path.
			assertTrue(name, name.equals(broken.toString()) || name.matches(".*\\.pngw\\d+ h\\d+"));
		}
	}

	@Test
	public void dontShowAgainHidesTheDesignTutorial() throws Exception {
		placeWidget();
		Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
		View panel = main.findViewById(R.id.design_tutorial_content);
		// With a widget placed, Main shows the design tutorial, and tapping it opens the gallery.
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.performClick();
		assertEquals(GalleryAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.tutorial_02).performClick();
		// A new Main instance still hides the tutorial, so the choice made with `tutorial_02`
		// outlasts the activity.
		Main again = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.design_tutorial_content).getVisibility());
	}
}
