/*
 * County picker: init reads the district from the "county" extra and wires row clicks to return
 * the chosen District as "county" with RESULT_OK, then loads the list. reloadData asks PPCore for
 * the district's counties and fills a new adapter on the main thread, or goes to the error screen
 * on failure.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.District;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;
import com.brareno.ui.widget.RoundedRectListView;

import java.util.List;

/**
 * The counties of the district in "county"; the one chosen goes back as "county".
 */
public class PPSelectCounty extends PPWhiteLabelSupportingActivity {

	RoundedRectListView countyLv;
	District district;

	@Override
	int getContentId() {
		return R.layout.pp_select_county;
	}

	@Override
	void init() {
		// The opener must set this extra; if it is missing, the next line throws.
		district = getIntent().getParcelableExtra("county");
		setTitle(district.getDistrictName());
		countyLv = (RoundedRectListView) findViewById(R.id.pp_select_county_list);
		countyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				i.putExtra("county", (District) parent.getAdapter().getItem(position));
				setResult(RESULT_OK, i);
				finish();
			}
		});
		reloadData();
	}

	@Override
	protected void reloadData() {
		showLoadingSplash();
		// Keyed by the district srl, not by getCountySrl.
		PPCore.getInstance().listCounty(district.getDistrictSrl(), new ApiCallbackAdapter<List<District>>() {
			@Override
			public void onError(Throwable e) {
				gotoError(e);
			}

			@Override
			public void onSuccess(List<District> result) {
				// A new adapter is built on each load, so a retry doesn't add the rows twice; the
				// "county_srl" extra, 0 when absent, is passed through.
				PPSelectDistrict.DistrictAdapter adapter = new PPSelectDistrict.DistrictAdapter(getApplicationContext(),
						getIntent().getIntExtra("county_srl", 0), true);
				countyLv.setAdapter(adapter);
				adapter.setListViewHeightAutoChange(countyLv);
				for (District county : result) {
					adapter.add(county);
				}
				adapter.notifyDataSetChanged();
				stopLoadingSplash();
			}
		});
	}

	@Override
	boolean isTopOfWhiteLabeling() {
		// In white-label mode, exit closes only this screen.
		return false;
	}

	@Override
	PPDelegate.UIType getWhiteLabelType() {
		return PPDelegate.UIType.LEADERBOARD;
	}
}
