package com.ralnorex.phonemanager.util.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnorex.phonemanager.util.locate.LocateResolver.TypeSupport;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import locate.LocateServiceStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocateResolverTest {
	private static final CELL_ID_Value HANOI = new CELL_ID_Value(21371, 10250, 4, 452, "Hanoi");
	private static final CELL_ID_Value SAIGON = new CELL_ID_Value(44022, 30100, 1, 452, "Saigon");
	private static final CELL_ID_Value UNKNOWN = new CELL_ID_Value(1, 2, 3, 4, "Unknown");
	private static LocateServiceStub stub;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = new LocateServiceStub(0, Paths.get("stubs/locate/cells.csv"));
		String base = "http://127.0.0.1:" + stub.getPort();
		System.setProperty("locate.opencellid.url", base + "/cell/get");
		System.setProperty("locate.googleapis.url", base + "/geolocation/v1/geolocate");
		System.setProperty("locate.glmmap.url", base + "/glm/mmap");
		System.setProperty("locate.locjson.url", base + "/loc/json");
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	private static GPS_Value resolve(TypeSupport type, CELL_ID_Value cell) {
		LocateResolver resolver = new LocateResolver(type, cell);
		resolver.transform();
		return resolver.getCoordinate();
	}

	/** Two cells of the table resolve to their own coordinates and titles; an unknown one to null. */
	private static void assertResolvesTableCells(TypeSupport type) {
		GPS_Value hanoi = resolve(type, HANOI);
		assertEquals(21.0285, hanoi.getLatitude(), 1e-5);
		assertEquals(105.8542, hanoi.getLongitude(), 1e-5);
		assertEquals("Hanoi", hanoi.getTitle());
		GPS_Value saigon = resolve(type, SAIGON);
		assertEquals(10.7769, saigon.getLatitude(), 1e-5);
		assertEquals(106.7009, saigon.getLongitude(), 1e-5);
		assertEquals("Saigon", saigon.getTitle());
		assertNull(resolve(type, UNKNOWN));
	}

	@Test
	public void openCellIdResolves() {
		assertResolvesTableCells(TypeSupport.OpenCellID);
	}

	@Test
	public void googleApisResolves() {
		assertResolvesTableCells(TypeSupport.GoogleApis);
	}

	@Test
	public void googleGlmMapResolves() {
		assertResolvesTableCells(TypeSupport.GoogleGlmMap);
	}

	@Test
	public void googleLocJsonResolves() {
		assertResolvesTableCells(TypeSupport.GoogleLocJson);
	}

	@Test
	public void findAllFallsBackToOpenCellIdWhenGlmDoesNotAnswer() {
		String glm = System.getProperty("locate.glmmap.url");
		System.setProperty("locate.glmmap.url", "http://127.0.0.1:" + stub.getPort() + "/none");
		try {
			assertResolvesTableCells(TypeSupport.FindALL);
		} finally {
			System.setProperty("locate.glmmap.url", glm);
		}
	}

	@Test
	public void serviceThatDoesNotAnswerGivesNull() {
		String url = System.getProperty("locate.opencellid.url");
		System.setProperty("locate.opencellid.url", "http://127.0.0.1:" + stub.getPort() + "/none");
		try {
			assertNull(resolve(TypeSupport.OpenCellID, HANOI));
		} finally {
			System.setProperty("locate.opencellid.url", url);
		}
	}

	@Test
	public void taskReportsStartThenResultOnMainThread() throws Exception {
		final List<Object> calls = new ArrayList<>();
		LocateResolverHandler handler = new LocateResolverHandler() {
			public void onTransformLocationStart() {
				calls.add(Looper.myLooper() == Looper.getMainLooper() ? "start" : "start off main");
			}

			public void onTransformLocationFinish(GPS_Value newLocation) {
				calls.add(Looper.myLooper() == Looper.getMainLooper() ? newLocation : "finish off main");
			}
		};
		for (CELL_ID_Value cell : new CELL_ID_Value[] {HANOI, UNKNOWN}) {
			LocateResolverTask task = new LocateResolverTask(handler);
			task.execute(new LocateResolver(TypeSupport.GoogleLocJson, cell));
			task.get(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(4, calls.size());
		assertEquals("start", calls.get(0));
		assertTrue(calls.get(1) instanceof GPS_Value);
		assertEquals("Hanoi", ((GPS_Value) calls.get(1)).getTitle());
		assertEquals("start", calls.get(2));
		assertNull(calls.get(3));
	}
}
