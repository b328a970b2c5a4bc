/*
 * Exercises the video page: device cameras through the HCNetSDK stub, a cloud camera through the
 * open-platform stub, playback of recordings, snapshots with the album and gallery, and
 * full-screen switching. videoPage logs in, opens the page and waits for the first device login;
 * every test except the album one starts from it. The helpers press a button with a touch pair,
 * find a base by its label, pick out the video fragment and take a snapshot. PTZ, DEVICE_CMD and
 * CLOUD_DIR are parallel tables: button i must send device command DEVICE_CMD[i] or cloud
 * direction CLOUD_DIR[i].
 */
package org.fenvomex.iot.android.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ezvizuikit.open.EZUIPlayer;
import com.google.gson.Gson;
import com.hikvision.api.BackPlayDriveEngin;
import com.hikvision.api.DriveEngin;
import com.hikvision.api.MonitorCameraInfo;
import com.hikvision.netsdk.HCNetSDK;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.fenvomex.iot.AppTestSupport;
import org.fenvomex.iot.android.activity.GalleryActivity;
import org.fenvomex.iot.android.activity.MainActivity;
import org.fenvomex.iot.android.activity.PhotosActivity;
import org.fenvomex.iot.android.activity.R;
import org.fenvomex.iot.config.ConfigManager;
import org.fenvomex.iot.context.AppSessionCache;
import org.fenvomex.iot.stubs.PlatformServer;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MonitoringFragmentTest extends AppTestSupport {
	/**
	 * Order matters: index i here lines up with the same index in the two tables below.
	 */
	static final int[] PTZ = {R.id.btn_Up, R.id.btn_Down, R.id.btn_Left, R.id.btn_Right, R.id.btn_UpLeft, R.id.btn_UpRight,
			R.id.btn_DownLeft, R.id.btn_DownRight, R.id.btn_ZoomIn, R.id.btn_ZoomOut, R.id.btn_FocusNear, R.id.btn_FocusFar};
	static final int[] DEVICE_CMD = {21, 22, 23, 24, 25, 26, 27, 28, 11, 12, 13, 14};
	/**
	 * Example: up-left, index 4, sends device command 25 and cloud direction 4, while up-right,
	 * index 5, sends 26 and cloud direction 6.
	 */
	static final int[] CLOUD_DIR = {0, 1, 2, 3, 4, 6, 5, 7, 8, 9, 10, 11};

	static String toast() {
		// String.valueOf turns a missing toast into the text "null", so equals and startsWith can
		// be called before any toast exists.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Logs in, opens the video page and waits for the device login of the first channel. */
	static MainActivity videoPage() throws InterruptedException {
		MainActivity main = login("admin", "123456");
		main.findViewById(R.id.nav_shipin).performClick();
		// The success toast appears only after the device login, so the test polls for it before
		// settling.
		waitUntil(() -> "监控设备登陆成功".equals(toast()));
		settle();
		return main;
	}

	static void press(MainActivity main, int id) {
		View b = main.findViewById(id);
		// Sends a down event and then an up event; each pair yields two records, ending in /0 and
		// then /1, as the first test checks.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static MonitorCameraInfo camera(MainActivity main) {
		return (MonitorCameraInfo) ((Spinner) main.findViewById(R.id.switchCamerabtn)).getSelectedItem();
	}

	static void chooseBase(MainActivity main, String name) throws InterruptedException {
		// Searches the base tree for the label. The label itself may have no click listener, so
		// the loop climbs to the nearest ancestor that has one.
		View v = find(main.findViewById(R.id.ll_base_tree), name);
		// If no label matches, v is null and this loop throws.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	static View find(View v, String text) {
		// Returns the first match in depth-first order, checking each view before its children, or
		// null when nothing matches.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = find(((ViewGroup) v).getChildAt(i), text);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	static VideoFargment video(MainActivity main) {
		// Returns the first VideoFargment among the activity's fragments, or null if none is
		// attached.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof VideoFargment) {
				return (VideoFargment) f;
			}
		}
		return null;
	}

	static void snapshot(MainActivity main) throws InterruptedException {
		main.findViewById(R.id.camreBtn).performClick();
		// Settling lets the save and its toast finish before the caller reads them.
		settle();
	}

	@Test
	public void deviceCameraPlaysTurnsSnapsAndGoesFullScreen() throws Exception {
		MainActivity main = videoPage();
		// The first base has one recorder with two channels.
		assertEquals(1, ((Spinner) main.findViewById(R.id.switchCamerabtn)).getCount());
		assertEquals("一号大棚录像机", camera(main).name);
		assertEquals(2, ((Spinner) main.findViewById(R.id.switchbtn)).getCount());
		main.findViewById(R.id.palyBtn).performClick();
		settle();

		HCNetSDK.PTZ_RECORDS.clear();
		// Two records per button, so 12 buttons give 24. Each record is the stub device address,
		// "/1/", the command, and a trailing 0 for the first record or 1 for the second.
		String[] sent = new String[24];
		for (int i = 0; i < PTZ.length; i++) {
			press(main, PTZ[i]);
			sent[2 * i] = "127.0.0.1:8000/1/" + DEVICE_CMD[i] + "/0";
			sent[2 * i + 1] = "127.0.0.1:8000/1/" + DEVICE_CMD[i] + "/1";
		}
		assertEquals(Arrays.asList(sent), HCNetSDK.PTZ_RECORDS);

		// Granted before the snapshot because the picture is written to external storage.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		snapshot(main);
		assertTrue(toast(), toast().startsWith("截图成功"));
		snapshot(main);
		// The two snapshots land as separate files in the configured image-cache folder.
		File[] pics = new File(Environment.getExternalStorageDirectory() + ConfigManager.getInstance().getConfig().getImagecache()).listFiles();
		assertEquals(2, pics.length);
		assertEquals('B', Files.readAllBytes(pics[0].toPath())[0]);

		// A long press on the snapshot button starts the album; the started intent is then
		// replayed into a real activity.
		main.findViewById(R.id.camreBtn).performLongClick();
		PhotosActivity album = Robolectric.buildActivity(PhotosActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		GridView grid = album.findViewById(R.id.albumgridview);
		assertEquals(2, grid.getCount());
		// Builds the grid's child views so that an item view exists to click.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent show = shadowOf(album).getNextStartedActivity();
		// The viewer gets every picture, comma-separated, not only the clicked one, and opens at
		// the clicked index 1.
		assertEquals(2, show.getStringExtra("imgUrls").split(",").length);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, show).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Picasso hands its results to the main thread in batches, 200 ms apart.
		waitUntil(() -> {
			// Each poll advances the main looper by one batch interval.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
					&& ((ImageView) pager.getChildAt(1)).getDrawable() != null;
		});

		main.findViewById(R.id.backplayBtn).performClick();
		Intent back = shadowOf(main).getNextStartedActivity();
		// The playback screen receives the current camera as JSON in the "parseInt" extra.
		assertEquals(1, new Gson().fromJson(back.getStringExtra("parseInt"), MonitorCameraInfo.class).channel);

		// After a second press on play, a snapshot is refused.
		main.findViewById(R.id.palyBtn).performClick();
		settle();
		snapshot(main);
		assertTrue(toast(), toast().startsWith("截图失败"));

		main.findViewById(R.id.fillScreentBtn).performClick();
		// Two presses end on a landscape request.
		main.findViewById(R.id.fillScreentBtn).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		// The configuration change is delivered by hand. In landscape the controls and bottom bar
		// must hide and the window must go full screen; in portrait the controls and bar come
		// back.
		Configuration c = new Configuration(main.getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_LANDSCAPE;
		main.onConfigurationChanged(c);
		assertEquals(View.GONE, main.findViewById(R.id.ll_control).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bottom_nav).getVisibility());
		assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		c.orientation = Configuration.ORIENTATION_PORTRAIT;
		main.onConfigurationChanged(c);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_control).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_nav).getVisibility());
	}

	@Test
	public void wrongDeviceCredentialsAreRefused() throws Exception {
		MainActivity main = videoPage();
		// Edits the selected camera's password in place so that its next login fails; selecting
		// the second channel triggers that login.
		camera(main).userpwd = "changed";
		((Spinner) main.findViewById(R.id.switchbtn)).setSelection(1);
		waitUntil(() -> toast().startsWith("监控设备登陆失败"));
		settle();
		// The failure toast shows the SDK's password-error code after the reason label.
		assertEquals("监控设备登陆失败\n原因：" + HCNetSDK.NET_DVR_PASSWORD_ERROR, toast());
		assertFalse(main.findViewById(R.id.palyBtn).isEnabled());
		assertFalse(main.findViewById(R.id.camreBtn).isEnabled());
		HCNetSDK.PTZ_RECORDS.clear();
		// With the login refused, a control press sends nothing.
		press(main, R.id.btn_Up);
		assertTrue(HCNetSDK.PTZ_RECORDS.isEmpty());
	}

	@Test
	public void cloudCameraOfTheOtherBasePlaysAndTurnsThroughTheOpenApi() throws Exception {
		// Seeds keys 10 and 11; the check after the page opens shows that the app replaced the
		// value under key 10.
		AppSessionCache.getInstance().put(10, "at.expired");
		AppSessionCache.getInstance().put(11, "1");
		MainActivity main = videoPage();
		assertNotEquals("at.expired", AppSessionCache.getInstance().get(10));
		chooseBase(main, "二号基地");
		EZUIPlayer player = main.findViewById(R.id.player_ui);
		waitUntil(() -> player.getStatus() == EZUIPlayer.STATUS_PLAY);
		assertEquals("C12345678", camera(main).serialnum);
		// Cloud cameras have no snapshot button.
		assertEquals(View.GONE, main.findViewById(R.id.camreBtn).getVisibility());
		for (int i = 0; i < PTZ.length; i++) {
			press(main, PTZ[i]);
			// Two moves per press, so for button i the pair ends at index 2i+2 (for example 6
			// after the third button). Moves arrive asynchronously, so the count is polled, with n
			// copied into an effectively final local for the lambda.
			int n = 2 * i + 2;
			waitUntil(() -> server.moves.size() == n);
			for (PlatformServer.Move m : server.moves.subList(n - 2, n)) {
				assertEquals("C12345678/1 " + CLOUD_DIR[i], m.deviceSerial + "/" + m.channelNo + " " + m.direction);
			}
		}
		// The play button toggles the player: one press stops it at once and the next restarts it.
		main.findViewById(R.id.palyBtn).performClick();
		assertEquals(EZUIPlayer.STATUS_STOP, player.getStatus());
		main.findViewById(R.id.palyBtn).performClick();
		assertEquals(EZUIPlayer.STATUS_PLAY, player.getStatus());

		// Clears old toasts so the wait below sees the success of the new device login, not the
		// one from videoPage.
		ShadowToast.reset();
		chooseBase(main, "一号基地");
		waitUntil(() -> "监控设备登陆成功".equals(toast()));
		assertEquals(View.GONE, player.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.camreBtn).getVisibility());
	}

	@Test
	public void postedCameraOpensPlaybackOfRecentRecordings() throws Exception {
		MainActivity main = videoPage();
		// Posting a camera on the default event bus opens playback of its recordings inside the
		// video fragment.
		EventBus.getDefault().post(camera(main));
		settle();
		Spinner files = main.findViewById(R.id.switchFilebtn);
		waitUntil(() -> files.getAdapter() != null);
		settle();
		VideoFargment video = video(main);
		// The playback engine is read by reflection from the top fragment so the test can check
		// its play state.
		BackPlayDriveEngin engin = ReflectionHelpers.getField(video.fragments.lastElement(), "mEngin");
		assertTrue(files.getCount() >= 6 && files.getCount() <= 8);
		// Entries read "<date> 08:00:00-<date> 09:00:00" for the first recording.
		assertTrue(files.getItemAtPosition(0).toString(), files.getItemAtPosition(0).toString().matches(".* 08:00:00-.* 09:00:00"));
		assertTrue(engin.isPlay());
		// Going back pops to the monitoring fragment and stops playback.
		main.toBack();
		settle();
		assertTrue(video.fragments.lastElement() instanceof MonitoringFragment);
		assertFalse(engin.isPlay());
	}

	@Test
	public void playbackLeftBeforeItsRecordingsArrive() throws Exception {
		MainActivity main = videoPage();
		EventBus.getDefault().post(camera(main));
		// Runs the pending transaction so the playback fragment exists before going back, while
		// its recordings are still outstanding.
		main.getSupportFragmentManager().executePendingTransactions();
		main.toBack();
		main.getSupportFragmentManager().executePendingTransactions();
		// Settling lets any late reply arrive, and the monitoring fragment must stay on top.
		settle();
		assertTrue(video(main).fragments.lastElement() instanceof MonitoringFragment);
	}

	@Test
	public void recreatedPlaybackListsTheRecordingsOfItsCamera() throws Exception {
		MonitorCameraInfo camera = camera(videoPage());
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow attaches the fragment synchronously. recreate then destroys and rebuilds the
		// host, and the rebuilt fragment must still list recordings for the same camera.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BackPlayFargment(camera)).commitNow();
		host.recreate();
		Spinner files = host.get().findViewById(R.id.switchFilebtn);
		waitUntil(() -> files.getAdapter() != null);
		assertTrue(files.getItemAtPosition(0).toString().matches(".* 08:00:00-.* 09:00:00"));
	}

	@Test
	public void closedMainScreenLeavesNoVideoPageOnTheEventBus() throws Exception {
		MainActivity main = videoPage();
		VideoFargment video = video(main);
		// The activity controller is read from the shadow by reflection to drive pause, stop and
		// destroy in that order.
		ReflectionHelpers.<ActivityController<?>>getField(shadowOf(main), "controller").pause().stop().destroy();
		// After destroy, the video fragment must no longer be registered on the event bus.
		assertFalse(EventBus.getDefault().isRegistered(video));
	}

	// Native decoding: as on a device, a file that is no picture decodes to null.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void albumOpensOverAFileOrAnUndecodablePicture() throws Exception {
		// First the image-cache path is made a one-byte file rather than a folder, and the album
		// opens empty.
		File cache = new File(Environment.getExternalStorageDirectory() + ConfigManager.getInstance().getConfig().getImagecache());
		cache.getParentFile().mkdirs();
		Files.write(cache.toPath(), new byte[] {1});
		GridView grid = Robolectric.buildActivity(PhotosActivity.class).setup().get().findViewById(R.id.albumgridview);
		assertEquals(0, grid.getCount());

		cache.delete();
		cache.mkdirs();
		// Then a three-byte file that decodes to nothing under native graphics still shows as one
		// grid item.
		Files.write(new File(cache, "partial.jpg").toPath(), new byte[] {1, 2, 3});
		grid = Robolectric.buildActivity(PhotosActivity.class).setup().get().findViewById(R.id.albumgridview);
		shadowOf(grid).populateItems();
		assertEquals(1, grid.getChildCount());
	}

	@Test
	public void loggingInAgainListsEachChannelOnce() throws Exception {
		// A second login after logout must not add the channels twice, so the count is two, not
		// four.
		DriveEngin engin = new DriveEngin(camera(videoPage()));
		engin.login();
		engin.logout();
		engin.login();
		assertEquals(2, engin.getChannels().size());
	}
}
