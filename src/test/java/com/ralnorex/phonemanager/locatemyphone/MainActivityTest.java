package com.ralnorex.phonemanager.locatemyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.widget.Button;

import com.ralnorex.phonemanager.util.AdminManager;
import com.ralnorex.phonemanager.util.DeviceAdmin;
import com.ralnorex.phonemanager.util.ServiceIntermediary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void forgetCachedAdminService() {
		ReflectionHelpers.setStaticField(AdminManager.class, "mDPM", null);
	}

	@Test
	public void launcherIntentOpensMainWithHelpButton() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralnorex.phonemanager.locatemyphone");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity app = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Button btnHelp = app.findViewById(R.id.btnHelp);
		assertTrue(btnHelp.isShown());
		assertEquals("Help", btnHelp.getText().toString());
	}

	@Test
	public void helpButtonOpensHelpAndBackReturnsToMain() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.btnHelp).performClick();
		Intent toHelp = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), toHelp.getComponent().getClassName());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, toHelp).setup().get();
		help.findViewById(R.id.btnBack).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void eachPhoneSupportChoosesItsHelpLayout() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		assertEquals("help_no_admob", help.findViewById(R.id.btnBack).getTag());

		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		try {
			help = Robolectric.setupActivity(HelpActivity.class);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals("help_v4", help.findViewById(R.id.btnBack).getTag());
	}

	@Test
	public void firstStartAsksThenRequestsAdminThroughSystemScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0x00010101, ask.requestCode);
		ServiceIntermediary check = Robolectric.buildActivity(ServiceIntermediary.class, ask.intent).setup().get();
		assertTrue(check.isFinishing());
		shadowOf(main).receiveResult(ask.intent, shadowOf(check).getResultCode(), null);

		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0x00010100, request.requestCode);
		ServiceIntermediary intermediary = Robolectric.buildActivity(ServiceIntermediary.class, request.intent).setup().get();
		IntentForResult system = shadowOf(intermediary).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, system.intent.getAction());
		assertEquals(new ComponentName(main, DeviceAdmin.class),
				system.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertEquals(main.getString(R.string.device_admin_explanation),
				system.intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
		assertFalse(intermediary.isFinishing());

		shadowOf(intermediary).receiveResult(system.intent, Activity.RESULT_OK, null);
		assertTrue(intermediary.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(intermediary).getResultCode());
	}

	@Test
	public void activeAdminIsNotRequestedAgain() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		DevicePolicyManager dpm = main.getSystemService(DevicePolicyManager.class);
		shadowOf(dpm).setActiveAdmin(new ComponentName(main, DeviceAdmin.class));

		IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		ServiceIntermediary check = Robolectric.buildActivity(ServiceIntermediary.class, ask.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
