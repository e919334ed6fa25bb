/*
 * Robolectric tests of the district picker and the county picker it opens. open starts the picker
 * with a county_srl and waits until the district list's adapter is set. mark reads a row's expand
 * image: the arrow, the check mark, or null when it is hidden. The recycled-row form checks that a
 * reused row gets its mark reset. The tests walk a district into a county, check the District
 * returned, and check that special rows return at once.
 */
package com.brareno.ui.activity;

import static com.brareno.ui.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brareno.core.model.District;
import com.brareno.ui.GameHost;
import com.brareno.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PPSelectDistrictTest {

	@Before
	public void setUp() throws Exception {
		GameHost.start("200", "token-mina");
	}

	@After
	public void tearDown() {
		GameHost.stop();
	}

	static PPSelectDistrict open(int countySrl) {
		PPSelectDistrict select = Robolectric.buildActivity(PPSelectDistrict.class,
				new Intent().putExtra("county_srl", countySrl)).setup().get();
		waitFor(() -> select.districtLv.getAdapter() != null);
		return select;
	}

	/** The check mark or arrow image of a row, or null when it is hidden. */
	private static Integer mark(ListView list, int position) {
		return mark(list, position, null);
	}

	/** The same, drawn into a row view recycled from another row. */
	private static Integer mark(ListView list, int position, View recycled) {
		ImageView image = (ImageView) list.getAdapter().getView(position, recycled, list).findViewById(R.id.pp_district_expand);
		// getCreatedFromResId gives the drawable's resource id, so marks compare directly with
		// R.drawable ids.
		return image.getVisibility() == View.GONE ? null : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aDistrictThenACountyReturnsTheCounty() {
		PPSelectDistrict select = open(102);
		ListView current = (ListView) select.findViewById(R.id.pp_select_dist_curr);
		assertEquals("Where I am: United States", ((District) current.getAdapter().getItem(0)).getDistrictName());
		// The current-location row shows no mark.
		assertNull(mark(current, 0));
		assertEquals(R.drawable.pp_ic_arrow, (int) mark(select.districtLv, 0));
		// Row 2 shows no mark here, while with 9999 chosen it shows the check mark, as the next
		// test shows.
		assertNull(mark(select.districtLv, 2));
		// Drawing row 0 into row 2's view must make the hidden image visible again with the arrow.
		assertEquals(R.drawable.pp_ic_arrow, (int) mark(select.districtLv, 0, select.districtLv.getAdapter().getView(2, null, select.districtLv)));

		select.districtLv.performItemClick(null, 0, 0);
		Intent county = shadowOf(select).getNextStartedActivityForResult().intent;
		PPSelectCounty counties = Robolectric.buildActivity(PPSelectCounty.class, county).setup().get();
		waitFor(() -> counties.countyLv.getAdapter() != null);
		assertNull(mark(counties.countyLv, 0));
		// Opened for county 102, the county picker checks its row 1, the row the test then picks.
		assertEquals(R.drawable.pp_ic_ok_check, (int) mark(counties.countyLv, 1));

		counties.countyLv.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(counties).getResultCode());
		// Robolectric delivers no result by itself, so the county picker's result intent is handed
		// to the district picker, which passes the county on and finishes.
		shadowOf(select).receiveResult(county, Activity.RESULT_OK, shadowOf(counties).getResultIntent());
		District chosen = shadowOf(select).getResultIntent().getParcelableExtra("county");
		assertEquals("Mapo-gu", chosen.getCountyName());
		// The returned county keeps the district it was picked from, srl 1.
		assertEquals(1, chosen.getDistrictSrl());
		assertTrue(select.isFinishing());
	}

	@Test
	public void specialRowsReturnAtOnceAndTheChosenOneIsChecked() {
		// 9999 is the srl of the special row at position 2, which is checked and returns itself.
		PPSelectDistrict select = open(9999);
		assertEquals(R.drawable.pp_ic_ok_check, (int) mark(select.districtLv, 2));
		assertEquals(R.drawable.pp_ic_arrow, (int) mark(select.districtLv, 0, select.districtLv.getAdapter().getView(2, null, select.districtLv)));
		select.districtLv.performItemClick(null, 2, 2);
		// No county screen is started for a special row.
		assertNull(shadowOf(select).getNextStartedActivity());
		assertEquals(9999, shadowOf(select).getResultIntent().<District>getParcelableExtra("county").getCountySrl());

		// county_srl 0 checks the single global row, whose District has district srl 0.
		select = open(0);
		ListView global = (ListView) select.findViewById(R.id.pp_select_dist_global);
		assertEquals(R.drawable.pp_ic_ok_check, (int) mark(global, 0));
		global.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(0, shadowOf(select).getResultIntent().<District>getParcelableExtra("county").getDistrictSrl());
	}
}
